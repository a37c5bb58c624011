/*
 * Adds one tab per configured channel above the news list; a tap highlights that tab and loads its
 * channel into the inherited list. The first tab is clicked at the end of onCreate, so a channel
 * loads without user input.
 */
package com.huanbao.shop;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The news list with a tab per channel above it.
 */
public class NewsTabActivity extends NewsListActivity {
    public ViewGroup tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = findViewById(R.id.news_tabs);
        tabs.setVisibility(View.VISIBLE);
        for (final String channel : getResources().getStringArray(R.array.news_channels)) {
            TextView tab = new TextView(this);
            tab.setText(channel);
            tab.setPadding(36, 24, 36, 24);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tab is recoloured on each click, so only the tapped one keeps the
                    // selected colour.
                    for (int i = 0; i < tabs.getChildCount(); i++) {
                        ((TextView) tabs.getChildAt(i)).setTextColor(tabs.getChildAt(i) == v ? 0xFFE53935 : 0xFF666666);
                    }
                    load(channel);
                }
            });
            // Width 0 with weight 1 shares the row equally between the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Needs at least one channel; an empty array leaves getChildAt(0) null, and performClick
        // then throws.
        tabs.getChildAt(0).performClick();
    }
}
