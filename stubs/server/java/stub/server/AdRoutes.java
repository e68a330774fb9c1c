/*
 * Part of the SDK server stand-in (see ApiServer): the ads config and the event report.
 * GET /config/sdk/getMaterials?appId=... answers the materials file a run gives it (its JSON is
 * the answer's "data"), read anew on each request. POST /report/event takes one event
 * ({"event":id,"properties":{...},...}); the server keeps it in `received`.
 */
package stub.server;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AdRoutes {

    /** The materials JSON the server serves; null = none (the answer then has no "data"). */
    public static volatile File materialsFile;

    private AdRoutes() {
    }

    static void register(ApiServer server) {
        server.route("/config/sdk/getMaterials", (body, query) -> {
            String appId = query.get("appId");
            if (appId == null || appId.isEmpty()) {
                return ApiServer.fail(400, "appId needed");
            }
            File file = materialsFile;
            if (file == null || !file.isFile()) {
                return ApiServer.fail(404, "no materials for " + appId);
            }
            try {
                return ApiServer.ok(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                return ApiServer.fail(500, "materials unreadable: " + e.getMessage());
            }
        });
        server.route("/report/event", (body, query) -> {
            if (!body.has("event")) {
                return ApiServer.fail(400, "event needed");
            }
            return ApiServer.ok(null);
        });
    }
}
