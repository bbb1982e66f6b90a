/* Part of the stand-in server (see Server): everything it knows, in memory. Users, tokens, verify
 * codes, teams and the current app release live here; cities (province/city/district), match
 * groups with divisions and protocols, venues, the sign-up terms and the web pages' adverts come
 * from /server/seed.json, which no call of the app creates.
 * An area that needs state of its own keeps it in a class of its own, got by area(X.class).
 * Server calls every handler while holding this object's lock. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class State {

    /** How many teams one user may belong to (team/is_team_full.json answers 1 at this count). */
    public static final int TEAM_LIMIT = 5;

    /** Player types as the team screens read them: 1 player, 2 captain, 3 leader (the creator). */
    public static final int PLAYER = 1;
    public static final int CAPTAIN = 2;
    public static final int LEADER = 3;

    public static final class User {
        public final String userId;
        /** Changed only through State.changePhone, which keeps the phone index in step. */
        public String phone;
        public String pwd;
        public String nickname;
        public String pic;
        public int sex;
        /** "yyyy-MM" as the birthday picker sends it, or "". */
        public String birthMonth = "";
        public String pid = "";
        public String cid = "";
        public String did = "";
        public Integer height;
        public Integer weight;
        public String balance = "0.00";
        public final long registerTime = System.currentTimeMillis();

        User(String userId, String phone) {
            this.userId = userId;
            this.phone = phone;
        }
    }

    public static final class Member {
        public final String userId;
        public int playerType;
        public String positionId;
        public final long joinTime = System.currentTimeMillis();

        Member(String userId, int playerType, String positionId) {
            this.userId = userId;
            this.playerType = playerType;
            this.positionId = positionId;
        }
    }

    public static final class Team {
        public final String teamId;
        public String name;
        public String pic;
        public String cid;
        public int type;
        public int style;
        public String colorId;
        /** The join code a player must give to team/player_join.json; "" lets anyone join. */
        public String code;
        /** Members in join order, by userId. */
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** Match groups the team is enrolled in (filled by the match area). */
        public final Set<String> matchGroupIds = new LinkedHashSet<>();
        public final long createTime = System.currentTimeMillis();

        Team(String teamId) {
            this.teamId = teamId;
        }
    }

    private final JsonObject seed;
    private final Map<String, String> areaNames = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> (code type -> code). */
    private final Map<String, Map<Integer, String>> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();

    public String appName;
    public String appVersion;
    public int appBuild;
    /** Name of the release's file, served at apps/FILE. */
    public String appFile;

    public State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement p : seed.getAsJsonArray("provinces")) {
            JsonObject province = p.getAsJsonObject();
            areaNames.put(province.get("id").getAsString(), province.get("name").getAsString());
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                areaNames.put(city.get("id").getAsString(), city.get("name").getAsString());
                if (city.has("districts")) {
                    for (JsonElement d : city.getAsJsonArray("districts")) {
                        areaNames.put(d.getAsJsonObject().get("id").getAsString(), d.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
        }
        JsonObject app = seed.getAsJsonObject("app");
        setAppRelease(app.get("appName").getAsString(), app.get("version").getAsString(),
                app.get("build").getAsInt(), app.get("file").getAsString());
    }

    /** A State on /server/seed.json from the class path. */
    public static State fromSeed() {
        InputStream in = State.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            throw new IllegalStateException("/server/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new State(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed data (provinces, matchGroups, venues, app, registerProtocol, pageAds, slideAds) for areas that read it. */
    public JsonObject seed() {
        return seed;
    }

    public JsonArray seedArray(String name) {
        return seed.getAsJsonArray(name);
    }

    /** Name of a province, city or district id from the seed, or null. */
    public String areaName(String id) {
        return id == null ? null : areaNames.get(id);
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** The state object of one area (created on first use with its no-argument constructor). */
    public <T> T area(Class<T> type) {
        Object value = areas.get(type);
        if (value == null) {
            try {
                value = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, value);
        }
        return type.cast(value);
    }

    // ---- users and tokens

    public User user(String userId) {
        return users.get(userId);
    }

    public User userByPhone(String phone) {
        return usersByPhone.get(phone);
    }

    /** Gives the user a new phone (sign-in and lookups by phone follow it). */
    public void changePhone(User user, String phone) {
        usersByPhone.remove(user.phone);
        user.phone = phone;
        usersByPhone.put(phone, user);
    }

    public User addUser(String phone) {
        User user = new User(newId(), phone);
        users.put(user.userId, user);
        usersByPhone.put(phone, user);
        return user;
    }

    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userId);
        return token;
    }

    /** The user a token was issued to, or null for a missing, unknown or dropped token. */
    public User userForToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    // ---- verify codes

    /** Makes and keeps a new 6-digit code for phone and type; nothing but the state holds it. */
    public String newCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        Map<Integer, String> byType = codes.get(phone);
        if (byType == null) {
            byType = new HashMap<>();
            codes.put(phone, byType);
        }
        byType.put(type, code);
        lastCodes.put(phone, code);
        return code;
    }

    public boolean codeMatches(String phone, int type, String code) {
        Map<Integer, String> byType = codes.get(phone);
        return byType != null && code != null && code.equals(byType.get(type));
    }

    /** Forgets a code once it has been used to register or log in. */
    public void useCode(String phone, int type) {
        Map<Integer, String> byType = codes.get(phone);
        if (byType != null) {
            byType.remove(type);
        }
    }

    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    // ---- teams

    public Team team(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    public Team teamByName(String name) {
        for (Team team : teams.values()) {
            if (team.name.equals(name)) {
                return team;
            }
        }
        return null;
    }

    public Team addTeam(User leader, String positionId) {
        Team team = new Team(newId());
        team.members.put(leader.userId, new Member(leader.userId, LEADER, positionId));
        teams.put(team.teamId, team);
        return team;
    }

    /** The teams the user belongs to, oldest first. */
    public List<Team> teamsOf(User user) {
        List<Team> result = new ArrayList<>();
        for (Team team : teams.values()) {
            if (team.members.containsKey(user.userId)) {
                result.add(team);
            }
        }
        return result;
    }

    /** All teams that still have members (a disbanded team has none), oldest first (for searches). */
    public List<Team> teams() {
        List<Team> result = new ArrayList<>();
        for (Team team : teams.values()) {
            if (!team.members.isEmpty()) {
                result.add(team);
            }
        }
        return result;
    }

    // ---- app release

    /** Sets the release the server offers (common/app_update.json). */
    public void setAppRelease(String appName, String version, int build, String file) {
        this.appName = appName;
        this.appVersion = version;
        this.appBuild = build;
        this.appFile = file;
    }
}
