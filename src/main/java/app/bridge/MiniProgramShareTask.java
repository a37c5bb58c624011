/*
 * Builds and sends a mini-program share card from the ShareTask's fields. webpageUrl,
 * miniProgramType, userName and path describe the target, title and description label the card,
 * and the thumbnail is downloaded from thumbImage. It runs on a worker thread started by ShareTask
 * because fetchBitmap blocks on the network. The page callback is stored in WxHelper.callback just
 * before the request, tagged "miniProgram", is sent.
 */
package app.bridge;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

public class MiniProgramShareTask implements Runnable {
    private final ShareTask task;

    public MiniProgramShareTask(ShareTask task) {
        this.task=task;
    }

    @Override
    public void run() {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        //兼容低版本的网页链接
        miniProgramObject.webpageUrl = task.webpageUrl;
        miniProgramObject.miniprogramType = task.miniProgramType;
        miniProgramObject.userName = task.userName;
        //小程序页面路径
        miniProgramObject.path = task.path;
        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);
        //小程序消息title
        mediaMessage.title = task.title;
        //小程序消息描述
        mediaMessage.description = task.description;
        // fetchBitmap returns null when the download or decode fails, and that null is passed
        // straight to setThumbImage.
        mediaMessage.setThumbImage(WebBridge.fetchBitmap(task.bridge, task.thumbImage));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WebBridge.createTransactionId(task.bridge, "miniProgram");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WxHelper.callback = task.callback;
        WxHelper.wxApi.sendReq(req);
    }
}
