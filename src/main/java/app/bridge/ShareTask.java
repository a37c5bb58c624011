/*
 * Holds every field the page can pass to wxshare and, run on the UI thread, picks one kind of
 * share to send. Plain text is built and sent at once. Otherwise the first non-empty field among
 * url, videoUrl, imagePath and path selects a WebpageShareTask, VideoShareTask, ImageShareTask or
 * MiniProgramShareTask. Each of these starts on a new thread because it downloads a bitmap. The
 * sub-tasks read this object's public fields, so it carries the state for the whole share.
 */
package app.bridge;

import android.text.TextUtils;

import jsbridge.callback.JsCallback;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTask implements Runnable {

    public final WebBridge bridge;
    public final String text;
    public final JsCallback<String> callback;
    public final String url;
    public final String title;
    public final String description;
    /**
     * URL of the thumbnail that the webpage, video and mini-program shares download.
     */
    public final String thumbImage;
    public final String videoUrl;
    public final String imagePath;
    public final String path;
    public final String webpageUrl;
    /**
     * Comes from optInt, so it is 0 when the page omits miniprogramType.
     */
    public final int miniProgramType;
    public final String userName;

    public ShareTask(WebBridge bridge, String text, JsCallback<String> callback, String url, String title, String description, String thumbImage, String videoUrl, String imagePath, String path, String webpageUrl, int miniprogramType, String userName) {
        this.bridge=bridge;
        this.text=text;
        this.callback=callback;
        this.url=url;
        this.title=title;
        this.description=description;
        this.thumbImage=thumbImage;
        this.videoUrl=videoUrl;
        this.imagePath=imagePath;
        this.path=path;
        this.webpageUrl=webpageUrl;
        this.miniProgramType=miniprogramType;
        this.userName=userName;
    }

    @Override
    public void run() {
        // When the app is not installed, nothing is sent and the page gets JSON with type -1 and a
        // fixed message.
        if (WxHelper.wxApi.isWXAppInstalled()) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Checks run in priority order, so a page that passes both text and url gets only a
            // text share.
            if (!TextUtils.isEmpty(text)) {
                WXTextObject textObject = new WXTextObject();
                textObject.text = text;
                WXMediaMessage mediaMessage = new WXMediaMessage();
                mediaMessage.mediaObject = textObject;
                mediaMessage.description = text;
                req.transaction = WebBridge.createTransactionId(bridge, "text");
                req.message = mediaMessage;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                WxHelper.callback = callback;
                WxHelper.wxApi.sendReq(req);
            } else if (!TextUtils.isEmpty(url)) {
                new Thread(new WebpageShareTask(this)).start();
            } else if (!TextUtils.isEmpty(videoUrl)) {
                new Thread(new VideoShareTask(this)).start();
            } else if (!TextUtils.isEmpty(imagePath)) {
                new Thread(new ImageShareTask(this)).start();
            } else if (!TextUtils.isEmpty(path)) {
                new Thread(new MiniProgramShareTask(this)).start();
            }
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("type", -1);
                object.put("msg", "用户未安装微信");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.complete(object.toString());
        }
    }


}
