/*
 * Starts a batch of draw-video loads. It resolves count ad entries, groups identical vendor and
 * entry pairs, and issues one loadDrawVideoAd call per distinct pair asking for that many ads. All
 * DrawVideoListener instances of a batch share the results map, the counts map and the ordered
 * pair list, so the last pair to finish can assemble the whole result.
 */
package ads.bridge;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.error.AdException;
import ads.bridge.AdManager.FeedAdListener;
import ads.bridge.AdManager.FeedAdView;
import sdk.model.AdConfig.AdEntry;
import sdk.util.ActivityUtils;
import sdk.vendor.DrawVideoLoader;

/**
 * 短视频视频批量加载任务
 */
public class DrawVideoBatchTask implements Runnable {
    /**
     * 当前有效的 Activity 引用，用于生命周期安全检查及 UI 线程调度。
     */
    public final Activity activity;
    /**
     * 需要拉取的广告数量。
     */
    public final int count;
    /**
     * Feed 视频广告批量拉取结果回调监听器。
     */
    public final FeedAdListener listener;
    /**
     * 广告管理器实例。
     */
    public final AdManager manager;
    /**
     * 广告位标识符。
     */
    public final String posId;

    /**
     * 构造批量加载任务实例
     *
     * @param manager  AdManager 广告管理器
     * @param activity Activity 当前有效的宿主 Activity
     * @param posId    广告位 ID
     * @param count    请求广告数量
     * @param listener Feed 视频广告监听器
     */
    public DrawVideoBatchTask(AdManager manager, Activity activity, String posId, int count, FeedAdListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.posId = posId;
        this.count = count;
        this.listener = listener;
    }

    /**
     * 执行并发短视频拉取逻辑
     * 核心流程：
     * 1.按请求数量逐个选取广告配置，并按供应商与配置统计数量。
     * 2.遍历统计结果，通过各供应商适配器发起加载并绑定统一监听器处理生命周期事件。
     */
    @Override
    public void run() {
        if (ActivityUtils.isActive(this.activity)) {
            HashMap<Pair<String, AdEntry>, Integer> counts = new HashMap<>();
            ArrayList<Pair<String, AdEntry>> pairs = new ArrayList<>();
            // Each resolution may return a different entry. A count of zero issues no loads and
            // gives no callback.
            for (int i = 0; i < this.count; i++) {
                AdEntry entry;
                try {
                    entry = this.manager.resolveAd(this.activity, "draw_video", this.posId);
                } catch (AdException e) {
                    // One failed resolution aborts the whole batch before any load starts and
                    // reports a null ad id. The listener must be non-null here, because it is not
                    // checked.
                    if (ActivityUtils.isActive(this.activity)) {
                        this.listener.onError(null, e.getCode(), e.getMessage());
                    }
                    return;
                }
                // Pair equality compares both members, so an equal vendor and entry merge.
                // Resolving A, B, A yields pairs [A, B, A] and counts {A: 2, B: 1}.
                Pair<String, AdEntry> pair = Pair.create(entry.getVendor(), entry);
                pairs.add(pair);
                Integer existing = counts.get(pair);
                int pairCount = 1;
                if (existing != null) {
                    pairCount = 1 + existing;
                }
                counts.put(pair, pairCount);
            }
            // This map is shared by every listener of the batch. It is complete when it holds one
            // key for each entry of counts.
            HashMap<Pair<String, AdEntry>, List<FeedAdView>> loadedAds = new HashMap<>(counts.size());
            for (Map.Entry<Pair<String, AdEntry>, Integer> countEntry : counts.entrySet()) {
                Pair<String, AdEntry> key = countEntry.getKey();
                int adCount = countEntry.getValue();
                DrawVideoLoader loader = this.manager.adapters.get(key.first);
                assert loader != null;
                // Click counts are kept per distinct pair and keyed by ad id.
                HashMap<String, Integer> clickCounts = new HashMap<>();
                AdEntry adEntry = key.second;
                DrawVideoListener callback = new DrawVideoListener(this.manager, key, this.posId, loadedAds, counts, pairs, this.activity, this.listener, clickCounts);
                loader.loadDrawVideoAd(this.activity, adEntry, adCount, callback);
            }
        }
    }
}
