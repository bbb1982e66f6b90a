package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.shown;
import static com.uf.ufball.Screen.started;
import static com.uf.ufball.Screen.text;
import static com.uf.ufball.Screen.waitForShown;
import static com.uf.ufball.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.github.mzule.activityrouter.router.Routers;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppTest;
import com.uf.ufball.AppServer;
import com.uf.ufball.MapActivity;
import com.uf.ufball.MapDeailActivity;
import com.uf.ufball.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import me.shaohui.bottomdialog.BaseBottomDialog;
import server.Matches;
import server.State;

/**
 * Challenging a team (uf://aboutwar, AboutWarFragment and the venue, service and confirm screens):
 * the order goes to the cashier, is paid from the wallet and its invitation page
 * (AboutWarSuccessActivity) shows; the form's checks; from the venue list, a home site added on the
 * map (MapActivity) and a venue's map (MapDeailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutWarActivityTest extends AppTest {

    @Test
    public void aChallengeAtAnOfficialVenueIsPaidAtTheCashierAndShowsItsInvitation() throws Exception {
        // The team id returned here is later compared with the event's t1Id.
        String teamId = War.teamInDivision("13750090001", "甲队长", "挑战甲队", "1");
        Activity war = open();
        assertEquals("甲队长", text(war, R.id.send_name));
        assertEquals("挑战甲队", text(war, R.id.select_team_text));
        // The sender's name, the team and its shirt colour are filled in from the send info before
        // anything is picked.
        assertEquals("the team's shirt colour", "红色", text(war, R.id.select_color_text));

        // A venue row and then a time row must both be tapped. The location text is updated
        // afterwards, hence the wait.
        Screen.click(shown(war, R.id.location_view));
        Screen.click(row(war, R.id.optionalRecycler, 0));
        Screen.click(row(war, R.id.time_list, 0));
        waitForText(war, R.id.location_tv, "南山体育场");
        Screen.click(shown(war, R.id.service_view));
        Screen.click(row(war, R.id.service_list, 0));
        waitForText(war, R.id.service_tv, "基础服务");
        Screen.click(shown(war, R.id.pay_type_view));
        // The second pay style is shown as "AA分单"; payTypePopup finds it in the bottom dialog.
        Screen.click(payTypePopup(war).findViewById(R.id.pay_type2));
        assertEquals("AA分单", text(war, R.id.pay_type));

        // Submitting shows a confirmation with its pay button, which repeats the shirt colour.
        Screen.click(shown(war, R.id.submit_order));
        View pay = waitForShown(war, R.id.pay);
        assertEquals("红色", text(war, R.id.war_color));
        Screen.click(pay);
        // Paying starts the cashier with the trade type and pay style as string extras, and the
        // challenge screen finishes itself.
        Intent cashier = started(war);
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("5", cashier.getStringExtra("tradeType"));
        assertEquals("1", cashier.getStringExtra("payType"));
        assertTrue(war.isFinishing());
        String eventId = cashier.getStringExtra("eventId");
        State state = AppServer.start().state();
        synchronized (state) {
            // The event exists before payment but has no t1Id until it is paid.
            assertNull("not published before it is paid", Matches.of(state).event(eventId).t1Id);
        }

        // After the wallet payment, the event's t1Id is the challenging team, and the next
        // screen's URI carries the same eventId.
        Intent next = War.payWithWallet(cashier, "5000.00");
        assertEquals("uf://aboutwar_success?eventId=" + eventId, String.valueOf(next.getData()));
        synchronized (state) {
            assertEquals(teamId, Matches.of(state).event(eventId).t1Id);
        }
        // The invitation screen is built from the returned intent, and its team name is awaited
        // because it loads after the screen opens.
        final Activity invitation = Screen.started(Robolectric.buildActivity(AboutWarSuccessActivity.class, next).setup()).get();
        waitForText(invitation, R.id.accept_team_name, "挑战甲队");
    }

    @Test
    public void theVenueComesFirstThenTheServiceThePayStyleAndASixDigitSecret() throws Exception {
        War.teamInDivision("13750090011", "乙队长", "挑战乙队", "1");
        Activity war = open();
        // The checks come in a fixed order: venue, service, pay style, then the secret; each
        // submit here fails at the first missing one.
        Screen.click(shown(war, R.id.submit_order));
        assertEquals("请先选择比赛场地", ShadowToast.getTextOfLatestToast());
        // The toast is reset because the next refusal has the same text; without the reset, the
        // assertion would pass on the old toast.
        ShadowToast.reset();
        Screen.click(shown(war, R.id.service_view));
        assertEquals("no service package without a venue", "请先选择比赛场地", ShadowToast.getTextOfLatestToast());
        // Without a venue, the service list never opens.
        assertNull(shown(war, R.id.service_list));

        Screen.click(shown(war, R.id.location_view));
        Screen.click(row(war, R.id.optionalRecycler, 0));
        Screen.click(row(war, R.id.time_list, 0));
        waitForText(war, R.id.location_tv, "南山体育场");
        Screen.click(shown(war, R.id.submit_order));
        assertEquals("请先选择服务包", ShadowToast.getTextOfLatestToast());
        Screen.click(shown(war, R.id.service_view));
        Screen.click(row(war, R.id.service_list, 0));
        waitForText(war, R.id.service_tv, "基础服务");
        Screen.click(shown(war, R.id.submit_order));
        assertEquals("请先选择结算方式", ShadowToast.getTextOfLatestToast());
        Screen.click(shown(war, R.id.pay_type_view));
        // The first pay style shows the secret field, and a four-digit secret is refused.
        Screen.click(payTypePopup(war).findViewById(R.id.pay_type1));
        ((TextView) shown(war, R.id.war_pwd)).setText("1234");
        Screen.click(shown(war, R.id.submit_order));
        assertEquals("请输入6位数密令", ShadowToast.getTextOfLatestToast());
        // After the refusal, no confirmation pay button has appeared and the screen is still open,
        // so no order was made.
        assertNull("still on the form: no confirmation, no order", shown(war, R.id.pay));
        assertFalse(war.isFinishing());
    }

    @Test
    public void theVenueListAddsANearbyPlaceOnTheMapAsTheTeamsHomeSite() throws Exception {
        String teamId = War.teamInDivision("13750090021", "丙队长", "挑战丙队", "1");
        Activity war = open();
        Screen.click(shown(war, R.id.location_view));
        // Waits for the venue list to load before the add button is tapped.
        row(war, R.id.optionalRecycler, 0);
        Screen.click(shown(war, R.id.btn_add_venu));
        Intent intent = started(war);
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

        // The user allows the location; the fix (the mock location) lists the places near it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The map is built from the intent the add button started, after the location permission
        // is granted.
        MapActivity map = Screen.started(Robolectric.buildActivity(MapActivity.class, intent).setup()).get();
        // Row 1, the second nearby place, is tapped, and its name is kept to compare with what the
        // server stores.
        View place = row(map, com.uf.ufball.R.id.nearby_recycle, 1);
        String name = Screen.text(place, com.uf.ufball.R.id.item_name);
        Screen.click(place);
        Screen.click(map.findViewById(com.uf.ufball.R.id.submit));
        Screen.waitForToast("添加主场成功");
        // A successful add finishes the map screen.
        assertTrue(map.isFinishing());

        // The team's sites are read with the same division "11" that open() uses. The single new
        // site appears as row 2 of the challenge screen's venue list.
        JsonArray sites = AppServer.call("event/venue_list.json", "token", UFToken.getToken(), "divisionId", "11",
                "teamId", teamId).getAsJsonArray("teamSites");
        assertEquals(1, sites.size());
        assertEquals(name, sites.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(name, Screen.text(row(war, R.id.optionalRecycler, 2), R.id.item_title));
    }

    @Test
    public void afterAPanTheFirstPlaceOfTheNewListIsAdded() throws Exception {
        String teamId = War.teamInDivision("13750090041", "戊队长", "挑战戊队", "1");
        Activity war = open();
        Screen.click(shown(war, R.id.location_view));
        row(war, R.id.optionalRecycler, 0);
        Screen.click(shown(war, R.id.btn_add_venu));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MapActivity map = Screen.started(Robolectric.buildActivity(MapActivity.class, started(war)).setup()).get();
        // the third of the three places near the fix is tapped, then the map is moved to Futian,
        // which lists two places with the first one marked
        Screen.click(row(map, com.uf.ufball.R.id.nearby_recycle, 2));
        ((MapView) map.findViewById(com.uf.ufball.R.id.bmapView)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.548, 114.057)));
        // The list counts as replaced only once its first row mentions Futian; until then, the old
        // rows are still shown.
        Screen.waitFor("the places in Futian", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Screen.texts(row(map, com.uf.ufball.R.id.nearby_recycle, 0)).toString().contains("福田区");
            }
        });
        // The first row of the new list is what gets added, not the row tapped before the pan.
        String first = Screen.text(row(map, com.uf.ufball.R.id.nearby_recycle, 0), com.uf.ufball.R.id.item_name);
        Screen.click(map.findViewById(com.uf.ufball.R.id.submit));
        Screen.waitForToast("添加主场成功");

        JsonArray sites = AppServer.call("event/venue_list.json", "token", UFToken.getToken(), "divisionId", "11",
                "teamId", teamId).getAsJsonArray("teamSites");
        assertEquals(first, sites.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aVenuesAddressOpensItsMap() throws Exception {
        War.teamInDivision("13750090031", "丁队长", "挑战丁队", "1");
        Activity war = open();
        Screen.click(shown(war, R.id.location_view));
        // The venue's address text is kept to compare with the map screen's fields.
        View venue = row(war, R.id.optionalRecycler, 0);
        String address = ((TextView) venue.findViewById(R.id.item_address)).getText().toString();
        Screen.click(venue.findViewById(R.id.item_address_view));
        Intent intent = started(war);
        assertEquals(MapDeailActivity.class.getName(), intent.getComponent().getClassName());

        // The title and address name are set when the map detail opens; the address line is filled
        // later, hence the wait.
        Activity map = Screen.started(Robolectric.buildActivity(MapDeailActivity.class, intent).setup()).get();
        assertEquals("场地位置", text(map, com.uf.ufball.R.id.title));
        assertEquals(address, text(map, com.uf.ufball.R.id.address_name));
        waitForText(map, com.uf.ufball.R.id.address_address, address);
    }

    // ---- data and steps

    /** The challenge screen as the schedule's challenge button opens it (with the division's send info). */
    private static Activity open() {
        // The send info is fetched synchronously by blocking on the first result of the proxy
        // call, so it is ready before the screen starts.
        AboutWarInfoBean info = RetrofitUtil.getInstance().getProxy().getAboutWarSendInfo(UFToken.getToken(), "11")
                .toBlocking().first().getData();
        // Resolving the route gives the challenge screen's intent; the extras are then added as
        // the schedule's challenge button adds them.
        Intent intent = Routers.resolve(RuntimeEnvironment.getApplication(), "uf://aboutwar");
        intent.putExtra("aboutWar", info);
        intent.putExtra("divisionId", "11");
        return Screen.started(Robolectric.buildActivity(AboutWarActivity.class, intent).setup()).get();
    }

    // ---- helpers

    private static View payTypePopup(Activity war) {
        // Looks for an added BaseBottomDialog whose dialog contains pay_type1, and returns its
        // decor view so that both pay styles can be found under it. Throws if no such dialog is
        // up.
        for (Fragment f : ((FragmentActivity) war).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseBottomDialog && f.isAdded() && ((BaseBottomDialog) f).getDialog() != null
                    && ((BaseBottomDialog) f).getDialog().findViewById(R.id.pay_type1) != null) {
                return ((BaseBottomDialog) f).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no pay style popup");
    }

    /** The row at this position of the shown list with this id, once it is loaded. */
    private static View row(final Activity activity, final int listId, final int position) throws Exception {
        // A one-element array lets the anonymous Callable hand the found list back to this method.
        final RecyclerView[] list = new RecyclerView[1];
        Screen.waitFor("row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View shown = shown(activity, listId);
                if (!(shown instanceof EasyRecyclerView)) {
                    return false;
                }
                list[0] = ((EasyRecyclerView) shown).getRecyclerView();
                // On each poll, the list is measured and laid out at 1080×1920 so that it creates
                // view holders; before a layout, findViewHolderForAdapterPosition returns null.
                list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list[0].layout(0, 0, 1080, 1920);
                // Ready only when the adapter has more items than the position and that row has a
                // holder.
                return list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > position
                        && list[0].findViewHolderForAdapterPosition(position) != null;
            }
        });
        // The list found by the last successful poll is read again to return the row's item view.
        return list[0].findViewHolderForAdapterPosition(position).itemView;
    }
}
