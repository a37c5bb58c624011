/*
 * Runs a singleton ad manager that holds every ad request until a one-time remote configuration
 * fetch has finished, then hands each request to a vendor adapter chosen from that configuration.
 * init stores the AdState, starts the API server, report tracker and image service, and begins the
 * fetch; initSdk builds and initialises one adapter per vendor key prefix, keeps the ones that
 * succeed in adapters, and then notifies the queued InitCallbacks. Each public load method goes
 * through runWhenInitialized, then resolveAd picks an AdEntry for the position, and
 * adapters.get(entry.getVendor()) supplies the adapter. init must run first, because
 * runWhenInitialized fails while allocatedAdState is null.
 */
package ads.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mob.adsdk.AdHelper;

import ad.error.AdException;
import ad.net.NetworkReceiver;
import ad.net.NetworkState;
import ad.queue.QueueOrder;
import sdk.core.AdConfigStore;
import sdk.core.ApiServer;
import sdk.core.ReportTracker;
import sdk.disk.FileNameHasher;
import sdk.image.ImageService;
import sdk.image.ImageServiceConfig;
import core.log.Logger;
import sdk.model.AdConfig;
import sdk.model.AdConfig.AdEntry;
import sdk.model.AdConfig.AdSlot;
import sdk.model.AdConfig.VendorConfig;
import sdk.net.NetworkListener;
import sdk.util.ActivityUtils;
import sdk.util.AdUtils;
import sdk.util.ManifestUtils;
import sdk.util.Preconditions;
import sdk.vendor.DrawVideoLoader;
import sdk.vendor.VendorBAdapter;
import sdk.vendor.VendorFAdapter;
import sdk.vendor.VendorGAdapter;
import sdk.vendor.VendorKAdapter;
import sdk.vendor.VendorMAdapter;
import sdk.vendor.VendorTAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdManager {

    public static interface AdEventListener extends ErrorListener {
    }

    /**
     * slotId is the per-request id from AdUtils.newSlotId, or null for batch requests such as feed
     * and draw-video loads, which pass no slot to runWhenInitialized.
     */
    public static interface ErrorListener {
        public void onError(String slotId, int code, String message);
    }

    /**
     * Callbacks are queued in pendingInitCallbacks and get onSuccess or onFailure when the config
     * result arrives, or onSuccess at once if configuration is already loaded.
     */
    public static interface InitCallback {

        public void onSuccess();

        public void onFailure();
    }

    public static interface SplashListener extends ErrorListener {
    }

    public static interface InterstitialListener extends ErrorListener {

        public void onAdLoad(String slotId);

        public void onAdShow(String slotId);

        public void onAdClick(String slotId);

        public void onAdClose(String slotId);
    }

    public static interface RewardListener extends ErrorListener {
    }

    public static interface FeedListener extends ErrorListener {

        public void onAdLoad(List<FeedAdItem> items);

        public void onAdShow(String slotId);

        public void onAdClick(String slotId);

        public void onAdClose(String slotId);
    }

    public static interface VideoEventListener {

        public void onVideoStart(String slotId, int totalMs);

        public void onVideoResume(String slotId, int currMs);

        public void onVideoPause(String slotId, int currMs);

        public void onVideoComplete(String slotId, int totalMs);

        public void onVideoError(String slotId, int code, int extra);

        public void onVideoShow(String slotId, int totalMs);
    }

    public static interface FeedAdItem {

        public String getId();

        public void render(final ViewGroup container);

        public void destroy();
    }

    public static interface FeedAdListener extends ErrorListener {

        public void onAdLoad(List<FeedAdView> views);

        public void onVideoStart(String slotId);

        public void onVideoResume(String slotId);

        public void onVideoPause(String slotId);

        public void onVideoComplete(String slotId);

        public void onAdShow(String slotId);

        public void onAdClick(String slotId);
    }

    public static interface BannerAdView {

        public void setRefreshInterval(int secs);

        public void destroy();
    }

    public static interface NativeAdListener extends ErrorListener {
        void onLoad(String slotId, NativeAdView nav);

        void onClick(String slotId,int type);
    }

    public static interface NativeAdView {

        public String getId();

        public void render( ViewGroup container);
    }

    public static interface FeedAdView {

        public void pauseVideo();

        public void resumeVideo();

        public void render( ViewGroup container);

        public void destroy();
    }

    /**
     * The instance is built when this holder class is first initialised, which the first
     * getInstance call triggers.
     */
    public static class SingletonHolder {
        public static AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Log tag shared by this class and InitListenerAdapter; RewardVideoListener keeps its own
     * constant with the same value.
     */
    static final String TAG = "adsdk";

    // 未初始化
    private static final int INIT_NONE = 0;
    // 正在初始化
    private static final int INIT_ING = 1;
    // 已经初始化
    private static final int INIT_DONE = 2;

    // 是否在 init 中
    public int initState = INIT_NONE;
    // 是否已经初始化
    public boolean initialized;
    // 广告配置表仓库
    public AdConfigStore configStore = new AdConfigStore();
    // 等待初始化列表
    public List<InitCallback> pendingInitCallbacks = new ArrayList<InitCallback>();

    /**
     * Created in init with the no-argument Handler constructor, so it posts to the looper of the
     * thread that called init; the splash and reward timeouts are posted and cancelled on it.
     */
    public android.os.Handler mainHandler;

    /**
     * Reset to 0 when a reward-video load fails for good in RewardVideoListener.onError.
     */
    public long rewardStartTime = 0;

    /**
     * Cleared by every reward-video callback except a retried error, by the reward timeout, and by
     * a failed resolveAd in loadRewardVideo.
     */
    public boolean rewardLoading = false;

    /**
     * The AdState given to init; while it is null runWhenInitialized fails its state check, and
     * its appId, debug, loaded, testMode and userId fields drive the config fetch, adapter init
     * and reward reporting.
     */
    public AdState allocatedAdState;

    /**
     * Keyed by the config key selected for each vendor prefix, and holds only adapters whose init
     * returned true; request paths look adapters up by AdEntry.getVendor().
     */
    public Map<String, DrawVideoLoader> adapters = new HashMap<String, DrawVideoLoader>();

    /**
     * Replaces three fixed Chinese substrings in vendor error text with "Ad" or "AD" before the
     * message reaches the app; a null message is returned as null.
     */
    public static String normalizeAdName(AdManager manager, String message) {
        if (message != null) {
            message = message.replaceAll("穿山甲", "Ad");
            message = message.replaceAll("网盟", "Ad");
            message = message.replaceAll("广点通", "AD");
        }
        return message;
    }

    // 按 list 中的顺序，从 map 对应的列表里各取出第一个结果
    public static List collectInOrder(AdManager manager, List list, Map map) {
        // Example: with list [A, B, A] and map {A: [x1, x2], B: [y1]} the result is [x1, y1, x2];
        // keys missing from the map or with empty lists are skipped, so the result can be shorter
        // than list, and the map is emptied afterwards.
        ArrayList result = new ArrayList<>(list.size());
        for (Pair pair : (List<Pair>) list) {
            List items = (List) map.get(pair);
            if (items != null && !items.isEmpty()) {
                result.add(items.remove(0));
            }
        }
        map.clear();
        return result;
    }

    /**
     * Gate used by every public load method: it checks that init ran and that the caller is on the
     * main thread, then makes sure configuration is loaded before running task.
     */
    public final void runWhenInitialized(
            final Context context, String slotId,
            final ErrorListener listener,
            Runnable task) {
        Preconditions.checkState(this.allocatedAdState != null, "AdSdk is not initialized");
        // Off the main thread the task is dropped and -10007 is reported, and only when a listener
        // exists and the context is not a dead Activity.
        if (android.os.Looper.getMainLooper() != android.os.Looper.myLooper()) {
            if (listener != null
                    && (!(context instanceof Activity)
                    || ActivityUtils.isAlive((Activity) context))) {
                listener.onError(slotId, -10007, "请在主线程调用");
            }
            return;
        }
        // The task runs from InitListenerAdapter.onSuccess, either at once when configuration is
        // already loaded or after the fetch; a failed fetch reports -10000 to the listener
        // instead.
        this.initSdk(
                context.getApplicationContext(),
                new InitListenerAdapter(task, listener, context, slotId));
    }

    public AdManager() {
    }

    /**
     * Must be called before any load method: it stores config, sets up logging, checks
     * FileProvider setup in debug builds, starts the shared services and the config fetch, and
     * registers a reconnect hook.
     */
    public void init(Context context, AdState config, final InitCallback callback) {
        // The log level comes from config.debug, so debug builds log at DEBUG and others only at
        // ERROR.
        Logger.setLevel(config.debug ? Log.DEBUG : Log.ERROR);
        Preconditions.checkNotNull(config, "context");
        Preconditions.checkNotNull(config, "config");

        this.initialized = true;
        // Handler timeouts for splash and reward loads run on this thread's looper, so init is
        // expected on the main thread.
        this.mainHandler = new android.os.Handler();

        final Context appCtx = context.getApplicationContext();
        Bundle metaData = ManifestUtils.getMetaData(appCtx);
        if (metaData != null) {
            // The manifest flag overrides config.testMode only when the key is present.
            if (metaData.containsKey("AD_SDK_TEST")) {
                config.testMode = metaData
                        .getBoolean("AD_SDK_TEST", config.testMode);
            }
        }
        this.allocatedAdState = config;

        // Debug-only check: a test file under the external cache dir must resolve through the
        // "<package>.fileprovider" authority to a URI ending in the expected path name, or init
        // throws IllegalArgumentException before any service starts.
        if (this.allocatedAdState.debug) {
            final File file = new File(appCtx.getExternalCacheDir()
                    + "/com_qq_e_download/test");
            Uri uri = null;

            try {
                uri = FileProvider.getUriForFile(appCtx,
                        appCtx.getPackageName() + ".fileprovider", file);
                Logger.d(TAG,
                        "check file provider: uri=" + uri);
            } catch (Exception e) {
                uri = null;
            }

            if (uri == null || !uri.toString().endsWith("/gdt_sdk_download_path1/test")) {
                throw new IllegalArgumentException("FileProvider 未正确配置，请参照 AdSdk 接入文档【全局配置】之【provider 配置】进行配置");
            }

            // Second check, for the "<package>.TTFileProvider" authority under the external files
            // dir, accepts either of two path names; if the lookup throws, uri1 stays null and the
            // check fails.
            final File file1 = new File(appCtx.getExternalFilesDir(null)
                    + "/Download/test");
            Uri uri1 = null;

            try {
                uri1 = FileProvider.getUriForFile(appCtx,
                        appCtx.getPackageName() + ".TTFileProvider", file1);
                Logger.d(TAG,
                        "check file provider: uri=" + uri1);
            } catch (Exception e) {
            }

            if (uri1 == null || (!uri1.toString().endsWith("/tt_external_files_download/test")
                    && !uri1.toString().endsWith("/external_files_path/test"))) {
                throw new IllegalArgumentException("FileProvider 未正确配置，请联系 AdSdk 技术人员");
            }
        }

        // The API server and report tracker get the stored state before the config fetch starts,
        // since the fetch and later reports go through them.
        ApiServer.getInstance().init(appCtx, allocatedAdState);
        ReportTracker.getInstance().init(allocatedAdState);

        // Image loader for ad creatives: low thread priority, one cached size per image in memory,
        // hashed disk file names.
        ImageServiceConfig.Builder builder = new ImageServiceConfig.Builder(appCtx);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new FileNameHasher());
        // 52428800 bytes is 50 × 1024 × 1024, a 50 MiB disk cache.
        builder.diskCacheSize(52428800);
        // LIFO ordering runs the most recently queued image task first.
        builder.tasksProcessingOrder(QueueOrder.LIFO);
        if (allocatedAdState.debug) {
            builder.writeDebugLogs();
        }

        ImageService.getInstance().init(builder.build());

        // Starts the config fetch with no callback; later requests add their callbacks to the same
        // fetch through runWhenInitialized.
        this.initSdk(appCtx, null);
        ReportTracker.getInstance().start(appCtx);

        NetworkReceiver.register(appCtx);
        NetworkReceiver.addListener(
                new NetworkListener() {

                    @Override
                    public void onDisconnected(Context context) {

                    }

                    @Override
                    public void onConnected(
                            Context context,
                            NetworkState connection) {
                        // initState returns to INIT_NONE only after a fetch gave a null config, so
                        // a reconnect retries the fetch without a listener or task.
                        if (initState == INIT_NONE) {
                            AdManager.this.runWhenInitialized(context, null, null, null);
                        }
                    }
                });
    }

    /**
     * State machine around the config fetch: INIT_NONE starts a fetch, INIT_ING only queues the
     * callback, and INIT_DONE answers at once. Only one fetch runs at a time, and every callback
     * queued during it is notified once when it ends.
     */
    public final void initSdk(final Context context, final InitCallback callback) {
        {
            if (INIT_DONE == this.initState) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }

            // The callback is queued before the INIT_ING check, so a request that arrives while a
            // fetch is running is still notified by that fetch.
            if (callback != null) {
                this.pendingInitCallbacks.add(callback);
            }

            if (INIT_ING == this.initState) {
                return;
            }
            this.initState = INIT_ING;

            // 拉取广告配置，成功后初始化各广告平台
            this.configStore.load(
                    context, this.allocatedAdState.appId, "2.0.8(62)",
                    new AdConfigStore.ConfigCallback() {

                        @Override
                        public void onResult(AdConfig config) {
                            // A null config counts as a failed fetch and goes to the else branch
                            // below.
                            if (config != null) {
                                {
                                    Map<String, VendorConfig> ads;
                                    {
                                        ads = AdManager.this
                                                .configStore
                                                .getVendors();
                                    }
                                    Map<String, DrawVideoLoader> vendors = new HashMap<String, DrawVideoLoader>();

                                    // Picks one adapter per key prefix letter: keys "b1", "b2" and
                                    // "g" give adapters for "b" and "g". Keys starting with any
                                    // other letter get no adapter and are pruned below.
                                    for (String key : ads.keySet()) {
                                        if (key.startsWith("b")) {
                                            if (!vendors.containsKey("b")) {
                                                vendors.put("b",
                                                        new VendorBAdapter());
                                            }
                                        } else if (key.startsWith("g")) {
                                            if (!vendors.containsKey("g")) {
                                                vendors.put("g",
                                                        new VendorGAdapter());
                                            }
                                        } else if (key.startsWith("t")) {
                                            if (!vendors.containsKey("t")) {
                                                vendors.put("t",
                                                        new VendorTAdapter());
                                            }
                                        } else if (key.startsWith("k")) {
                                            if (!vendors.containsKey("k")) {
                                                vendors.put("k",
                                                        new VendorKAdapter());
                                            }
                                        } else if (key.startsWith("m")) {
                                            if (!vendors.containsKey("m")) {
                                                vendors.put("m",
                                                        new VendorMAdapter());
                                            }
                                        } else if (key.startsWith("f")) {
                                            if (!vendors.containsKey("f")) {
                                                vendors.put("f",
                                                        new VendorFAdapter());
                                            }
                                        }
                                    }

                                    // 初始化
                                    for (Map.Entry<String, DrawVideoLoader> entry : vendors
                                            .entrySet()) {
                                        boolean weighted = false;
                                        // An adapter whose isWeighted throws is treated as not
                                        // weighted.
                                        try {
                                            weighted = entry.getValue()
                                                    .isWeighted();
                                        } catch (Throwable e) {
                                        }

                                        // 选出该平台要初始化的配置
                                        Map.Entry<String, VendorConfig> selected = null;

                                        // Weighted mode groups every config key starting with the
                                        // prefix and sums their weights, so one of several configs
                                        // of the same vendor is picked at random.
                                        if (weighted) {
                                            List<Map.Entry<String, VendorConfig>> group = new ArrayList<Map.Entry<String, VendorConfig>>(
                                                    ads.size());
                                            int total = 0;
                                            for (Map.Entry<String, VendorConfig> next : ads
                                                    .entrySet()) {
                                                if (next.getKey().startsWith(entry.getKey())) {
                                                    group.add(next);
                                                    total += next
                                                            .getValue()
                                                            .getWeight();
                                                }
                                            }
                                            // 按权重随机
                                            if (total > 0) {
                                                // Example: weights b1=30 and b2=70 give total 100;
                                                // rnd=45 is not below 30 but is below 100, so b2 is
                                                // chosen. Group order follows the map's iteration
                                                // order, and a zero total selects nothing.
                                                int rnd = new Random().nextInt(total);
                                                int sum = 0;
                                                for (Map.Entry<String, VendorConfig> next : group) {
                                                    sum += next
                                                            .getValue()
                                                            .getWeight();
                                                    if (rnd < sum) {
                                                        selected = next;
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            // Unweighted mode needs a config key exactly equal to
                                            // the prefix letter; if the only key is "b1", nothing
                                            // is selected for "b".
                                            for (Map.Entry<String, VendorConfig> next : ads
                                                    .entrySet()) {
                                                if (next.getKey().equals(entry
                                                        .getKey())) {
                                                    selected = next;
                                                    break;
                                                }
                                            }
                                        }

                                        // With no selection this adapter is never initialised, so
                                        // none of its configs survive the pruning step.
                                        if (selected != null) {
                                            String k = selected
                                                    .getKey();
                                            VendorConfig v = selected
                                                    .getValue();
                                            if (weighted) {
                                                // In weighted mode the chosen config is passed to
                                                // AdHelper under the prefix before the adapter's
                                                // init runs.
                                                AdHelper.applyConfig(entry.getKey(), v);
                                            }

                                            try {
                                                Logger.d(TAG,
                                                        "init begin: " + k);
                                                DrawVideoLoader adapter = entry
                                                        .getValue();
                                                // init gets the application context, the chosen
                                                // vendor config and the state's loaded and debug
                                                // flags; a false result or any Throwable leaves the
                                                // adapter out of adapters.
                                                boolean result = adapter
                                                        .init(
                                                                context, v,
                                                                allocatedAdState.loaded,
                                                                allocatedAdState.debug);
                                                if (result) {
                                                    Logger.d(TAG,
                                                            "init end: "
                                                                    + k);
                                                    // Stored under the selected key, for example "b2" in
                                                    // weighted mode or "b" in unweighted mode.
                                                    adapters.put(k,
                                                            adapter);
                                                } else {
                                                    Logger.d(TAG,
                                                            "init failed: "
                                                                    + k);
                                                }
                                            } catch (Throwable e) {
                                                Logger.d(TAG,
                                                        "init error:", e);
                                            }
                                        }
                                    }

                                    // Removes from the map returned by getVendors every config
                                    // without an initialised adapter, including the unselected
                                    // siblings of a weighted group.
                                    Iterator<Map.Entry<String, VendorConfig>> ita = ads
                                            .entrySet().iterator();
                                    while (ita.hasNext()) {
                                        Map.Entry<String, VendorConfig> ad = ita
                                                .next();
                                        // 删除未成功初始化的平台配置
                                        if (!adapters.containsKey(ad
                                                .getKey())) {
                                            ita.remove();
                                        }
                                    }
                                }

                                // The state becomes INIT_DONE even if no adapter initialised, so
                                // later requests go straight to resolveAd.
                                AdManager.this.initState = INIT_DONE;
                                for (InitCallback next : AdManager.this.pendingInitCallbacks) {
                                    next.onSuccess();
                                }
                            } else {
                                // Resetting to INIT_NONE lets the next request or a network
                                // reconnect start a new fetch.
                                AdManager.this.initState = INIT_NONE;
                                for (InitCallback next : AdManager.this.pendingInitCallbacks) {
                                    next.onFailure();
                                }
                            }
                            // Cleared after notifying, so each queued callback is called once.
                            AdManager.this.pendingInitCallbacks.clear();
                        }
                    });
        }
    }

    /**
     * Finds the slot for posId, checks that its type matches the requested one, and asks the
     * config store for an entry. Failures throw AdException with -10011 for an unknown slot,
     * -10012 for a type mismatch and -10013 when no entry is available.
     */
    public final AdEntry resolveAd(final Context context, final String type, String posId)
            throws AdException {
        AdSlot spot = this.configStore.findSlot(posId);
        if (spot == null) {
            Logger.e(TAG, "广告位不存在");
            throw new AdException(-10011, "广告位不存在");

        }
        if (!type.equals(spot.getType())) {
            Logger.e(TAG, "广告类型不匹配");
            throw new AdException(-10012, "广告类型不匹配");
        }
        AdEntry entry = this.configStore.selectEntry(context, type,
                posId);
        if (entry == null) {
            Logger.e(TAG, "暂无广告");
            throw new AdException(-10013, "暂无广告");
        }
        Logger.d(TAG,
                "select " + entry.getVendor() + ":"
                        + entry.getUnitId());
        return entry;
    }

    public void showInterstitial(final Activity activity, final String posId,
                                 final float widthDp, final InterstitialListener listener) {
        // The slot id is made before waiting for init, so an init failure and all later events for
        // this request share it.
        final String slotId = AdUtils.newSlotId();
        this.runWhenInitialized(activity, slotId, listener,
                new Runnable() {
                    public void run() {
                        // The task may run after an asynchronous config fetch, so the Activity is
                        // checked again before loading.
                        if (ActivityUtils.isAlive(activity)) {
                            AdEntry entry;
                            try {
                                entry = resolveAd(activity, "inter", posId);
                            } catch (AdException e) {
                                if (listener != null && ActivityUtils.isAlive(activity)) {
                                    listener.onError(slotId, e.getCode(),
                                            e.getMessage());
                                }
                                return;
                            }

                            DrawVideoLoader adapter = adapters.get(entry
                                    .getVendor());
                            assert adapter != null;
                            // Single-element array used as a mutable click counter passed to the
                            // listener, as the reward flow does for showClickWarning.
                            final int[] clickCount = new int[]{0};

                            adapter.loadInterstitial(activity,
                                    entry, widthDp,
                                    new ads.bridge.InterstitialListener(AdManager.this, slotId,
                                            posId, entry, listener, activity,
                                            clickCount));
                        }
                    }
                });
    }

    public void loadFeedAds(final Activity activity, final String posId,
                            final float widthDp, final int count, final FeedListener listener) {
        // Runs with a null slot, so init failures and resolve errors reach the listener with
        // slotId null.
        this.runWhenInitialized(activity, null, listener,
                new Runnable() {
                    public void run() {
                        if (ActivityUtils.isAlive(activity)) {

                            final Map<Pair<String, AdEntry>, Integer> counts = new HashMap<Pair<String, AdEntry>, Integer>();
                            final List<Pair<String, AdEntry>> chosen = new ArrayList<Pair<String, AdEntry>>();
                            // Resolves count entries one by one, so a batch can mix vendors; one
                            // resolve failure aborts the whole batch with a single error.
                            for (int i = 0; i < count; i++) {
                                final AdEntry entry;
                                try {
                                    entry = resolveAd(activity, "feed", posId);
                                } catch (AdException e) {
                                    if (ActivityUtils.isAlive(activity)) {
                                        listener.onError(null, e.getCode(),
                                                e.getMessage());
                                    }
                                    return;
                                }

                                // Requests are grouped by the (vendor, entry) pair through Pair
                                // equality. Example: count 3 resolving A, B, A gives counts {A: 2,
                                // B: 1}, while chosen keeps [A, B, A] in resolve order.
                                Pair<String, AdEntry> key = Pair.create(
                                        entry.getVendor(), entry);
                                chosen.add(key);
                                Integer value = counts.get(key);
                                counts.put(key, 1 + (null == value
                                        ? 0 : value));
                            }

                            // Shared result map that each group's NativeFeedListener fills,
                            // together with counts and chosen.
                            final Map<Pair<String, AdEntry>, List<FeedAdItem>> results = new HashMap<Pair<String, AdEntry>, List<FeedAdItem>>(
                                    counts.size());
                            for (Map.Entry<Pair<String, AdEntry>, Integer> countEntry : counts
                                    .entrySet()) {
                                final Pair<String, AdEntry> key = countEntry.getKey();
                                final int adCount = countEntry
                                        .getValue();

                                DrawVideoLoader adapter = adapters
                                        .get(key.first);
                                assert adapter != null;

                                final Map<String, Integer> clickCounts = new HashMap<String, Integer>();
                                // One loadFeed call per distinct pair, asking that adapter for the
                                // number of ads counted for it.
                                adapter.loadFeed(
                                        activity,
                                        key.second,
                                        widthDp, adCount,
                                        new NativeFeedListener(AdManager.this, key, posId, results, counts, chosen, activity, listener, clickCounts));
                            }
                        }
                    }
                });
    }

    public void loadDrawVideoAds(final Activity activity, final String posId, final int count,
                                 final FeedAdListener listener) {
        // The whole batch, from resolving to loading, runs in DrawVideoBatchTask once
        // configuration is ready.
        this.runWhenInitialized(activity, null, listener,
                new DrawVideoBatchTask(this, activity, posId, count, listener));
    }

    public void loadDrawEntry(final Activity activity, final String posId,
                              final NativeAdListener listener) {
        // Loads a single "draw_entry" ad; resolve errors go to the listener with this request's
        // slot id.
        final String slotId = AdUtils.newSlotId();
        this.runWhenInitialized(activity, slotId, listener,
                new Runnable() {
                    public void run() {
                        if (ActivityUtils.isAlive(activity)) {
                            AdEntry entry;
                            try {
                                entry = resolveAd(activity, "draw_entry", posId);
                            } catch (AdException e) {
                                if (listener != null) {
                                    listener.onError(slotId, e.getCode(), e.getMessage());
                                }
                                return;
                            }
                            adapters.get(entry.getVendor()).loadDrawEntry(activity, entry,
                                    new DrawVideoEntryListener(AdManager.this, slotId, posId, entry,
                                            activity, listener));
                        }
                    }
                });
    }

    /**
     * Loads a splash ad into container under an absolute deadline in epoch milliseconds;
     * retryCount and retryDeadline are passed to SplashAdListener, which handles the adapter's
     * events.
     */
    public static void loadSplashAd(
            AdManager manager,
            final Activity activity, final String slotId, final String posId,
            final ViewGroup container,
            final long deadline,
            final SplashListener listener, final int retryCount,
            final long retryDeadline) {
        AdEntry entry;

        {
            try {
                entry = manager.resolveAd(activity, "splash", posId);
            } catch (AdException e) {
                if (listener != null && ActivityUtils.isAlive(activity)) {
                    listener.onError(slotId, e.getCode(),
                            e.getMessage());
                }
                return;
            }
        }

        // finished is shared by the timeout task and SplashAdListener, so the side that sees the
        // outcome second can tell the request is already settled.
        final boolean[] finished = new boolean[]{false};
        final Runnable timeoutTask = new SplashTimeoutTask(finished, listener, activity, slotId);

        // Example: a deadline 3000 ms away gives timeout 3000 for the adapter and a guard posted
        // at 3200 ms, so the adapter's own 3000 ms limit expires before the guard.
        int timeout = (int) (deadline - System
                .currentTimeMillis());
        manager.mainHandler.postDelayed(timeoutTask, timeout + 200L);

        final boolean[] loadingFlag = new boolean[]{true};

        DrawVideoLoader adapter = manager.adapters.get(
                entry.getVendor());
        assert adapter != null;

        // Click counter handed to SplashAdListener.
        final int[] clickCount = new int[]{0};

        adapter.loadSplash(
                activity, entry, container, timeout,
                new SplashAdListener(manager, loadingFlag, slotId, posId, entry, finished, timeoutTask, listener, activity, clickCount, retryCount, retryDeadline, container, deadline));
    }

    /**
     * Example with clickWarn 3 and clickKill 5: clicks 3 and 4 show the toast, and click 5 shows
     * it and then fails the state check with "风险操作". Callers pass the count after incrementing it.
     */
    public static void showClickWarning(AdManager manager, final Context context, int clickCount) {
        // 显示点击提醒
        if (clickCount >= manager.configStore
                .getSettings().getClickWarn()) {
            Toast.makeText(context, "请不要频繁点击广告！",
                    Toast.LENGTH_SHORT).show();
        }
        // 达到上限时中止
        Preconditions.checkState(
                clickCount < manager.configStore.getSettings()
                        .getClickKill(),
                "风险操作");
    }

    /**
     * Records the result code for the entry in the config store. For vendors whose key starts with
     * "g" and code 6000, the number after the full-width colon is recorded too: a message ending
     * in "：5004" also records 5004. Any text after the number makes parsing fail, and that failure
     * is ignored.
     */
    public static void recordLoadResult(
            AdManager manager,
            String adType, AdEntry ad, String slotId, int code,
            String message) {
        manager.configStore.recordResult(adType, ad,
                slotId, code);
        if (ad.getVendor().startsWith("g")) {
            if (6000 == code) {
                int p = message.indexOf('：');
                if (p >= 0) {
                    p++;
                    try {
                        int detailCode = Integer.parseInt(message.substring(p));
                        manager.configStore.recordResult(
                                adType, ad, slotId, detailCode);
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    /**
     * deadline serves as the retry deadline passed on to the listener.
     */
    public final void loadRewardVideo(
            final Activity activity, final String slotId, final String posId,
            final boolean isRewardVideoOnly,
            final RewardListener listener, final int retryCount,
            final long deadline) {
        // Resolves a "reward_video" entry and starts the adapter load, guarded by a fixed 10 s
        // timeout; RewardVideoListener handles every later event, including retries that call this
        // method again with retryCount - 1.
        AdEntry entry;

        {
            try {
                entry = resolveAd(activity, "reward_video",
                        posId);
            } catch (AdException e) {
                if (listener != null && ActivityUtils.isAlive(activity)) {
                    listener.onError(slotId, e.getCode(),
                            e.getMessage());
                }
                // rewardLoading is cleared on a resolve failure, because no listener exists yet to
                // clear it.
                this.rewardLoading = false;
                return;
            }
        }

        // Shared with the adapter, so a load that finishes after the timeout has already reported
        // -10006 can be recognised.
        final boolean[] timedOut = new boolean[]{false};
        final Runnable timeoutTask = new Runnable() {
            public void run() {
                Logger.d(TAG, "RewardVideoAd timeout");
                timedOut[0] = true;
                rewardLoading = false;
                if (listener != null
                        && ActivityUtils.isAlive(activity)) {
                    listener.onError(slotId, -10006,
                            "加载广告超时");
                }
            }
        };

        {
            // Unlike splash, the reward timeout is a fixed 10000 ms regardless of deadline; any
            // listener event except a retried error cancels it.
            this.mainHandler.postDelayed(timeoutTask, 10000);
        }

        // Stays true until the first non-error callback; RewardVideoListener.onError retries only
        // while it is still true.
        final boolean[] loadingFlag = new boolean[]{true};

        DrawVideoLoader adapter = this.adapters.get(
                entry.getVendor());
        assert adapter != null;

        final int[] clickCount = new int[]{0};

        {
            adapter.loadRewardVideo(
                    activity, entry, isRewardVideoOnly, timedOut,
                    new RewardVideoListener(this, loadingFlag, timeoutTask, slotId, posId, entry, listener, activity, clickCount, retryCount, deadline, isRewardVideoOnly));
        }
    }
}
