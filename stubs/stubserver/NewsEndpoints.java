package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the news SDK's server. POST /news with the form field api: "config" answers the
 * SDK's params (news_config.json), "list" the news of a channel and "detail" one item by id
 * (news.json, the channels with their items). An item's age in minutes becomes its date.
 */
class NewsEndpoints {

    static Object news(Map<String, String> query, String body) throws IOException {
        Map<String, String> form = StubServer.form(body);
        String api = String.valueOf(form.get("api"));
        if (api.equals("config")) {
            return StubServer.answer(0, "ok", StubServer.data("news_config.json"));
        }
        JsonObject channels = StubServer.data("news.json").getAsJsonObject();
        if (api.equals("list")) {
            String channel = form.get("channel");
            if (channel == null || !channels.has(channel)) {
                return StubServer.answer(1, "unknown channel", null);
            }
            JsonArray items = new JsonArray();
            for (JsonElement item : channels.getAsJsonArray(channel)) {
                items.add(dated(item.getAsJsonObject()));
            }
            return StubServer.answer(0, "ok", items);
        }
        if (api.equals("detail")) {
            for (Map.Entry<String, JsonElement> channel : channels.entrySet()) {
                for (JsonElement item : channel.getValue().getAsJsonArray()) {
                    if (item.getAsJsonObject().get("id").getAsString().equals(form.get("id"))) {
                        return StubServer.answer(0, "ok", dated(item.getAsJsonObject()));
                    }
                }
            }
            return StubServer.answer(2, "unknown id", null);
        }
        return StubServer.answer(3, "unknown api", null);
    }

    /**
     * The item with its date (UTC+8) instead of its age.
     */
    private static JsonObject dated(JsonObject item) {
        JsonObject o = item.deepCopy();
        long at = System.currentTimeMillis() - o.remove("age").getAsLong() * 60000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        o.addProperty("date", format.format(new Date(at)));
        return o;
    }
}
