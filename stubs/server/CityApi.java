/* Part of the stand-in server (see Server): cities for the city picker. match/city_list.json lists
 * every city of seed.json's provinces (CityListBean: cid, cname), in seed order. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.uf.beanlibrary.match.CityListBean;

import java.util.ArrayList;
import java.util.List;

final class CityApi {

    private CityApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        server.postWithToken("match/city_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                List<CityListBean> cities = new ArrayList<>();
                for (JsonElement p : state.seedArray("provinces")) {
                    for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                        JsonObject city = c.getAsJsonObject();
                        cities.add(Beans.make(CityListBean.class,
                                "cid", city.get("id").getAsString(), "cname", city.get("name").getAsString()));
                    }
                }
                return cities;
            }
        });
    }
}
