/*
 * Tracks device location and turns it into cached province and city codes. start reads the saved
 * coordinates, codes and time from preferences. With both location permissions it picks the
 * network provider or else GPS, passes the last known fix to updateLocation, and registers for
 * updates. updateLocation asks the server for the area only when there are no saved coordinates, a
 * day has passed, or either coordinate moved more than 0.01 degrees. A successful reply updates
 * the fields and the preferences. A shared instance is available through InstanceHolder.
 */
package util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import news.sdk.ServerUrls;
import app.webbridge.AppUtils;

import core.http.Request;
import core.http.Response;
import core.http.ResponseCallback;
import core.log.Logger;
import core.model.ApiResponse;
import core.model.LocationData;

import news.request.RequestParams;

/**
 * 负责获取设备的位置，
 * 当位置变化大于0.01度或距上次保存超过1天时，调用定位接口，并缓存省市信息
 */
public class LocationTracker {

    public LocationListener locationListener;

    public Double latitude;
    public Double longitude;
    public Double savedLatitude;
    public Double savedLongitude;
    public int province;
    public int city;
    public long savedTime;

    @SuppressLint("MissingPermission")
    public void start(final Context context) {
        // Missing or unparsable saved coordinates, such as the empty default, leave the saved
        // fields null, which forces a request on the next update.
        try {
            savedLatitude = Double.parseDouble(
                    AppUtils.getPrefString(context, "Area-latitude", ""));
            savedLongitude = Double.parseDouble(
                    AppUtils.getPrefString(context, "Area-longitude", ""));
        } catch (Exception ignored) {
        }
        province = AppUtils.getPrefInt("bloom_ad", context, "Area-province", 0);
        city = AppUtils.getPrefInt("bloom_ad", context, "Area-city", 0);
        // A saved time of 0 counts as more than a day ago, so the first fix always triggers a
        // request.
        savedTime = AppUtils.getPrefLong(context, "Area-savedTime", 0L);
        // Both fine and coarse permission are required; without either, only the cached values are
        // loaded.
        if (!AppUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || !AppUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        String provider;
        // first get location from network
        if (lm.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (lm.getProvider(LocationManager.GPS_PROVIDER) != null) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            return;
        }
        // The last known fix may be null; when it is present it is processed at once, without
        // waiting for the first update.
        Location location = lm.getLastKnownLocation(provider);
        if (location != null) {
            updateLocation(context, location);
        }
        // The listener is created once and keeps the context from the first call. A later start
        // registers the same object again, which replaces its earlier request parameters.
        if (locationListener == null) {
            locationListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {
                    updateLocation(context, location);
                }
            };
        }
        // Minimum interval of one hour (3,600,000 ms) and minimum distance of 10 metres.
        lm.requestLocationUpdates(provider, 60 * 60 * 1000, 10, locationListener);
    }

    /**
     * 当位置信息变化大于0.01度或距上次保存超过1天时请求省市信息
     *
     * @param context
     * @param location
     */
    public final void updateLocation(final Context context, Location location) {
        // The fix is stored even when no request follows; a later successful reply saves whatever
        // these fields hold then.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // 一天内且位置变化不超过0.01度时不再请求
        if (System.currentTimeMillis() - savedTime <= 1000 * 60 * 60 * 24
                && savedLatitude != null && savedLongitude != null
                && !(Math.abs(savedLatitude - latitude) > 0.01)
                && !(Math.abs(savedLongitude - longitude) > 0.01)
        ) {
            // Saved 39.90 a few hours ago and a fix of 39.905 differ by 0.005, so no request is
            // made; 39.92 differs by 0.02 and does trigger one.
            return;
        }
        RequestParams params = new RequestParams();
        // Sent as hundredths of a degree cut toward zero: 39.906 becomes 3990, and -73.987 becomes
        // -7398.
        params.put("latitude", String.valueOf((int) (latitude * 100)));
        params.put("longitude", String.valueOf((int) (longitude * 100)));

        HttpClientHolder.httpClient.post(ServerUrls.Holder.instance.getBaseUrl() + "/config/getLocation", params,
                new ResponseCallback<ApiResponse<LocationData>>(context.getMainLooper()) {
                    @Override
                    public void onResponse(Request request,
                                           Response<ApiResponse<LocationData>>
                                                   response){
                        // A non-success status, a missing body, a non-zero error code or missing
                        // data is logged and leaves every saved value unchanged, so the next fix
                        // tries again.
                        if (!response.isSuccessful()) {
                            Logger.w("newssdk",
                                    "getLocation: code=" + response.code());
                            return;
                        }
                        ApiResponse<LocationData> apiResponse = response.body();
                        if (apiResponse == null) {
                            Logger.w("newssdk", "getLocation: body=null");
                            return;
                        }
                        if (apiResponse.getErrCode() != 0) {
                            Logger.w("newssdk", "getLocation: errCode="
                                    + apiResponse.getErrCode() + " errMsg=" + apiResponse.getErrMsg());
                            return;
                        }
                        LocationData locationData = apiResponse.getData();
                        if (locationData == null) {
                            Logger.w("newssdk", "getLocation: data=null");
                            return;
                        }
                        province = locationData.getProvince();
                        city = locationData.getCity();
                        // These are the coordinates current when the reply arrives, which a newer
                        // fix may already have replaced.
                        savedLatitude = latitude;
                        savedLongitude = longitude;
                        savedTime = System.currentTimeMillis();
                        // Stored in the bloom_ad preferences, with coordinates as strings and the
                        // time in milliseconds.
                        AppUtils.putPref("bloom_ad", context, "Area-latitude", savedLatitude.toString());
                        AppUtils.putPref("bloom_ad",context, "Area-longitude", savedLongitude.toString());
                        AppUtils.putPref("bloom_ad",context, "Area-province", province);
                        AppUtils.putPref("bloom_ad",context, "Area-city", city);
                        AppUtils.putPref("bloom_ad",context, "Area-savedTime", savedTime);
                    }
                    // A failed request saves nothing, so the next fix that qualifies sends again.
                    @Override
                    public void onFailure(Request request, Throwable t) {
                    }
                });
    }

    /**
     * The instance is created when InstanceHolder is first accessed.
     */
    public static class InstanceHolder {
        public static LocationTracker instance = new LocationTracker();
    }
}
