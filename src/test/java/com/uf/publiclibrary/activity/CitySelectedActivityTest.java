package com.uf.publiclibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.github.promeg.pinyinhelper.Pinyin;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.event.UpdateCityEvent;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The city picker (uf://selectcity?isback=0|1): after login a city must be picked before the main
 * screen opens; from the home tab it shows the current city and just closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectedActivityTest extends AppTest {
    private static final String PHONE = "13750020001";

    @BeforeClass
    public static void users() throws Exception {
        // Registered once for the class; the @Before below signs in before every test.
        AppServer.register(PHONE, "abc123", "选城市");
    }

    @Before
    public void signIn() {
        AppServer.signIn(PHONE, "abc123");
    }

    @Test
    public void afterLoginThePickedCityIsKeptAndTheMainScreenOpens() throws Exception {
        final AtomicInteger cityEvents = new AtomicInteger();
        // Subscribes before the picker opens, so every city event posted while it runs is counted.
        Subscription subscription = Rxbus.getDefault().toObservable(UpdateCityEvent.class).subscribe(new Action1<UpdateCityEvent>() {
            @Override
            public void call(UpdateCityEvent event) {
                cityEvents.incrementAndGet();
            }
        });
        CitySelectedActivity picker = open("uf://selectcity?isback=0");
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.title_back).getVisibility());
        // Finding the row first also waits for the list to load before back is pressed.
        View shenzhen = row(picker, "深圳市");
        picker.onBackPressed();
        assertEquals("a city must be picked first", "请选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        Screen.click(shenzhen);
        // Unsubscribed right after the pick, so events from later tests are not counted here.
        subscription.unsubscribe();
        assertEquals("深圳市", prefs().getString("city", ""));
        assertEquals("440300", prefs().getString("cityId", ""));
        // Exactly one event is posted for one pick.
        assertEquals("the home tab is told", 1, cityEvents.get());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals("uf://main", String.valueOf(next.getData()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void fromTheHomeTabItShowsTheCurrentCityAndJustCloses() throws Exception {
        // Seeds the current city that the picker is expected to show.
        prefs().putString("city", "广州市");
        prefs().putString("cityId", "440100");
        Activity main = Screen.openTab("约球");
        Screen.tap(Screen.waitForShown(main, R.id.address_view));
        // The picker is built from the intent the home tab's address view started, so it gets the
        // route the app really uses from there.
        CitySelectedActivity picker = Screen.started(Robolectric.buildActivity(CitySelectedActivity.class,
                Screen.started(main)).setup()).get();
        assertEquals("当前城市：广州市", ((TextView) picker.findViewById(R.id.selected_city)).getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.title_back).getVisibility());

        Screen.click(row(picker, "北京市"));
        assertEquals("北京市", prefs().getString("city", ""));
        assertEquals("110100", prefs().getString("cityId", ""));
        // In this mode no activity is started; the picker only finishes.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());
        // The home tab shows the new city once it has the update, which may come after the picker
        // closes, hence the wait.
        Screen.waitForText(main, R.id.address_text, "北京市");
    }

    @Test
    public void citiesAreListedByTheInitialOfTheirPinyin() throws Exception {
        CitySelectedActivity picker = open("uf://selectcity?isback=0");
        // Called only to wait for the list to load.
        row(picker, "深圳市");
        List<String> initials = new ArrayList<>();
        RecyclerView list = ((EasyRecyclerView) picker.findViewById(R.id.city_list)).getRecyclerView();
        // Only laid-out children are read, so this checks the rows on screen, at least four of
        // them.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.text_item);
            // With an empty separator, the first character of the pinyin string is the city's
            // initial.
            initials.add(Pinyin.toPinyin(name.getText().toString(), "").substring(0, 1));
        }
        List<String> sorted = new ArrayList<>(initials);
        java.util.Collections.sort(sorted);
        assertTrue(initials.toString(), initials.size() > 3);
        assertEquals(sorted, initials);
    }

    private static CitySelectedActivity open(String route) {
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), route);
        return Screen.started(Robolectric.buildActivity(CitySelectedActivity.class, intent).setup()).get();
    }

    private static SPUtil prefs() {
        return new SPUtil(InitContext.context, "spName");
    }

    /** The row of the city list that the user sees showing this city, once the list has loaded. */
    private static View row(CitySelectedActivity picker, String city) throws Exception {
        View list = picker.findViewById(R.id.city_list);
        Screen.waitForText(list, city);
        // Waits for the city's text in the list, then returns the row that holds it, which is what
        // the tests click.
        return Screen.row(Screen.withText(list, city));
    }
}
