/*
 * Shared setup and steps for the challenge tests. teamInDivision drives the server through
 * AppServer.call to build a ready captain: a two-player team enrolled in division 11, a wallet
 * topped up, and a pay code. Payments are marked paid directly on the server's Wallet, so no
 * payment screen is needed. payWithWallet then works the cashier screen, reading the balance and
 * typing PAY_CODE. It only succeeds after teamInDivision has set that code and funded the wallet.
 */
package com.uf.publiclibrary.activity;

import static com.uf.ufball.Screen.started;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.utils.MoneyFormatter;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.publiclibrary.R;
import com.uf.ufball.AppServer;
import com.uf.ufball.Screen;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Wallet;

/** What the challenge tests (sending one, accepting one) set up and do alike. */
final class War {
    /**
     * One password is shared by the captain and the mate, so both can sign in with it.
     */
    static final String PWD = "abc123";
    /**
     * This must match what payWithWallet types, because set_pay_code stores it and the cashier
     * checks it digit by digit.
     */
    static final String PAY_CODE = "246135";

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private War() {
    }

    /**
     * A signed-in captain whose team (with a second player) is enrolled and paid up in division
     * 11, with 5000 in the wallet and a pay code; returns the team id.
     */
    static String teamInDivision(String phone, String nickname, String teamName, String colorId) throws Exception {
        // The mate's phone replaces the captain's last digit with 9, so "13735000001" gives
        // "13735000009".
        String mate = phone.substring(0, phone.length() - 1) + "9";
        AppServer.register(phone, PWD, nickname);
        AppServer.register(mate, PWD, nickname + "的队友");
        String token = AppServer.signIn(phone, PWD);
        // The signed-in user's id is read from the preferences that signIn filled; it comes back
        // as an empty string if none is stored.
        String userId = new SPUtil(InitContext.context, "spName").getString("userId", "");
        String teamId = AppServer.call("team/create.json", "token", token, "name", teamName, "cid", "440300", "colorId", colorId)
                .get("teamId").getAsString();
        JsonObject mateLogin = AppServer.call("auth/login.json", "phone", mate, "pwd", PWD, "type", "1");
        AppServer.call("team/player_join.json", "token", mateLogin.get("token").getAsString(), "teamId", teamId);
        // userList lists the captain's id and then the mate's id, separated by a comma, and each
        // id carries its suffix as the server expects.
        JsonObject apply = AppServer.call("match/team_enroll_post.json", "token", token, "divisionId", "11", "teamId", teamId,
                "signPic", "sign.png", "userList", userId + "-10," + mateLogin.get("userId").getAsString() + "-9");
        // paidOutside marks a trade as settled on the server, so the enrollment fee and the
        // recharge count as paid without any payment screen.
        Wallet wallet = Wallet.of(AppServer.start().state());
        wallet.paidOutside(apply.get("payId").getAsString());
        // The 5000 recharge only reaches the balance once its tradeId is marked paid here.
        wallet.paidOutside(AppServer.call("user/recharge.json", "token", token, "amount", "5000").get("tradeId").getAsString());
        // send_code has to run first, because lastVerifyCode(phone) only returns a code after one
        // has been sent.
        AppServer.call("user/send_code.json", "token", token);
        AppServer.call("user/set_pay_code.json", "token", token, "verifyCode", AppServer.start().lastVerifyCode(phone), "payCode", PAY_CODE);
        return teamId;
    }

    /** Pays the cashier's order from the wallet with the pay code; returns what the cashier opens next. */
    static Intent payWithWallet(Intent intent, String balance) throws Exception {
        // The intent must target CashierDeskActivity. Screen.started returns the controller after
        // the screen has started.
        final CashierDeskActivity cashier = Screen.started(Robolectric.buildActivity(CashierDeskActivity.class, intent).setup()).get();
        final TextView balanceText = (TextView) cashier.findViewById(R.id.blance_text);
        // The expected balance is formatted the same way the screen formats it, so the plain
        // string comparison can match.
        final String shownBalance = MoneyFormatter.formatCurrency(balance);
        Screen.waitFor("the wallet balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test also waits for the click listener, because tapping the balance before
                // the listener is attached would do nothing.
                return shownBalance.equals(balanceText.getText().toString()) && balanceText.hasOnClickListeners();
            }
        });
        Screen.click(balanceText);
        View keyboard = null;
        // The keyboard popup is found by its simple class name among the attached fragments, and
        // the last one with a view wins. If none is found, keyboard stays null and the digit loop
        // fails with a NullPointerException.
        for (Fragment f : cashier.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("KeyboardPopup") && f.getView() != null) {
                keyboard = f.getView();
            }
        }
        // Each character of PAY_CODE is pressed on the key whose text is that digit: '2', then
        // '4', and so on.
        for (char digit : PAY_CODE.toCharArray()) {
            Screen.withText(keyboard.findViewById(com.uf.basiclibrary.R.id.KeyboardView_pay), String.valueOf(digit)).performClick();
        }
        Screen.click(keyboard.findViewById(com.uf.basiclibrary.R.id.item_submit));
        // Screen.started(cashier) gives the intent the cashier launched after payment, which the
        // caller then opens as the next screen.
        Intent next = started(cashier);
        assertTrue(cashier.isFinishing());
        return next;
    }
}
