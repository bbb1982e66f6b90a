/*
 * Starts the shared test server and checks the state the application start leaves: InitContext
 * holds Robolectric's application, and both URL holders build their addresses on the server's URL.
 */
package com.uf.basiclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest extends AppTest {

    /** The one server of the test JVM sets the host setting (see AppServer). */

    @Test
    public void startSetsContextsAndEveryHostFromTheSetting() {
        String host = AppServer.start().url();
        assertSame(RuntimeEnvironment.getApplication(), InitContext.context);
        // Each expected address is the host followed by a fixed path, so a mismatch means that
        // holder kept another host.
        assertEquals(host + "ad/get_page_ad.htm?disPosition=1", UrlConstant.getInstance().HOME_AD());
        assertEquals(host + "page/team_data.htm?teamId=", UrlConfig.getInstance().getTeamDataUrl());
    }
}
