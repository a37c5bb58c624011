/*
 * The article page, built on BaseArticleActivity: it supplies the layout, reads url and scene from
 * the intent in initViews before calling super, and shows or hides the progress bar on loading
 * events. start and intent build the launch Intent with id, scene and url; the video page reuses
 * intent with its own class.
 */
package com.mob.newssdk.core.detail.article.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mob.newssdk.R;

import core.mvp.ArticleConfig;
import news.detail.BaseArticleActivity;

/**
 * The article page: the article's URL in the web view; its links open pages of their own.
 */
public class YdNewsActivity extends BaseArticleActivity<ArticleConfig> {

    public static void start(Context context, String id, int scene, String url) {
        context.startActivity(intent(context, YdNewsActivity.class, id, scene, url));
    }

    /**
     * The page class is a parameter so YdVideoActivity builds the same extras for its own screen.
     */
    public static Intent intent(Context context, Class<?> page, String id, int scene, String url) {
        return new Intent(context, page).putExtra("id", id).putExtra("scene", scene).putExtra("url", url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yd_article;
    }

    @Override
    public void initViews() {
        // Filled before super.initViews runs; a missing scene extra gives 0.
        url = getIntent().getStringExtra("url");
        scene = getIntent().getIntExtra("scene", 0);
        webView = findViewById(R.id.web_view);
        super.initViews();
    }

    @Override
    public void onPageLoaded(WebView w, String url) {
        // The title comes from the base class's pageTitle, not from the loaded url.
        setTitle(pageTitle);
    }

    @Override
    public boolean shouldOverrideUrl(WebView w, String url) {
        // Answers true for every URL, whatever its host.
        return true;
    }

    @Override
    public void onShowLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The empty and error states have no view of their own here; these hooks do nothing.
     */
    @Override
    public void onShowEmpty() {
    }

    @Override
    public void onShowError() {
    }

    @Override
    public void onHideError() {
    }
}
