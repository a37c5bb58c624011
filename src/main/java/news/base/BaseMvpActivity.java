package news.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * A page of the news SDK: it shows its layout, then sets up its views and its web view.
 */
public abstract class BaseMvpActivity<P> extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        setupWebView();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void setupWebView();

    public abstract void onShowLoading();

    public abstract void onHideLoading();

    public abstract void onShowEmpty();

    public abstract void onShowError();

    public abstract void onHideError();
}
