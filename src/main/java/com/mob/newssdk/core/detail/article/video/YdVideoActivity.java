/*
 * The video article page: after the article views are set up, it puts a player at the top of the
 * article layout, asks the news server for the item's details and plays the returned path.
 * onDestroy releases the shared media player only if this page's player is still the one AppUtils
 * records as current.
 */
package com.mob.newssdk.core.detail.article.video;

import android.content.Context;
import android.widget.LinearLayout;

import com.mob.newssdk.R;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.libraries.ydvd.YdVideoPlayerStandard;

import app.webbridge.AppUtils;
import core.http.HttpClient;
import core.http.Request;
import core.http.Response;
import core.http.ResponseCallback;
import core.log.Logger;
import core.model.ApiResponse;
import core.model.NewsItem;
import news.request.RequestParams;
import news.sdk.ServerUrls;
import news.sdk.util.DisplayUtils;
import player.VideoPlayerManager;

/**
 * The video article page: the video player above the article; the news server gives the video.
 */
public class YdVideoActivity extends YdNewsActivity {
    public YdVideoPlayerStandard player;

    public static void start(Context context, String id, int scene, String url) {
        context.startActivity(intent(context, YdVideoActivity.class, id, scene, url));
    }

    @Override
    public void initViews() {
        super.initViews();
        // Added at index 0 so the player sits above the article content, 210 dp tall after
        // conversion to pixels for this screen.
        player = new YdVideoPlayerStandard(this);
        ((LinearLayout) findViewById(R.id.article_root)).addView(player, 0,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 210)));
        RequestParams params = new RequestParams();
        params.put("api", "detail");
        params.put("id", getIntent().getStringExtra("id"));
        // The same base URL serves for the request and as the prefix of the video path; it is
        // final so the callback can use it.
        final String server = ServerUrls.Holder.instance.getBaseUrl();
        HttpClient.getInstance().post(server + "/news", params,
                new ResponseCallback<ApiResponse<NewsItem>>(getMainLooper()) {
                    @Override
                    public void onResponse(Request request, Response<ApiResponse<NewsItem>> response) {
                        ApiResponse<NewsItem> body = response.body();
                        if (body == null || body.getErrCode() != 0 || body.getData() == null) {
                            // A bad answer only logs, and the player is left with nothing set up.
                            Logger.w("newssdk", "video: code=" + response.code());
                        } else if (!isFinishing()) {
                            // The video is a path on the news server.
                            player.setUp(server + body.getData().video, body.getData().title);
                            // Reached only while the page isn't finishing, so a late response
                            // doesn't start playback on a page being closed.
                            player.startVideo();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {
                        Logger.w("newssdk", "video: " + error);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Another page's player may have become current since; releasing only when this player is
        // current leaves that other playback alone.
        if (AppUtils.getCurrentVideoPlayer() == player) {
            VideoPlayerManager.getInstance().releaseMediaPlayer();
            // Cleared so the recorded player doesn't point at a destroyed page.
            AppUtils.currentVideoPlayer = null;
        }
        super.onDestroy();
    }
}
