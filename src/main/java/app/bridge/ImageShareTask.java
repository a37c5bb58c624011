/*
 * Shares a single image to a chat session. It downloads the bitmap named by the ShareTask's
 * imagePath, wraps it in a WXImageObject request tagged with an "img" transaction id, and sends it
 * through WxHelper.wxApi. ShareTask starts it on its own thread because fetchBitmap does blocking
 * network I/O.
 */
package app.bridge;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class ImageShareTask implements Runnable {

    private final ShareTask task;

    public ImageShareTask(ShareTask task) {
        this.task=task;
    }

    @Override
    public void run() {
        Bitmap bitmap = WebBridge.fetchBitmap(task.bridge, task.imagePath);
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WebBridge.createTransactionId(task.bridge, "img");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // WxHelper.callback is one static field, set before sendReq so it already holds this
        // share's callback when the request goes out; any later login or share overwrites it.
        WxHelper.callback = task.callback;
        WxHelper.wxApi.sendReq(req);
    }
}
