/*
 * Gives tests one shared server and two ways to reach it. call sends plain form POSTs straight to
 * the server's endpoints. signIn uses the app's own Retrofit login and keeps the token and user id
 * where the app keeps them. start creates the server on first use and sets the system property
 * named by BaseApplication.HOST_PROPERTY to the address server.start() returns. register,
 * inTeamNamed and collected build on call, while inTeamNamed and field also read the server's
 * state directly.
 */
package com.uf.ufball;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.BaseApplication;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.beanlibrary.login.PhoneLogin;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.Server;
import server.State;

/**
 * The stand-in server for tests: one per JVM (the app builds its Retrofit once), the hosts pointed
 * at it before the Application starts; data put there through the server's own calls.
 */
public final class AppServer {
    /**
     * Set once by start and never cleared, so users, teams and roles persist across all test
     * classes in the JVM.
     */
    private static Server server;

    private AppServer() {
    }

    /**
     * synchronized, so two first callers cannot create two servers. The host property is set only
     * when the server is first created.
     */
    public static synchronized Server start() {
        if (server == null) {
            server = new Server();
            System.setProperty(BaseApplication.HOST_PROPERTY, server.start());
        }
        return server;
    }

    /** A form POST to the server; returns the envelope's data (fails on an ec other than 200). */
    public static JsonObject call(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // The fields are name/value pairs, so i steps by 2, and an odd count throws on the last
        // name. Example: "a","1","b","x y" gives "a=1&b=x+y"; only values are URL-encoded.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Goes through start(), so any call also starts the server if it is not yet running.
        HttpURLConnection connection = (HttpURLConnection) new URL(start().url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and the stream closed before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // With the "\\A" delimiter, next() returns the whole body as one token. getInputStream
        // throws on an HTTP error status.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            JsonObject envelope = new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
            // Any ec other than 200 fails the call and shows the whole envelope. An envelope
            // without ec throws a NullPointerException here.
            if (envelope.get("ec").getAsInt() != 200) {
                throw new IllegalStateException(path + ": " + envelope);
            }
            // Returns data only when it is a JSON object. For an array or a missing data field the
            // whole envelope comes back, which is why collected reads "data" from the result
            // itself.
            return envelope.has("data") && envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : envelope;
        }
    }

    /** Registers the user through the server's calls. */
    public static void register(String phone, String pwd, String nickname) throws Exception {
        // The code is requested first so that lastVerifyCode can supply it to register.
        call("auth/send_verify_code.json", "phone", phone, "type", "2");
        call("auth/register.json", "registerWay", "1", "phone", phone, "pwd", pwd,
                "verifyCode", start().lastVerifyCode(phone), "nickname", nickname, "sex", "1");
    }

    /**
     * Signs in through the app's login call and keeps what LoginPresenterImpl keeps: the token and
     * the user id. Call after the Application has started. Returns the token.
     */
    public static String signIn(String phone, String pwd) {
        // toBlocking().first() waits for the single login response. If the call yields no data,
        // getToken throws.
        PhoneLogin login = RetrofitUtil.getInstance().getProxy().phoneLogin(phone, pwd, 1).toBlocking().first().getData();
        UFToken.updateToken(login.getToken());
        // Uses InitContext.context and the "spName" prefs, so it works only after the Application
        // has started.
        new SPUtil(InitContext.context, "spName").putString("userId", login.getUserId());
        return login.getToken();
    }

    /** A new user, registered and signed in; returns the token. */
    public static String registerAndSignIn(String phone, String pwd, String nickname) throws Exception {
        register(phone, pwd, nickname);
        return signIn(phone, pwd);
    }

    /** The user's team of that name: the seeded fixtures name their teams, and names are unique on the server. */
    public static String inTeamNamed(String token, String name) throws Exception {
        // Teams are looked up by name in server state. A missing team is created with city 440300;
        // an existing one is joined instead.
        State.Team team = start().state().teamByName(name);
        if (team == null) {
            return call("team/create.json", "token", token, "name", name, "cid", "440300").get("teamId").getAsString();
        }
        call("team/player_join.json", "token", token, "teamId", team.teamId);
        return team.teamId;
    }

    /** The page (text) at this address, as a web view would fetch it. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** A field that its owner keeps to itself (a server area's state, a screen's view), read by reflection. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The ids of the videos the user has collected, as the server holds them. */
    public static List<String> collected(String token) throws Exception {
        List<String> ids = new ArrayList<>();
        // Reads the data array from the whole envelope, which call returns because this data is
        // not an object.
        for (JsonElement e : call("video/collection_list.json", "token", token, "page", "1").getAsJsonArray("data")) {
            ids.add(e.getAsJsonObject().get("videoId").getAsString());
        }
        return ids;
    }
}
