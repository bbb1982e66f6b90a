/* Part of the stand-in server (see Server): app-wide calls. */
package server;

import com.uf.basiclibrary.http.down.model.AppInfoModel;

final class CommonApi {

    private CommonApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        // The app sends its build number; a newer release in the state is answered with its
        // AppInfoModel, an app that is up to date gets no data.
        server.post("common/app_update.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                int build = call.intParam("build", 0);
                if (build >= state.appBuild) {
                    return null;
                }
                return Beans.make(AppInfoModel.class, "appName", state.appName, "version", state.appVersion, "url", state.appUrl);
            }
        });
    }
}
