// Backend stand-in (stands in for the app's server): the app's remote config and the region check.
// config/getConfigs: "params" = comma-separated group names -> [{"name":..,"list":[{"key","value","url"}]}] of the
// groups that exist, from seed.json "configs". region/check: "region" = a country code -> {"available": bool},
// true when it is in seed.json "regions".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ConfigRoutes {

    private final JsonArray groups;
    private final Set<String> regions = new HashSet<>();

    ConfigRoutes(BackendServer server) {
        groups = server.seed("configs").getAsJsonArray();
        for (JsonElement region : server.seed("regions").getAsJsonArray()) {
            regions.add(region.getAsString());
        }
        server.route("config/getConfigs", this::configs);
        server.route("region/check", this::region);
    }

    private Object configs(Request request) {
        List<String> names = Arrays.asList(String.valueOf(request.param("params")).split("\\s*,\\s*"));
        JsonArray answer = new JsonArray();
        for (JsonElement group : groups) {
            if (names.contains(group.getAsJsonObject().get("name").getAsString())) {
                answer.add(group);
            }
        }
        return answer;
    }

    private Object region(Request request) {
        String region = request.param("region");
        JsonObject answer = new JsonObject();
        answer.addProperty("available", regions.contains(region == null ? "" : region.trim().toUpperCase(Locale.ROOT)));
        return answer;
    }
}
