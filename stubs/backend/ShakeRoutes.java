// Shake route of the backend stand-in: square/shake answers a random AI character from the "shake" seed section
// (is_follow read from the user's follow_ai list, which ai/followAi fills).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class ShakeRoutes {

    private final BackendServer server;
    private final List<JsonObject> ais = new ArrayList<>();
    private final Random random = new Random();

    ShakeRoutes(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("shake").getAsJsonObject();
        for (JsonElement ai : seed.getAsJsonArray("ais")) {
            ais.add(ai.getAsJsonObject());
        }
        server.route("square/shake", this::shake);
    }

    private synchronized Object shake(Request request) {
        String userId = request.requireUser();
        if (ais.isEmpty()) {
            return null;
        }
        JsonObject ai = ais.get(random.nextInt(ais.size())).deepCopy();
        JsonObject user = server.user(userId);
        boolean follows = user.has("follow_ai") && user.getAsJsonArray("follow_ai").contains(new JsonPrimitive(ai.get("id").getAsString()));
        ai.addProperty("is_follow", follows ? 1 : 0);
        return ai;
    }
}
