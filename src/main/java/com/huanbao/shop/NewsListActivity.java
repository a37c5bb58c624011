/*
 * Shows the news items of one channel and opens the tapped one. onCreate builds the adapter over
 * the items list and, if the intent names a channel, loads it. load posts to the news server and,
 * on a good answer, refills items in place and notifies the adapter, so the list and the adapter
 * must stay the same objects. open picks the video or the article page from the item's id.
 */
package com.huanbao.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;

import java.util.ArrayList;
import java.util.List;

import core.http.HttpClient;
import core.http.Request;
import core.http.Response;
import core.http.ResponseCallback;
import core.log.Logger;
import core.model.ApiResponse;
import core.model.NewsItem;
import news.request.RequestParams;
import news.sdk.ServerUrls;
import util.DateUtils;

/**
 * The news of the channel named by the extra "name", from the news server; a tap opens the article.
 */
public class NewsListActivity extends Activity {
    /**
     * The adapter is built over this list, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    public final List<NewsItem> items = new ArrayList<>();
    public ArrayAdapter<NewsItem> adapter;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        listView = findViewById(R.id.news_list);
        // ArrayAdapter puts each item's toString text into news_title; the override adds the
        // source and the relative time into news_info.
        adapter = new ArrayAdapter<NewsItem>(this, R.layout.news_item, R.id.news_title, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                NewsItem item = getItem(position);
                ((TextView) view.findViewById(R.id.news_info)).setText(item.source + "  "
                        + DateUtils.formatRelativeTime(item.date, getContext(), DateUtils.serverOffset));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(items.get(position));
            }
        });
        // Without the extra the list stays empty and untitled; NewsTabActivity loads its channels
        // itself.
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            setTitle(name);
            load(name);
        }
    }

    public void load(String channel) {
        RequestParams params = new RequestParams();
        params.put("api", "list");
        params.put("channel", channel);
        // onResponse updates the adapter, which has to happen on the UI thread; that is why the
        // main looper is passed here.
        HttpClient.getInstance().post(ServerUrls.Holder.instance.getBaseUrl() + "/news", params,
                new ResponseCallback<ApiResponse<List<NewsItem>>>(getMainLooper()) {
                    @Override
                    public void onResponse(Request request, Response<ApiResponse<List<NewsItem>>> response) {
                        ApiResponse<List<NewsItem>> body = response.body();
                        // A null body, a non-zero errCode or null data only logs and keeps the old
                        // list, so a failed channel switch still shows the previous channel's
                        // items.
                        if (body == null || body.getErrCode() != 0 || body.getData() == null) {
                            Logger.w("newssdk", "news list: code=" + response.code());
                            return;
                        }
                        // Replaced, not appended, so one load shows one channel; if responses
                        // arrive out of order, the last one to arrive wins.
                        items.clear();
                        items.addAll(body.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {
                        Logger.w("newssdk", "news list: " + error);
                    }
                });
    }

    /**
     * A video (an id with "V_") opens the video page in scene 2, other news the article page in
     * scene 1.
     */
    public void open(NewsItem item) {
        // The page URL is the base URL plus "/article/" and the id, and it goes to either page.
        String url = ServerUrls.Holder.instance.getBaseUrl() + "/article/" + item.id;
        // contains, not startsWith, so "V_" anywhere counts; e.g. an id "x_V_9" opens the video
        // page.
        if (item.id.contains("V_")) {
            YdVideoActivity.start(this, item.id, 2, url);
        } else {
            YdNewsActivity.start(this, item.id, 1, url);
        }
    }
}
