/*
 * Fetches the app's ad config from the ad server and draws one entry of a slot for each ad load.
 * load posts appId and version, and it keeps the config only when the answer is good. The other
 * methods read that stored config, so getVendors and getSettings need a successful load first.
 * recordResult fills a set of failed entries, and selectEntry steers later draws away from those
 * units until one of them succeeds again.
 */
package sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import core.http.HttpClient;
import core.http.Request;
import core.http.Response;
import core.http.ResponseCallback;
import core.log.Logger;
import core.model.ApiResponse;
import news.request.RequestParams;
import sdk.model.AdConfig;
import sdk.model.AdConfig.AdEntry;
import sdk.model.AdConfig.AdSlot;
import sdk.model.AdConfig.VendorConfig;

/**
 * The app's ad config, loaded from the server, and the choice of an entry for each load.
 */
public class AdConfigStore {

    public interface ConfigCallback {
        /**
         * The loaded config, or null when it could not be loaded.
         */
        void onResult(AdConfig config);
    }

    private AdConfig config;
    /**
     * Entries whose last load failed; they give way to the others of their slot.
     */
    private final Set<AdEntry> failed = new HashSet<AdEntry>();
    private final Random random = new Random();

    public void load(Context context, String appId, String version, final ConfigCallback callback) {
        RequestParams params = new RequestParams();
        params.put("appId", appId);
        params.put("version", version);
        // The response callback is constructed with the context's main looper.
        HttpClient.getInstance().post(ApiServer.getInstance().getBaseUrl() + "/open/config", params,
                new ResponseCallback<ApiResponse<AdConfig>>(context.getMainLooper()) {
                    @Override
                    public void onResponse(Request request, Response<ApiResponse<AdConfig>> response) {
                        ApiResponse<AdConfig> body = response.body();
                        // A missing body, a non-zero errCode or absent data all count as failure.
                        // The error is logged and the caller gets null, while a config from an
                        // earlier load stays in place.
                        if (body == null || body.getErrCode() != 0 || body.getData() == null) {
                            Logger.e("adsdk", "config: code=" + response.code()
                                    + (body == null ? "" : " errCode=" + body.getErrCode() + " errMsg=" + body.getErrMsg()));
                            callback.onResult(null);
                            return;
                        }
                        config = body.getData();
                        callback.onResult(config);
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {
                        Logger.e("adsdk", "config: " + error);
                        callback.onResult(null);
                    }
                });
    }

    /**
     * The vendors by key; the caller removes those whose network did not initialise.
     */
    public Map<String, VendorConfig> getVendors() {
        // Returns the stored map itself, so the caller's removals change which entries selectEntry
        // treats as usable.
        return config.vendors;
    }

    public AdSlot findSlot(String posId) {
        // Null when no config has loaded, when posId is null, or when the slot is unknown.
        return config == null || posId == null ? null : config.slots.get(posId);
    }

    /**
     * Draws one of the slot's entries by weight among those whose vendor initialised, passing over
     * entries that failed while others remain; null when none can be drawn.
     */
    public AdEntry selectEntry(Context context, String type, String posId) {
        AdSlot slot = findSlot(posId);
        if (slot == null || slot.entries == null) return null;
        // Only entries whose vendor key is still in config.vendors qualify, so a removed vendor
        // drops out of every slot.
        List<AdEntry> usable = new ArrayList<AdEntry>();
        for (AdEntry e : slot.entries) {
            if (config.vendors.containsKey(e.getVendor())) usable.add(e);
        }
        List<AdEntry> fresh = new ArrayList<AdEntry>(usable);
        fresh.removeAll(failed);
        // If every usable entry has failed, the draw falls back to the failed ones rather than
        // returning nothing.
        if (!fresh.isEmpty()) usable = fresh;
        int total = 0;
        for (AdEntry e : usable) total += e.weight;
        // No entries, or weights that sum to zero or less, leave nothing to draw.
        if (total <= 0) return null;
        // Walks the cumulative weights. With weights 3 and 1 the total is 4. An rnd of 0 to 2
        // drops below zero at the first entry. An rnd of 3 goes to 0 and then -1, picking the
        // second. Each entry wins in proportion to its weight, and a zero weight never wins.
        int rnd = random.nextInt(total);
        for (AdEntry e : usable) {
            rnd -= e.weight;
            if (rnd < 0) return e;
        }
        return null;
    }

    /**
     * Notes a load's error code for the entry; any code but 0 marks the entry as failed.
     */
    public void recordResult(String adType, AdEntry entry, String slotId, int code) {
        Logger.d("adsdk", "result " + adType + " " + entry.getVendor() + ":" + entry.getUnitId() + " " + slotId + " code=" + code);
        // The failed set is keyed by vendor and unit id, not by slot. A failure in one slot
        // demotes the same unit in every other slot, and a success lifts it everywhere.
        if (code != 0) {
            failed.add(entry);
        } else {
            failed.remove(entry);
        }
    }

    public AdConfig.Settings getSettings() {
        return config.settings;
    }
}
