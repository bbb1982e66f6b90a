/* Stand-in for AndroidVideoCache (com.danikula:videocache, not served): the local caching proxy
 * the players go through. No proxy runs here, so getProxyUrl hands back the address as given, as
 * the real library does when its proxy is not reachable. */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /**
     * Also unchanged for a cached video, unlike the library.
     */
    public String getProxyUrl(String url) {
        return url;
    }

    public void shutdown() {
    }
}
