package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for ad SDK B's config server: getConfig?userName= answers the config that
 * stubs/data/zy_configs.json keeps for that user name, or error code 1 for a name it doesn't know.
 */
class ZyEndpoints {

    static Object getConfig(Map<String, String> query, String body) throws IOException {
        JsonElement config = StubServer.data("zy_configs.json").getAsJsonObject().get(String.valueOf(query.get("userName")));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", config == null ? 1 : 0);
        answer.addProperty("msg", config == null ? "unknown user" : "ok");
        if (config != null) {
            answer.add("data", config);
        }
        return answer;
    }
}
