/*
 * Builds a match fixture in the order the server needs: the owner's account and app login, the
 * city prefs, the team, a second member, then an enrolment listing both players.
 */
package com.uf.ufball;

import com.google.gson.JsonObject;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.utils.SPUtil;

/**
 * A signed-in user whose team plays in a match: put on the server through its own calls, as the
 * start and the tests need it.
 */
public final class Demo {
    /** The match of seed match group 1 (seed_home.json), in the city 440300. */
    public static final String MATCH_NAME = "城市足球联赛深圳站";

    private Demo() {
    }

    /**
     * Registers, signs in through the app's login call, creates a team, has a second player (phone
     * + "1" at the end replaced) join it and enrols both in division 11.
     */
    public static String signInWithTeamInMatch(String phone, String pwd, String nickname, String teamName) throws Exception {
        AppServer.register(phone, pwd, nickname);
        String token = AppServer.signIn(phone, pwd);
        // The city the user picked on the city screen, kept where that screen keeps it.
        SPUtil prefs = new SPUtil(InitContext.context, "spName");
        // Same prefs file and keys as the city screen, so the home tab loads the matches of city
        // 440300.
        prefs.putString("cityId", "440300");
        prefs.putString("city", "深圳市");
        JsonObject team = AppServer.call("team/create.json", "token", token, "name", teamName, "cid", "440300");
        String teamId = team.get("teamId").getAsString();
        // The mate's phone replaces the last digit with 9, or with 8 when it already ends in 9, so
        // it never equals the owner's phone.
        String mate = phone.substring(0, phone.length() - 1) + (phone.endsWith("9") ? "8" : "9");
        AppServer.register(mate, pwd, nickname + "队友");
        // The mate logs in through a direct server call, so the app's stored token and user id
        // stay the owner's.
        JsonObject mateLogin = AppServer.call("auth/login.json", "phone", mate, "pwd", pwd, "type", "1");
        AppServer.call("team/player_join.json", "token", mateLogin.get("token").getAsString(), "teamId", teamId);
        // userList has comma-separated entries, each a user id, a dash and a number: 10 for the
        // owner (from prefs), 9 for the mate.
        AppServer.call("match/team_enroll_post.json", "token", token, "divisionId", "11", "teamId", teamId,
                "signPic", "sign.png", "userList", prefs.getString("userId", "") + "-10," + mateLogin.get("userId").getAsString() + "-9");
        return token;
    }
}
