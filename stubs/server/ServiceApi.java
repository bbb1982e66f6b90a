/* Part of the stand-in server (see Server): the service tab: service navigation, app links.
 * The nav flags come from ServiceNav (state.area(ServiceNav.class)); the other apps the service
 * tab offers to install come from /server/seed_service.json ("apps": appId, appName, version,
 * file), which no call of the app creates. Each app's file is served here (GET apps/FILE, a small
 * placeholder, no real package) and common/get_app_url.json answers that address of this server. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.beanlibrary.service.ServiceNavBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

final class ServiceApi {

    /** Path under which the apps' files are served. */
    static final String APPS = "apps/";

    private ServiceApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
        final JsonObject seed = seed();

        // 1 = yes, 0 = no (the app shows a row only for 1).
        server.postWithToken("user/service_nav.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                ServiceNav nav = state.area(ServiceNav.class);
                return Beans.make(ServiceNavBean.class,
                        "isAppointMember", nav.isAppointMember(call.user.userId) ? 1 : 0,
                        "isMatchManager", nav.isMatchManager(call.user.userId) ? 1 : 0);
            }
        });

        for (JsonElement e : seed.getAsJsonArray("apps")) {
            final JsonObject app = e.getAsJsonObject();
            server.get(APPS + app.get("file").getAsString(), new Server.Handler() {
                @Override
                public Object handle(Server.Call call) {
                    return placeholder(app.get("appName").getAsString(), app.get("version").getAsString());
                }
            });
        }

        server.post("common/get_app_url.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String appId = call.required("appId");
                for (JsonElement e : seed.getAsJsonArray("apps")) {
                    JsonObject app = e.getAsJsonObject();
                    if (app.get("appId").getAsString().equals(appId)) {
                        return Beans.make(AppInfoModel.class, "appName", app.get("appName").getAsString(),
                                "version", app.get("version").getAsString(), "url", server.url() + APPS + app.get("file").getAsString());
                    }
                }
                throw new Server.Fail(Server.REFUSED, "应用不存在");
            }
        });
    }

    /** The file served for an app's release: a small placeholder, no real package. */
    static Server.Raw placeholder(String appName, String version) {
        String text = "placeholder of " + appName + " " + version;
        return new Server.Raw("application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject seed() {
        InputStream in = Server.class.getResourceAsStream("/server/seed_service.json");
        if (in == null) {
            throw new IllegalStateException("/server/seed_service.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
