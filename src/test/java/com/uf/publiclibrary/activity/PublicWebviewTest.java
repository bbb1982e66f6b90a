package com.uf.publiclibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.Screen;
import com.uf.ufball.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-app web page (uf://publicweb): the page each webType opens, the user's token sent only to
 * the app's own host, and the app links inside a page.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicWebviewTest extends AppTest {
    private static final String PHONE = "13750080011";

    @BeforeClass
    public static void users() throws Exception {
        AppServer.register(PHONE, "abc123", "看网页");
    }

    @Test
    public void theMatchPageOfAnEventOpensWithTheUsersToken() {
        String token = AppServer.signIn(PHONE, "abc123");
        // what the cashier opens once the accepting team has paid
        WebView page = web(open("uf://publicweb?webType=0x10&eventId=1020"));
        // The event id is appended after the event info URL, and the token follows as another
        // parameter.
        assertEquals(UrlConfig.getInstance().getEventInfoUrl() + "1020&token=" + token, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theTokenGoesOnlyToTheAppsOwnHost() {
        String token = AppServer.signIn(PHONE, "abc123");
        // Uri.encode keeps the inner URL's ? and = inside the url parameter instead of splitting
        // the route's query.
        WebView own = web(open("uf://publicweb?webType=0x20&url=" + Uri.encode("https://m.matchhub.example/ad?id=3")));
        // A URL that already has a query gets &token appended; the other host below gets nothing
        // appended.
        assertEquals("https://m.matchhub.example/ad?id=3&token=" + token, shadowOf(own).getLastLoadedUrl());
        WebView other = web(open("uf://publicweb?webType=0x20&url=" + Uri.encode("https://ads.other.example/ad?id=3")));
        assertEquals("https://ads.other.example/ad?id=3", shadowOf(other).getLastLoadedUrl());
        // Without a webType the url is still loaded, and a URL with no query gets ?token.
        WebView plain = web(open("uf://publicweb?url=" + Uri.encode("https://matchhub.example/news")));
        assertEquals("https://matchhub.example/news?token=" + token, shadowOf(plain).getLastLoadedUrl());
    }

    @Test
    public void appLinksInAPageOpenTheirScreenAndOtherLinksStayInThePage() {
        AppServer.signIn(PHONE, "abc123");
        Activity activity = open("uf://publicweb?webType=0x17");
        WebView page = web(activity);
        // Calling shouldOverrideUrlLoading directly reproduces a tapped link without loading any
        // page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "uf://teamPlayerDetail?userId=7");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamPlayerDetailActivity.class.getName(), next.getComponent().getClassName());
        // The query parameter reaches the started screen as a string extra.
        assertEquals("7", next.getStringExtra("userId"));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:075512345678");
        // A tel: link is handed to the system as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://matchhub.example/page/rules.htm");
        // An ordinary web link is loaded into the same WebView rather than leaving the page.
        assertEquals("https://matchhub.example/page/rules.htm", shadowOf(page).getLastLoadedUrl());
    }

    private static Activity open(String route) {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), route);
        return Screen.started(Robolectric.buildActivity(PublicWebview.class, intent).setup()).get();
    }

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }
}
