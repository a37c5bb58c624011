/*
 * Shares a video link card. The ShareTask's videoUrl goes into a WXVideoObject, title and
 * description label the card, and the thumbnail is downloaded from thumbImage. The request is then
 * tagged with a "video" transaction id and sent through WxHelper.wxApi. ShareTask runs it on a
 * worker thread so the blocking download stays off the UI thread.
 */
package app.bridge;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

public class VideoShareTask implements Runnable {

    private final ShareTask task;

    public VideoShareTask(ShareTask task) {
        this.task=task;
    }

    @Override
    public void run() {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = task.videoUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(videoObject);
        mediaMessage.title = task.title;
        mediaMessage.description = task.description;
        mediaMessage.setThumbImage(WebBridge.fetchBitmap(task.bridge, task.thumbImage));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WebBridge.createTransactionId(task.bridge, "video");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WxHelper.callback = task.callback;
        WxHelper.wxApi.sendReq(req);
    }
}
