/*
 * Shares a webpage card built from the ShareTask's url, title and description, with a thumbnail
 * downloaded from thumbImage. ShareTask starts it on a worker thread because fetchBitmap blocks.
 * The request carries a "webpage" transaction id, and the page callback is stored in
 * WxHelper.callback before sendReq.
 */
package app.bridge;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WebpageShareTask implements Runnable {

    private final ShareTask task;

    public WebpageShareTask(ShareTask task) {
        this.task=task;
    }

    @Override
    public void run() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = task.url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = task.title;
        mediaMessage.description = task.description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A failed download leaves the thumbnail null, and the share is still sent.
        mediaMessage.setThumbImage(WebBridge.fetchBitmap(task.bridge, task.thumbImage));
        req.transaction = WebBridge.createTransactionId(task.bridge, "webpage");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WxHelper.callback = task.callback;
        WxHelper.wxApi.sendReq(req);
    }

}
