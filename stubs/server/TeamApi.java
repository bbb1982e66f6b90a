/* Part of the stand-in server (see Server): teams, their members, and the user's teams.
 * The team page (team area state in TeamState: dismissed teams and albums; colour and position
 * names from /server/seed_team.json, the same lists as the app's assets):
 * - team/profile.json (token, teamId) -> TeamDetailBean; playerType, positionId/positionName are
 *   the caller's in the team (playerType null for a non-member); teamCode only for the leader
 * - team/player_list.json (token, teamId, page) -> leader, captain, then players in join order
 * - team/set_player_type.json (token, userId, teamId, playerType): the leader makes a player
 *   captain (2; the former captain becomes a player), a player again (1) or leader (3; the
 *   leader becomes a player)
 * - team/remove_player.json (token, userId, teamId): the leader removes anyone else, the
 *   captain removes players
 * - team/update_team.json (token, teamId, name, pic, cid, type, style, colorId, code,
 *   positionId): the leader edits the team (fields not sent stay; positionId is the leader's)
 * - team/player_quit.json (token, teamId): a member other than the leader leaves
 * - team/dismiss.json (token, teamId): the leader disbands the team; it has no members after
 *   and answers "球队已解散"
 * - team/album_add.json (token, teamId, albumMemo, photoList: URLs as a JSON array or joined by
 *   ",", matchGroupId), team/album_list.json (token, teamId, page; newest first),
 *   team/album_delete.json (token, albumId; the publisher only)
 * - GET page/team_data.htm?teamId=, sjt/index.htm?teamId= : the team's data page (Pages.Page) */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TeamApi {

    private TeamApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        // data 1 = the user is in TEAM_LIMIT teams already, 2 = may create or join one more
        server.postWithToken("team/is_team_full.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return state.teamsOf(call.user).size() >= State.TEAM_LIMIT ? 1 : 2;
            }
        });

        server.postWithToken("team/create.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String name = call.required("name");
                checkRoom(state, call.user);
                if (state.teamByName(name) != null) {
                    throw new Server.Fail(Server.REFUSED, "球队名称已存在");
                }
                State.Team team = state.addTeam(call.user, AuthApi.orEmpty(call.param("positionId")));
                team.name = name;
                team.pic = AuthApi.orEmpty(call.param("pic"));
                team.cid = AuthApi.orEmpty(call.param("cid"));
                team.type = call.intParam("type", 0);
                team.style = call.intParam("style", 0);
                team.colorId = AuthApi.orEmpty(call.param("colorId"));
                team.code = AuthApi.orEmpty(call.param("code"));
                return myTeam(team);
            }
        });

        server.postWithToken("team/player_join.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = liveTeam(state, call.required("teamId"));
                if (team == null) {
                    throw new Server.Fail(Server.REFUSED, "球队不存在");
                }
                if (team.members.containsKey(call.user.userId)) {
                    throw new Server.Fail(Server.REFUSED, "已经加入该球队");
                }
                if (!team.code.isEmpty() && !team.code.equals(AuthApi.orEmpty(call.param("code")))) {
                    throw new Server.Fail(Server.REFUSED, "球队暗号错误");
                }
                checkRoom(state, call.user);
                team.members.put(call.user.userId, new State.Member(call.user.userId, State.PLAYER, ""));
                tellLeader(state, team, call.user);
                return myTeam(team);
            }
        });

        server.postWithToken("user/my_teams.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return myTeams(state.teamsOf(call.user), null);
            }
        });

        // An empty matchGroupId gives all of the user's teams, else those enrolled in that group.
        server.postWithToken("match/my_teams.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String matchGroupId = AuthApi.orEmpty(call.param("matchGroupId"));
                return myTeams(state.teamsOf(call.user), matchGroupId.isEmpty() ? null : matchGroupId);
            }
        });

        installTeamPage(server);
    }

    /** Sends the team's leader a team message that user has joined. */
    private static void tellLeader(State state, State.Team team, State.User user) {
        for (State.Member member : team.members.values()) {
            if (member.playerType == State.LEADER) {
                String name = user.nickname == null || user.nickname.isEmpty() ? user.phone : user.nickname;
                state.area(Messages.class).send(member.userId, team.teamId, Messages.TEAM, team.name, team.pic,
                        "新队员加入", name + "加入了球队" + team.name);
            }
        }
    }

    private static void checkRoom(State state, State.User user) {
        if (state.teamsOf(user).size() >= State.TEAM_LIMIT) {
            throw new Server.Fail(Server.REFUSED, "球队数量已达上限");
        }
    }

    private static List<MyTeamBean> myTeams(List<State.Team> teams, String matchGroupId) {
        List<MyTeamBean> result = new ArrayList<>();
        for (State.Team team : teams) {
            if (matchGroupId == null || team.matchGroupIds.contains(matchGroupId)) {
                result.add(myTeam(team));
            }
        }
        return result;
    }

    /** A team as the user's list shows it; flag 1 = the user has joined it. */
    static MyTeamBean myTeam(State.Team team) {
        return Beans.make(MyTeamBean.class, "teamId", team.teamId, "teamName", team.name, "teamPic", team.pic, "flag", 1);
    }

    static final int PLAYERS_PAGE_SIZE = 20;
    static final int ALBUMS_PAGE_SIZE = 10;

    /** The team page's state: disbanded teams, albums, and the colour and position names. */
    static final class TeamState {
        boolean loaded;
        final Map<String, String> colors = new LinkedHashMap<>();
        final Map<String, String> positions = new LinkedHashMap<>();
        final Set<String> dismissed = new HashSet<>();
        /** Albums of all teams, oldest first. */
        final List<Album> albums = new ArrayList<>();

        TeamState() {
        }
    }

    static final class Album {
        String albumId;
        String teamId;
        String userId;
        String memo;
        String matchGroupId;
        final List<String> photos = new ArrayList<>();
        long time;
    }

    private static void installTeamPage(final Server server) {
        final State state = server.state();

        server.postWithToken("team/profile.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                TeamState ts = teamState(state);
                State.Team team = knownTeam(state, call.required("teamId"));
                State.Member me = team.members.get(call.user.userId);
                String manager = "";
                int ages = 0;
                int aged = 0;
                for (State.Member member : team.members.values()) {
                    State.User user = state.user(member.userId);
                    if (member.playerType == State.LEADER) {
                        manager = nameOf(user);
                    }
                    Integer age = UserApi.age(user.birthMonth);
                    if (age != null) {
                        ages += age;
                        aged++;
                    }
                }
                String positionId = me == null ? "" : AuthApi.orEmpty(me.positionId);
                return Beans.make(TeamDetailBean.class,
                        "teamId", team.teamId,
                        "teamName", team.name,
                        "teamPic", team.pic,
                        "cid", team.cid,
                        "managerNickname", manager,
                        "ageTag", aged == 0 ? "" : "平均年龄" + Math.round((float) ages / aged) + "岁",
                        "teamType", team.type,
                        "teamStyle", team.style,
                        "teamCode", me != null && me.playerType == State.LEADER ? team.code : null,
                        "teamColorId", team.colorId,
                        "teamColorName", AuthApi.orEmpty(ts.colors.get(team.colorId)),
                        "playerType", me == null ? null : me.playerType,
                        "positionId", positionId,
                        "positionName", AuthApi.orEmpty(ts.positions.get(positionId)));
            }
        });

        server.postWithToken("team/player_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                TeamState ts = teamState(state);
                State.Team team = state.team(call.required("teamId"));
                List<TeamPlayerInfoBean> result = new ArrayList<>();
                if (team == null) {
                    throw new Server.Fail(Server.REFUSED, "球队不存在");
                }
                List<State.Member> ordered = new ArrayList<>();
                for (int type : new int[]{State.LEADER, State.CAPTAIN, State.PLAYER}) {
                    for (State.Member member : team.members.values()) {
                        if (member.playerType == type) {
                            ordered.add(member);
                        }
                    }
                }
                int page = Math.max(1, call.intParam("page", 1));
                int from = (page - 1) * PLAYERS_PAGE_SIZE;
                for (int i = from; i < ordered.size() && i < from + PLAYERS_PAGE_SIZE; i++) {
                    State.Member member = ordered.get(i);
                    State.User user = state.user(member.userId);
                    result.add(Beans.make(TeamPlayerInfoBean.class,
                            "userId", user.userId,
                            "nickname", nameOf(user),
                            "pic", user.pic,
                            "positionName", AuthApi.orEmpty(ts.positions.get(member.positionId)),
                            "playerType", member.playerType));
                }
                return result;
            }
        });

        server.postWithToken("team/set_player_type.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = knownTeam(state, call.required("teamId"));
                State.Member me = memberOf(team, call.user);
                if (me.playerType != State.LEADER) {
                    throw new Server.Fail(Server.REFUSED, "只有领队可以设置队员身份");
                }
                State.Member target = otherMember(team, call.required("userId"), me);
                int playerType = call.intParam("playerType", 0);
                if (playerType == State.CAPTAIN) {
                    for (State.Member member : team.members.values()) {
                        if (member.playerType == State.CAPTAIN) {
                            member.playerType = State.PLAYER;
                        }
                    }
                    target.playerType = State.CAPTAIN;
                } else if (playerType == State.PLAYER) {
                    target.playerType = State.PLAYER;
                } else if (playerType == State.LEADER) {
                    target.playerType = State.LEADER;
                    me.playerType = State.PLAYER;
                } else {
                    throw new Server.Fail(Server.BAD_REQUEST, "参数playerType无效");
                }
                return null;
            }
        });

        server.postWithToken("team/remove_player.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = knownTeam(state, call.required("teamId"));
                State.Member me = memberOf(team, call.user);
                State.Member target = otherMember(team, call.required("userId"), me);
                boolean allowed = me.playerType == State.LEADER
                        || (me.playerType == State.CAPTAIN && target.playerType == State.PLAYER);
                if (!allowed) {
                    throw new Server.Fail(Server.REFUSED, "无权移除该球员");
                }
                team.members.remove(target.userId);
                return null;
            }
        });

        server.postWithToken("team/update_team.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = knownTeam(state, call.required("teamId"));
                State.Member me = memberOf(team, call.user);
                if (me.playerType != State.LEADER) {
                    throw new Server.Fail(Server.REFUSED, "只有领队可以修改球队信息");
                }
                String name = call.required("name");
                State.Team named = state.teamByName(name);
                if (named != null && named != team) {
                    throw new Server.Fail(Server.REFUSED, "球队名称已存在");
                }
                team.name = name;
                if (!AuthApi.orEmpty(call.param("pic")).isEmpty()) {
                    team.pic = call.param("pic");
                }
                if (call.param("cid") != null) {
                    team.cid = call.param("cid");
                }
                team.type = call.intParam("type", team.type);
                team.style = call.intParam("style", team.style);
                if (call.param("colorId") != null) {
                    team.colorId = call.param("colorId");
                }
                if (call.param("code") != null) {
                    team.code = call.param("code");
                }
                if (call.param("positionId") != null) {
                    me.positionId = call.param("positionId");
                }
                return null;
            }
        });

        server.postWithToken("team/player_quit.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = knownTeam(state, call.required("teamId"));
                State.Member me = memberOf(team, call.user);
                if (me.playerType == State.LEADER) {
                    throw new Server.Fail(Server.REFUSED, "领队不能退出球队，请先移交或解散球队");
                }
                team.members.remove(me.userId);
                return null;
            }
        });

        server.postWithToken("team/dismiss.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = knownTeam(state, call.required("teamId"));
                if (memberOf(team, call.user).playerType != State.LEADER) {
                    throw new Server.Fail(Server.REFUSED, "只有领队可以解散球队");
                }
                team.members.clear();
                teamState(state).dismissed.add(team.teamId);
                return null;
            }
        });

        server.postWithToken("team/album_add.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = knownTeam(state, call.required("teamId"));
                memberOf(team, call.user);
                Album album = new Album();
                String photos = call.required("photoList");
                if (photos.startsWith("[")) {
                    for (JsonElement e : JsonParser.parseString(photos).getAsJsonArray()) {
                        album.photos.add(e.getAsString());
                    }
                } else {
                    for (String photo : photos.split(",")) {
                        if (!photo.trim().isEmpty()) {
                            album.photos.add(photo.trim());
                        }
                    }
                }
                if (album.photos.isEmpty()) {
                    throw new Server.Fail(Server.BAD_REQUEST, "缺少参数photoList");
                }
                album.albumId = state.newId();
                album.teamId = team.teamId;
                album.userId = call.user.userId;
                album.memo = AuthApi.orEmpty(call.param("albumMemo")).trim();
                album.matchGroupId = AuthApi.orEmpty(call.param("matchGroupId"));
                album.time = System.currentTimeMillis();
                teamState(state).albums.add(album);
                if (!album.matchGroupId.isEmpty()) {
                    MatchApi.addAlbum(state, album.matchGroupId, album.albumId, team, call.user,
                            album.time / 1000, album.memo, album.photos);
                }
                return photo(state, album);
            }
        });

        server.postWithToken("team/album_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = knownTeam(state, call.required("teamId"));
                List<Album> albums = new ArrayList<>();
                for (Album album : teamState(state).albums) {
                    if (album.teamId.equals(team.teamId)) {
                        albums.add(0, album);
                    }
                }
                int page = Math.max(1, call.intParam("page", 1));
                List<TeamPhotoBean> result = new ArrayList<>();
                int from = (page - 1) * ALBUMS_PAGE_SIZE;
                for (int i = from; i < albums.size() && i < from + ALBUMS_PAGE_SIZE; i++) {
                    result.add(photo(state, albums.get(i)));
                }
                return result;
            }
        });

        server.postWithToken("team/album_delete.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String albumId = call.required("albumId");
                List<Album> albums = teamState(state).albums;
                for (Album album : albums) {
                    if (album.albumId.equals(albumId)) {
                        if (!album.userId.equals(call.user.userId)) {
                            throw new Server.Fail(Server.REFUSED, "只能删除自己发布的照片");
                        }
                        albums.remove(album);
                        return null;
                    }
                }
                throw new Server.Fail(Server.REFUSED, "照片不存在");
            }
        });

        // The team's data page; the team's QR code (TeamInfoModifyFragment) names sjt/index.htm
        Pages.Page teamPage = new Pages.Page("球队数据") {
            @Override
            String body(Server.Call call) {
                State.Team team = liveTeam(state, call.param("teamId"));
                if (team == null) {
                    throw new Server.Fail(Server.REFUSED, "球队不存在");
                }
                int albums = 0;
                for (Album album : teamState(state).albums) {
                    if (album.teamId.equals(team.teamId)) {
                        albums++;
                    }
                }
                return "<h1>" + Pages.esc(team.name) + "</h1><p>队员 " + team.members.size() + " 人</p><p>相册 "
                        + albums + " 组</p>";
            }
        };
        server.get("page/team_data.htm", teamPage);
        server.get("sjt/index.htm", teamPage);
    }

    /** The team area's state, with the names from /server/seed_team.json read on first use. */
    static TeamState teamState(State state) {
        TeamState ts = state.area(TeamState.class);
        if (!ts.loaded) {
            JsonObject seed = readSeed();
            for (JsonElement e : seed.getAsJsonArray("colors")) {
                ts.colors.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString());
            }
            for (JsonElement e : seed.getAsJsonArray("positions")) {
                ts.positions.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString());
            }
            ts.loaded = true;
        }
        return ts;
    }

    private static JsonObject readSeed() {
        InputStream in = Server.class.getResourceAsStream("/server/seed_team.json");
        if (in == null) {
            throw new IllegalStateException("/server/seed_team.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The team, or null when there is none with this id or it has been disbanded. */
    static State.Team liveTeam(State state, String teamId) {
        State.Team team = state.team(teamId);
        return team == null || teamState(state).dismissed.contains(team.teamId) ? null : team;
    }

    private static State.Team knownTeam(State state, String teamId) {
        State.Team team = state.team(teamId);
        if (team == null) {
            throw new Server.Fail(Server.REFUSED, "球队不存在");
        }
        if (teamState(state).dismissed.contains(team.teamId)) {
            throw new Server.Fail(Server.REFUSED, "球队已解散");
        }
        return team;
    }

    private static State.Member memberOf(State.Team team, State.User user) {
        State.Member member = team.members.get(user.userId);
        if (member == null) {
            throw new Server.Fail(Server.REFUSED, "您不是该球队的球员");
        }
        return member;
    }

    /** Another member of the team than me. */
    private static State.Member otherMember(State.Team team, String userId, State.Member me) {
        State.Member member = team.members.get(userId);
        if (member == null) {
            throw new Server.Fail(Server.REFUSED, "该球员不在球队中");
        }
        if (member == me) {
            throw new Server.Fail(Server.REFUSED, "不能对自己操作");
        }
        return member;
    }

    private static String nameOf(State.User user) {
        return user.nickname == null || user.nickname.isEmpty() ? user.phone : user.nickname;
    }

    private static TeamPhotoBean photo(State state, Album album) {
        State.Team team = state.team(album.teamId);
        String matchName = "";
        if (!album.matchGroupId.isEmpty()) {
            JsonArray groups = state.seedArray("matchGroups");
            for (JsonElement e : groups) {
                JsonObject group = e.getAsJsonObject();
                if (album.matchGroupId.equals(group.get("matchGroupId").getAsString())) {
                    matchName = group.get("matchGroupName").getAsString();
                }
            }
        }
        return Beans.make(TeamPhotoBean.class,
                "albumId", album.albumId,
                "teamId", team.teamId,
                "teamName", team.name,
                "userId", album.userId,
                "nickname", nameOf(state.user(album.userId)),
                "createDate", String.valueOf(album.time / 1000),
                "albumMemo", album.memo,
                "matchGroupId", album.matchGroupId,
                "matchName", matchName,
                "photoList", new ArrayList<>(album.photos));
    }
}
