/* Part of the stand-in server (see Server): app-wide calls. The release that common/app_update.json
 * offers (seed.json "app": appName, version, build, file; State.setAppRelease) is served at this
 * server's address (GET apps/FILE, a small placeholder, no real package), as ServiceApi serves the
 * other apps. */
package server;

import com.uf.basiclibrary.http.down.model.AppInfoModel;

final class CommonApi {

    private CommonApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        final Server.Handler release = new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return ServiceApi.placeholder(state.appName, state.appVersion);
            }
        };

        // The app sends its build number; a newer release in the state is answered with its
        // AppInfoModel, an app that is up to date gets no data.
        server.post("common/app_update.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                int build = call.intParam("build", 0);
                if (build >= state.appBuild) {
                    return null;
                }
                String path = ServiceApi.APPS + state.appFile;
                server.get(path, release);
                return Beans.make(AppInfoModel.class, "appName", state.appName, "version", state.appVersion, "url", server.url() + path);
            }
        });
    }
}
