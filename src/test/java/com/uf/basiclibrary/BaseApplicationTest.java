package com.uf.basiclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.api.UrlConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @BeforeClass
    public static void pointHostsHere() {
        System.setProperty(BaseApplication.HOST_PROPERTY, "http://127.0.0.1:1/");
    }

    @Test
    public void startSetsContextsAndEveryHostFromTheSetting() {
        assertSame(RuntimeEnvironment.getApplication(), InitContext.context);
        assertEquals("http://127.0.0.1:1/ad/get_page_ad.htm?disPosition=1", UrlConstant.getInstance().HOME_AD());
        assertEquals("http://127.0.0.1:1/page/team_data.htm?teamId=", UrlConfig.getInstance().getTeamDataUrl());
    }
}
