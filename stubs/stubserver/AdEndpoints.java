package stubserver;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for ad SDK A's config server: /open/config answers the ad config of the posted app id
 * from stubs/data/ad_config.json (vendors with weights, slots of each type with weighted entries,
 * the click and report settings). Its reports go to StubServer's /open/report.
 */
public class AdEndpoints {
    static Object config(Map<String, String> query, String body) throws IOException {
        String appId = StubServer.form(body).get("appId");
        JsonElement config = appId == null ? null : StubServer.data("ad_config.json").getAsJsonObject().get(appId);
        return config == null ? StubServer.answer(1, "unknown app", null) : StubServer.answer(0, "ok", config);
    }
}
