package news.sdk;

import android.view.ViewGroup;

import com.mob.newssdk.AbstractCountdownView;

/**
 * The host app's reward countdown: its listener, the view class the article page creates (a
 * public constructor taking a Context) and where the page puts it.
 */
public class CountdownViewConfig {
    public final NewsSdk.CountdownListener listener;
    public final Class<? extends AbstractCountdownView> viewClass;
    public final ViewGroup.LayoutParams layoutParams;

    public CountdownViewConfig(NewsSdk.CountdownListener listener,
                               Class<? extends AbstractCountdownView> viewClass,
                               ViewGroup.LayoutParams layoutParams) {
        this.listener = listener;
        this.viewClass = viewClass;
        this.layoutParams = layoutParams;
    }
}
