/* Part of the stand-in server (see Server): match topics, schedules, rankings, divisions, enrolment.
 * - match/group_topic_new.json: a match group's topic: the group with its current division (the
 *   team's when the team is enrolled, else the group's first), its latest albums, the tab switches
 *   and what the team's managers may do next (operateStatus 1 enrol, 2 an unpaid enrolment another
 *   manager made, 3 pay (orderId), 4 waiting for the check, 5 change players, 6 confirm the
 *   players of a paid enrolment whose division asks for it (isAffirm 1) until affirm_player.json).
 * - match/group_topic_data_new.json: a division's latest events, the organiser, the notices and
 *   whether the team has events in it.
 * - event/success_list.json: the division's agreed events (seeded fixtures and the events other
 *   areas add to Matches), optionally only the team's; page 0 the nearest page of both the past
 *   (newest first) and the future, page -n older past pages, page +n later future pages.
 * - match/team_ranking_list.json: the division's points table from the played events (win 3,
 *   draw 1); match/member_ranking_list.json: the seeded player statistics (sum and per game).
 * - match/team_list.json / match/team_player_list.json: the division's teams (seeded and enrolled)
 *   and one team's players (an enrolled team's are its enrolled players with their shirt numbers).
 * - match/team_album_list.json: the group's albums; ad/match_schedule_ad.json, ad/recommend_ad.json.
 * - match/division_list.json: the group's divisions; match/team_enroll.json: the caller and the
 *   teams they manage that are not enrolled in the group; match/team_enroll_divisions.json: the
 *   divisions the team may enrol in; match/enroll_players.json: the players to choose from (type 1
 *   enrol, 2 change the enrolled players, 3 confirm them); match/modify_enroll_user.json and
 *   match/affirm_player.json: set an enrolled team's players (HomeApi's team_enroll_post.json enrols).
 * - match/team_info_list.json / match/user_info_list.json: the teams of every division (seeded and
 *   enrolled) whose name, and their players whose nickname, holds the text searched;
 *   match/team_against_list.json: a team's played events with their scores, newest first;
 *   match/user_event_data_list.json: a player's played events with the player's figures there
 *   (the seeded eventStats), newest first. All four are paged (PAGE_SIZE).
 * Seed: /server/seed_match.json (per group: sponsor, organiser, tab switches, notices, albums, photo
 * ad; per division: the protocol, certification and confirmation switches, player limits, the
 * seeded teams, fixtures and player statistics in all and per event, the schedule ad) over the groups
 * of seed.json.
 * State: Matches (enrolments, events), Topics (the seed, the confirmed rosters). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.match.ApplyMatchInfoBean;
import com.uf.beanlibrary.match.MatchDetailDataBean;
import com.uf.beanlibrary.match.MatchDetailDynamicDataBean;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchDetailPhotoBean;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.beanlibrary.match.MatchMessageBean;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchRankingBean;
import com.uf.beanlibrary.match.MatchScheduleBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;
import com.uf.beanlibrary.match.MatchTeamBean;
import com.uf.beanlibrary.match.MatchTeamDetailBean;
import com.uf.beanlibrary.match.RankPlayerBean;
import com.uf.beanlibrary.match.RankPlayerDataBean;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.team.PlayerAgainstListBean;
import com.uf.beanlibrary.team.SearchPlayerInfoBean;
import com.uf.beanlibrary.team.SearchTeamInfoBean;
import com.uf.beanlibrary.team.TeamAgainstListBean;
import com.uf.beanlibrary.team.TeamPhotoBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MatchApi {

    static final int PAGE_SIZE = 10;
    /** How many events the topic's home tab lists. */
    static final int LATEST_SIZE = 3;
    /** How many albums the topic's home tab lists. */
    static final int ALBUM_SIZE = 3;

    /** operateStatus of match/group_topic_new.json. */
    static final int OPERATE_ENROL = 1;
    static final int OPERATE_OTHERS_UNPAID = 2;
    static final int OPERATE_PAY = 3;
    static final int OPERATE_CHECKING = 4;
    static final int OPERATE_CHANGE_PLAYERS = 5;
    static final int OPERATE_AFFIRM_PLAYERS = 6;

    /** enroll_players.json types. */
    static final int PLAYERS_ENROL = 1;
    static final int PLAYERS_CHANGE = 2;
    static final int PLAYERS_CONFIRM = 3;

    /** A player's enrollStatus: enrolled in the match group. */
    static final int PLAYER_ENROLLED = 2;

    /** The match area's seed and the rosters confirmed through affirm_player.json. */
    static final class Topics {
        JsonObject groups;
        JsonObject divisions;
        /** nextDivisionId of each division in seed.json ("0" for none). */
        final Map<String, String> nextDivision = new LinkedHashMap<>();
        /** "teamId/matchGroupId" of the enrolments whose players were confirmed. */
        final Set<String> confirmed = new HashSet<>();
        /** Albums published into a match group (addAlbum), by matchGroupId. */
        final Map<String, List<JsonObject>> published = new LinkedHashMap<>();

        JsonObject group(String matchGroupId) {
            return groups.has(matchGroupId) ? groups.getAsJsonObject(matchGroupId) : new JsonObject();
        }

        JsonObject division(String divisionId) {
            return divisions.has(divisionId) ? divisions.getAsJsonObject(divisionId) : new JsonObject();
        }
    }

    private MatchApi() {
    }

    /** Whether enrolling in the division needs the signed protocol (isSign 1), for the enrolment call. */
    static boolean needsSign(State state, Matches.Division division) {
        Integer isSign = integer(topics(state).division(division.divisionId), "isSign");
        return isSign != null && isSign == 1;
    }

    /**
     * Checks "userId-clothNo" entries for the team in the division: members only, nobody playing for
     * another team of the group, shirt numbers unique, the division's player limits.
     */
    static void checkPlayers(State state, State.Team team, Matches.Division division, List<String> entries) {
        Matches matches = Matches.of(state);
        Set<String> clothNos = new HashSet<>();
        for (String entry : entries) {
            String userId = userIdOf(entry.trim());
            if (!team.members.containsKey(userId)) {
                throw new Server.Fail(Server.REFUSED, "报名队员不是本队成员");
            }
            if (enrolledElsewhere(state, matches, team, division.group, userId)) {
                throw new Server.Fail(Server.REFUSED, "队员已代表其他球队参赛");
            }
            if (!clothNos.add(clothNoOf(entry.trim()))) {
                throw new Server.Fail(Server.REFUSED, "球衣号码重复");
            }
        }
        JsonObject seed = topics(state).division(division.divisionId);
        Integer min = integer(seed, "minPlayer");
        Integer max = integer(seed, "maxPlayer");
        if (min != null && entries.size() < min || max != null && max != 0 && entries.size() > max) {
            throw new Server.Fail(Server.REFUSED, "参赛人数不符合要求");
        }
    }

    /** An album published into the match group (e.g. by team/album_add.json with a matchGroupId). */
    static void addAlbum(State state, String matchGroupId, String albumId, State.Team team, State.User user,
                         long createDate, String albumMemo, List<String> photoList) {
        JsonObject album = new JsonObject();
        album.addProperty("albumId", albumId);
        album.addProperty("teamId", team == null ? null : team.teamId);
        album.addProperty("teamName", team == null ? null : team.name);
        album.addProperty("userId", user.userId);
        album.addProperty("nickname", user.nickname);
        album.addProperty("createDate", createDate);
        album.addProperty("albumMemo", albumMemo);
        JsonArray photos = new JsonArray();
        for (String photo : photoList) {
            photos.add(photo);
        }
        album.add("photoList", photos);
        Topics topics = topics(state);
        List<JsonObject> list = topics.published.get(matchGroupId);
        if (list == null) {
            list = new ArrayList<>();
            topics.published.put(matchGroupId, list);
        }
        list.add(album);
    }

    static Topics topics(State state) {
        Topics topics = state.area(Topics.class);
        if (topics.groups == null) {
            InputStream in = MatchApi.class.getResourceAsStream("/server/seed_match.json");
            if (in == null) {
                throw new IllegalStateException("/server/seed_match.json is not on the class path");
            }
            JsonObject seed;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                seed = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            topics.groups = seed.getAsJsonObject("groups");
            topics.divisions = seed.getAsJsonObject("divisions");
            for (JsonElement g : state.seedArray("matchGroups")) {
                for (JsonElement d : g.getAsJsonObject().getAsJsonArray("divisions")) {
                    JsonObject division = d.getAsJsonObject();
                    topics.nextDivision.put(division.get("divisionId").getAsString(),
                            division.has("nextDivisionId") ? division.get("nextDivisionId").getAsString() : "0");
                }
            }
        }
        return topics;
    }

    static void install(final Server server) {
        final State state = server.state();

        server.postWithToken("match/group_topic_new.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                Topics topics = topics(state);
                Matches.Group group = group(matches, call.required("matchGroupId"));
                State.Team team = state.team(AuthApi.orEmpty(call.param("teamId")));
                Matches.Enrolment enrolment = team == null ? null : matches.enrolment(team.teamId, group.matchGroupId);
                Matches.Division division = enrolment != null ? enrolment.division : group.divisions.get(0);
                Matches.Match match = group.match;
                JsonObject seed = topics.group(group.matchGroupId);

                MatchDetailMatchGroupBean groupBean = Beans.make(MatchDetailMatchGroupBean.class,
                        "matchGroupId", group.matchGroupId, "matchGroupName", group.matchGroupName,
                        "matchName", group.matchName(),
                        "matchLogo", match == null ? "" : match.matchLogo, "themePic", match == null ? "" : match.themePic,
                        "sponsor", string(seed, "sponsor"),
                        "beginDate", match == null ? null : match.beginDate, "endDate", match == null ? null : match.endDate,
                        "divisionId", division.divisionId, "divisionName", division.divisionName);
                List<MatchDetailPhotoBean> albumList = new ArrayList<>();
                for (JsonObject album : albums(topics, group.matchGroupId)) {
                    if (albumList.size() == ALBUM_SIZE) {
                        break;
                    }
                    albumList.add(Beans.make(MatchDetailPhotoBean.class, "teamId", string(album, "teamId"),
                            "teamName", albumTeamName(topics, album), "nickname", string(album, "nickname"),
                            "createDate", string(album, "createDate"), "albumMemo", string(album, "albumMemo"),
                            "photoList", strings(album.getAsJsonArray("photoList"))));
                }

                Integer operateStatus = null;
                String orderId = null;
                boolean manager = team != null && team.members.containsKey(call.user.userId)
                        && team.members.get(call.user.userId).playerType >= State.CAPTAIN;
                if (manager && enrolment == null) {
                    operateStatus = OPERATE_ENROL;
                } else if (manager) {
                    int status = enrolment.status();
                    if (status == Wallet.ENROLL_UNPAID) {
                        if (call.user.userId.equals(enrolment.userId)) {
                            operateStatus = OPERATE_PAY;
                            orderId = enrolment.order.orderId;
                        } else {
                            operateStatus = OPERATE_OTHERS_UNPAID;
                        }
                    } else if (status == Wallet.ENROLL_CHECKING) {
                        operateStatus = OPERATE_CHECKING;
                    } else if (status == Wallet.ENROLL_DONE && needsAffirm(topics, enrolment)) {
                        operateStatus = OPERATE_AFFIRM_PLAYERS;
                    } else if (status == Wallet.ENROLL_DONE) {
                        operateStatus = OPERATE_CHANGE_PLAYERS;
                    }
                }
                // Photos are published by the members of the group's enrolled teams.
                int isPublishStatus = 2;
                for (State.Team own : state.teamsOf(call.user)) {
                    Matches.Enrolment e = matches.enrolment(own.teamId, group.matchGroupId);
                    if (e != null && e.status() == Wallet.ENROLL_DONE) {
                        isPublishStatus = 1;
                    }
                }
                return Beans.make(MatchDetailDataBean.class, "matchGroup", groupBean, "albumList", albumList,
                        "navPicStatus", integer(seed, "navPicStatus"), "isPublishStatus", isPublishStatus,
                        "operateStatus", operateStatus, "orderId", orderId);
            }
        });

        server.postWithToken("match/group_topic_data_new.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Topics topics = topics(state);
                Matches.Division division = division(state, call);
                String teamId = AuthApi.orEmpty(call.param("teamId"));
                final long now = Wallet.now();
                List<ScheduleBean> events = events(state, division, "");
                // The events nearest to now, shown in time order.
                List<ScheduleBean> latest = new ArrayList<>(events);
                Collections.sort(latest, new Comparator<ScheduleBean>() {
                    @Override
                    public int compare(ScheduleBean a, ScheduleBean b) {
                        return Long.compare(Math.abs(seconds(a) - now), Math.abs(seconds(b) - now));
                    }
                });
                latest = new ArrayList<>(latest.subList(0, Math.min(LATEST_SIZE, latest.size())));
                Collections.sort(latest, BY_DATE);
                JsonObject seed = topics.group(division.group.matchGroupId);
                List<MatchMessageBean> contentList = new ArrayList<>();
                if (seed.has("notices")) {
                    for (JsonElement n : seed.getAsJsonArray("notices")) {
                        JsonObject notice = n.getAsJsonObject();
                        contentList.add(Beans.make(MatchMessageBean.class, "categoryName", string(notice, "categoryName"),
                                "title", string(notice, "title"), "url", string(notice, "url")));
                    }
                }
                boolean mine = !teamId.isEmpty() && !events(state, division, teamId).isEmpty();
                return Beans.make(MatchDetailDynamicDataBean.class, "latestEvents", latest,
                        "organizer", string(seed, "organizer"), "navPlayStatus", integer(seed, "navPlayStatus"),
                        "myEventStatus", mine ? 1 : 2, "contentList", contentList);
            }
        });

        server.post("ad/match_schedule_ad.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                JsonObject seed = topics(state).division(division.divisionId);
                List<String> phashList = new ArrayList<>();
                List<List<String>> pics = new ArrayList<>();
                if (seed.has("scheduleAd")) {
                    JsonObject ad = seed.getAsJsonObject("scheduleAd");
                    phashList = strings(ad.getAsJsonArray("phashList"));
                    for (JsonElement p : ad.getAsJsonArray("pics")) {
                        pics.add(strings(p.getAsJsonArray()));
                    }
                }
                return Beans.make(MatchScheduleAdBean.class, "phashList", phashList, "pics", pics);
            }
        });

        server.postWithToken("ad/recommend_ad.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Group group = group(Matches.of(state), call.required("groupId"));
                JsonObject seed = topics(state).group(group.matchGroupId);
                if (!seed.has("photoAd")) {
                    return Beans.make(RecommendAdBean.class);
                }
                JsonObject ad = seed.getAsJsonObject("photoAd");
                return Beans.make(RecommendAdBean.class, "title", string(ad, "title"), "content", string(ad, "content"),
                        "mainPic", string(ad, "mainPic"), "bottomUrl", string(ad, "bottomUrl"));
            }
        });

        server.postWithToken("event/success_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                int page = call.intParam("page", 0);
                long now = Wallet.now();
                List<ScheduleBean> past = new ArrayList<>();
                List<ScheduleBean> future = new ArrayList<>();
                for (ScheduleBean event : events(state, division, AuthApi.orEmpty(call.param("teamId")))) {
                    if (seconds(event) < now) {
                        past.add(0, event);
                    } else {
                        future.add(event);
                    }
                }
                // past is newest first: page 0 holds the first page of each side, page -n the
                // (n+1)th page of the past, page +n the (n+1)th page of the future.
                List<ScheduleBean> pastEvents = page <= 0 ? page(past, 1 - page) : new ArrayList<ScheduleBean>();
                List<ScheduleBean> futureEvents = page >= 0 ? page(future, page + 1) : new ArrayList<ScheduleBean>();
                return Beans.make(MatchScheduleBean.class, "pastEvents", pastEvents, "futureEvents", futureEvents);
            }
        });

        server.postWithToken("match/team_ranking_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                int page = Math.max(1, call.intParam("page", 1));
                List<MatchRankingBean.PointBean> table = points(state, division);
                List<MatchRankingBean.PointBean> point = page(table, page);
                return Beans.make(MatchRankingBean.class, "pointName",
                        string(topics(state).division(division.divisionId), "pointName"), "point", point);
            }
        });

        server.postWithToken("match/member_ranking_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                Topics topics = topics(state);
                Matches.Group group = group(matches, call.required("groupId"));
                String divisionId = AuthApi.orEmpty(call.param("divisionId"));
                List<JsonObject> stats = new ArrayList<>();
                for (Matches.Division division : group.divisions) {
                    if (divisionId.isEmpty() || divisionId.equals(division.divisionId)) {
                        JsonObject seed = topics.division(division.divisionId);
                        if (seed.has("playerStats")) {
                            for (JsonElement s : seed.getAsJsonArray("playerStats")) {
                                stats.add(s.getAsJsonObject());
                            }
                        }
                    }
                }
                RankPlayerDataBean bean = new RankPlayerDataBean();
                bean.setScoreListSum(board(topics, stats, "score", false));
                bean.setScoreListAvg(board(topics, stats, "score", true));
                bean.setReboundListSum(board(topics, stats, "rebound", false));
                bean.setReboundListAvg(board(topics, stats, "rebound", true));
                bean.setAssistListSum(board(topics, stats, "assist", false));
                bean.setAssistListAvg(board(topics, stats, "assist", true));
                return bean;
            }
        });

        server.postWithToken("match/team_album_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Topics topics = topics(state);
                Matches.Group group = group(Matches.of(state), call.required("matchGroupId"));
                int page = Math.max(1, call.intParam("page", 1));
                List<TeamPhotoBean> result = new ArrayList<>();
                for (JsonObject album : page(albums(topics, group.matchGroupId), page)) {
                    result.add(Beans.make(TeamPhotoBean.class, "albumId", string(album, "albumId"),
                            "teamId", string(album, "teamId"), "teamName", albumTeamName(topics, album), "userId", string(album, "userId"),
                            "nickname", string(album, "nickname"), "createDate", string(album, "createDate"),
                            "albumMemo", string(album, "albumMemo"), "matchGroupId", group.matchGroupId,
                            "matchName", group.matchName(),
                            "photoList", strings(album.getAsJsonArray("photoList"))));
                }
                return result;
            }
        });

        server.postWithToken("match/team_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                int page = Math.max(1, call.intParam("page", 1));
                List<MyTeamBean> teams = teams(state, division);
                MatchTeamBean bean = new MatchTeamBean();
                bean.setTeamCount(teams.size());
                bean.setTeamList(page(teams, page));
                return bean;
            }
        });

        server.postWithToken("match/team_player_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                Matches.Division division = division(state, call);
                String teamId = call.required("teamId");
                JsonObject seeded = seededTeam(topics(state), division.divisionId, teamId);
                List<MatchPlayersBean> players = new ArrayList<>();
                if (seeded != null) {
                    for (JsonElement p : seeded.getAsJsonArray("players")) {
                        JsonObject player = p.getAsJsonObject();
                        players.add(Beans.make(MatchPlayersBean.class, "userId", string(player, "userId"),
                                "nickname", string(player, "nickname"), "userName", string(player, "userName"),
                                "clothNo", string(player, "clothNo"), "enrollStatus", PLAYER_ENROLLED));
                    }
                    return Beans.make(MatchTeamDetailBean.class, "ageTag", string(seeded, "ageTag"),
                            "teamStyle", integer(seeded, "teamStyle"), "teamType", integer(seeded, "teamType"),
                            "playerList", players);
                }
                State.Team team = state.team(teamId);
                Matches.Enrolment enrolment = team == null ? null : matches.enrolment(teamId, division.group.matchGroupId);
                if (enrolment == null || enrolment.division != division || enrolment.status() != Wallet.ENROLL_DONE) {
                    throw new Server.Fail(Server.REFUSED, "该球队未参加本赛区");
                }
                for (String entry : enrolment.players) {
                    State.User user = state.user(userIdOf(entry));
                    if (user != null) {
                        players.add(player(state, user, clothNoOf(entry), PLAYER_ENROLLED, null));
                    }
                }
                return Beans.make(MatchTeamDetailBean.class, "ageTag", "", "teamStyle", team.style,
                        "teamType", team.type, "playerList", players);
            }
        });

        server.postWithToken("match/division_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Group group = group(Matches.of(state), call.required("matchGroupId"));
                List<MatchDivisionBean> result = new ArrayList<>();
                for (Matches.Division division : group.divisions) {
                    result.add(divisionBean(topics(state), division));
                }
                return result;
            }
        });

        server.postWithToken("match/team_enroll.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                Matches.Group group = group(matches, call.required("matchGroupId"));
                List<MyTeamBean> teamList = new ArrayList<>();
                for (State.Team team : state.teamsOf(call.user)) {
                    if (team.members.get(call.user.userId).playerType >= State.CAPTAIN
                            && matches.enrolment(team.teamId, group.matchGroupId) == null) {
                        teamList.add(Beans.make(MyTeamBean.class, "teamId", team.teamId, "teamName", team.name,
                                "teamPic", team.pic));
                    }
                }
                if (teamList.isEmpty()) {
                    throw new Server.Fail(Server.REFUSED, "没有可以报名的球队");
                }
                return Beans.make(ApplyMatchInfoBean.class, "nickname", call.user.nickname, "phone", call.user.phone,
                        "teamList", teamList);
            }
        });

        server.postWithToken("match/team_enroll_divisions.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                Matches.Group group = group(matches, call.required("matchGroupId"));
                State.Team team = managedTeam(state, call.user, call.required("teamId"));
                if (matches.enrolment(team.teamId, group.matchGroupId) != null) {
                    throw new Server.Fail(Server.REFUSED, "球队已报名该赛事");
                }
                List<MatchDivisionBean> result = new ArrayList<>();
                for (Matches.Division division : group.divisions) {
                    result.add(divisionBean(topics(state), division));
                }
                return result;
            }
        });

        server.postWithToken("match/enroll_players.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                int type = call.intParam("type", PLAYERS_ENROL);
                State.Team team = managedTeam(state, call.user, call.required("teamId"));
                Matches.Division division;
                Matches.Enrolment enrolment = null;
                if (type == PLAYERS_ENROL) {
                    division = division(state, call);
                    if (matches.enrolment(team.teamId, division.group.matchGroupId) != null) {
                        throw new Server.Fail(Server.REFUSED, "球队已报名该赛事");
                    }
                } else {
                    Matches.Group group = group(matches, call.required("matchGroupId"));
                    enrolment = matches.enrolment(team.teamId, group.matchGroupId);
                    if (enrolment == null) {
                        throw new Server.Fail(Server.REFUSED, "球队未报名该赛事");
                    }
                    division = enrolment.division;
                }
                JsonObject seed = topics(state).division(division.divisionId);
                List<MatchPlayersBean> playerList = new ArrayList<>();
                for (String userId : team.members.keySet()) {
                    State.User user = state.user(userId);
                    String own = enrolment == null ? null : entryOf(enrolment, userId);
                    if (own != null) {
                        playerList.add(player(state, user, clothNoOf(own), PLAYER_ENROLLED, type == PLAYERS_CHANGE ? 1 : null));
                    } else if (enrolledElsewhere(state, matches, team, division.group, userId)) {
                        // Playing for another team of the group: listed without a shirt number.
                        playerList.add(player(state, user, null, PLAYER_ENROLLED, null));
                    } else {
                        playerList.add(player(state, user, null, null, null));
                    }
                }
                return Beans.make(MatchSelectPlayersBean.class, "isCert", integer(seed, "isCert"),
                        "minPlayer", integer(seed, "minPlayer"), "maxPlayer", integer(seed, "maxPlayer"),
                        "playerList", playerList);
            }
        });

        server.postWithToken("match/modify_enroll_user.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                setPlayers(state, call);
                return null;
            }
        });

        server.postWithToken("match/affirm_player.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Enrolment enrolment = setPlayers(state, call);
                topics(state).confirmed.add(enrolment.teamId + "/" + enrolment.division.group.matchGroupId);
                return null;
            }
        });

        server.postWithToken("match/team_info_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String name = call.required("teamName");
                Map<String, SearchTeamInfoBean> found = new LinkedHashMap<>();
                for (String divisionId : topics(state).nextDivision.keySet()) {
                    for (MyTeamBean team : teams(state, Matches.of(state).division(divisionId))) {
                        if (team.getTeamName() != null && team.getTeamName().contains(name) && !found.containsKey(team.getTeamId())) {
                            found.put(team.getTeamId(), Beans.make(SearchTeamInfoBean.class, "teamId", team.getTeamId(),
                                    "teamName", team.getTeamName()));
                        }
                    }
                }
                return page(new ArrayList<>(found.values()), Math.max(1, call.intParam("page", 1)));
            }
        });

        server.postWithToken("match/team_against_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String teamId = call.required("teamId");
                List<TeamAgainstListBean> result = new ArrayList<>();
                for (ScheduleBean event : played(state)) {
                    if (teamId.equals(event.getT1Id()) || teamId.equals(event.getT2Id())) {
                        String[] score = event.getScore().split(":");
                        result.add(Beans.make(TeamAgainstListBean.class, "homeTeam", event.getT1Name(),
                                "homeTeamImg", event.getT1Pic(), "homeTeamScore", score[0].trim(),
                                "guestTeam", event.getT2Name(), "guestTeamImg", event.getT2Pic(), "guestTeamScore", score[1].trim(),
                                "matchName", Matches.of(state).group(event.getMatchGroupId()).matchName(),
                                "beginDate", event.getBeginDate()));
                    }
                }
                return page(result, Math.max(1, call.intParam("page", 1)));
            }
        });

        server.postWithToken("match/user_info_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String name = call.required("userName");
                Matches matches = Matches.of(state);
                Topics topics = topics(state);
                Map<String, SearchPlayerInfoBean> found = new LinkedHashMap<>();
                for (String divisionId : topics.nextDivision.keySet()) {
                    JsonObject seed = topics.division(divisionId);
                    for (JsonElement t : seed.has("teams") ? seed.getAsJsonArray("teams") : new JsonArray()) {
                        for (JsonElement p : t.getAsJsonObject().getAsJsonArray("players")) {
                            addPlayer(found, name, string(p.getAsJsonObject(), "userId"), string(p.getAsJsonObject(), "nickname"), null);
                        }
                    }
                    Matches.Division division = matches.division(divisionId);
                    for (String teamId : matches.enrolledTeams(division)) {
                        for (String entry : matches.enrolment(teamId, division.group.matchGroupId).players) {
                            State.User user = state.user(userIdOf(entry));
                            if (user != null) {
                                addPlayer(found, name, user.userId, user.nickname, user.pic);
                            }
                        }
                    }
                }
                return page(new ArrayList<>(found.values()), Math.max(1, call.intParam("page", 1)));
            }
        });

        server.postWithToken("match/user_event_data_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String userId = call.required("userId");
                Map<String, JsonObject> figures = new HashMap<>();
                for (Map.Entry<String, JsonElement> division : topics(state).divisions.entrySet()) {
                    JsonObject seed = division.getValue().getAsJsonObject();
                    for (JsonElement s : seed.has("eventStats") ? seed.getAsJsonArray("eventStats") : new JsonArray()) {
                        if (userId.equals(string(s.getAsJsonObject(), "uid"))) {
                            figures.put(string(s.getAsJsonObject(), "eventId"), s.getAsJsonObject());
                        }
                    }
                }
                List<PlayerAgainstListBean> result = new ArrayList<>();
                for (ScheduleBean event : played(state)) {
                    JsonObject own = figures.get(event.getEventId());
                    if (own != null) {
                        result.add(Beans.make(PlayerAgainstListBean.class, "homeTeamName", event.getT1Name(),
                                "guestTeamName", event.getT2Name(),
                                "matchName", Matches.of(state).group(event.getMatchGroupId()).matchName(),
                                "createDate", event.getBeginDate(), "zongfen", string(own, "score"),
                                "lanban", string(own, "rebound"), "zhugong", string(own, "assist")));
                    }
                }
                return page(result, Math.max(1, call.intParam("page", 1)));
            }
        });
    }

    // ---- helpers

    /** The ended events of every division that have a "home:guest" score, newest first. */
    private static List<ScheduleBean> played(State state) {
        List<ScheduleBean> result = new ArrayList<>();
        for (ScheduleBean event : allEvents(state)) {
            if (event.getStatus() != null && event.getStatus() == Matches.EVENT_END && event.getScore() != null
                    && event.getScore().matches("\\s*\\d+\\s*:\\s*\\d+\\s*")) {
                result.add(event);
            }
        }
        Collections.sort(result, Collections.reverseOrder(BY_DATE));
        return result;
    }

    /** Adds the player to the found ones (once) when the nickname holds the text searched. */
    private static void addPlayer(Map<String, SearchPlayerInfoBean> found, String text, String userId, String nickname, String pic) {
        if (nickname != null && nickname.contains(text) && !found.containsKey(userId)) {
            found.put(userId, Beans.make(SearchPlayerInfoBean.class, "userId", userId, "nickName", nickname, "userImg", pic));
        }
    }

    private static final Comparator<ScheduleBean> BY_DATE = new Comparator<ScheduleBean>() {
        @Override
        public int compare(ScheduleBean a, ScheduleBean b) {
            return Long.compare(seconds(a), seconds(b));
        }
    };

    private static Matches.Group group(Matches matches, String matchGroupId) {
        Matches.Group group = matches.group(matchGroupId);
        if (group == null) {
            throw new Server.Fail(Server.REFUSED, "赛事不存在");
        }
        return group;
    }

    private static Matches.Division division(State state, Server.Call call) {
        Matches.Division division = Matches.of(state).division(call.required("divisionId"));
        if (division == null) {
            throw new Server.Fail(Server.REFUSED, "赛事分组不存在");
        }
        return division;
    }

    /** The team, which the user must manage (captain or leader). */
    private static State.Team managedTeam(State state, State.User user, String teamId) {
        State.Team team = state.team(teamId);
        if (team == null) {
            throw new Server.Fail(Server.REFUSED, "球队不存在");
        }
        State.Member member = team.members.get(user.userId);
        if (member == null || member.playerType < State.CAPTAIN) {
            throw new Server.Fail(Server.REFUSED, "只有队长或领队可以报名");
        }
        return team;
    }

    /** modify_enroll_user.json / affirm_player.json: the enrolled team's players become userList. */
    private static Matches.Enrolment setPlayers(State state, Server.Call call) {
        Matches matches = Matches.of(state);
        Matches.Group group = group(matches, call.required("matchGroupId"));
        State.Team team = managedTeam(state, call.user, call.required("teamId"));
        Matches.Enrolment enrolment = matches.enrolment(team.teamId, group.matchGroupId);
        if (enrolment == null) {
            throw new Server.Fail(Server.REFUSED, "球队未报名该赛事");
        }
        List<String> players = new ArrayList<>();
        for (String entry : call.required("userList").split(",")) {
            players.add(entry.trim());
        }
        checkPlayers(state, team, enrolment.division, players);
        enrolment.players.clear();
        enrolment.players.addAll(players);
        return enrolment;
    }

    /** Whether the enrolment's division asks for its players to be confirmed (isAffirm 1) and they are not yet. */
    private static boolean needsAffirm(Topics topics, Matches.Enrolment enrolment) {
        Integer isAffirm = integer(topics.division(enrolment.division.divisionId), "isAffirm");
        return isAffirm != null && isAffirm == 1
                && !topics.confirmed.contains(enrolment.teamId + "/" + enrolment.division.group.matchGroupId);
    }

    /** Whether the user plays for another team enrolled in the group. */
    private static boolean enrolledElsewhere(State state, Matches matches, State.Team team, Matches.Group group, String userId) {
        for (State.Team other : state.teams()) {
            if (other == team || !other.members.containsKey(userId)) {
                continue;
            }
            Matches.Enrolment e = matches.enrolment(other.teamId, group.matchGroupId);
            if (e != null && entryOf(e, userId) != null) {
                return true;
            }
        }
        return false;
    }

    /** The enrolment's "userId-clothNo" entry of the user, or null. */
    private static String entryOf(Matches.Enrolment enrolment, String userId) {
        for (String entry : enrolment.players) {
            if (userIdOf(entry).equals(userId)) {
                return entry;
            }
        }
        return null;
    }

    private static String userIdOf(String entry) {
        int dash = entry.indexOf('-');
        return dash < 0 ? entry : entry.substring(0, dash);
    }

    private static String clothNoOf(String entry) {
        int dash = entry.indexOf('-');
        return dash < 0 ? "" : entry.substring(dash + 1);
    }

    private static MatchPlayersBean player(State state, State.User user, String clothNo, Integer enrollStatus, Integer isCancel) {
        String certName = MyApi.certName(state, user);
        return Beans.make(MatchPlayersBean.class, "userId", user.userId, "nickname", AuthApi.orEmpty(user.nickname),
                "userName", certName, "pic", user.pic, "clothNo", clothNo,
                "certStatus", MyApi.certStatus(state, user), "enrollStatus", enrollStatus, "isCancel", isCancel);
    }

    private static MatchDivisionBean divisionBean(Topics topics, Matches.Division division) {
        JsonObject seed = topics.division(division.divisionId);
        String next = topics.nextDivision.get(division.divisionId);
        return Beans.make(MatchDivisionBean.class, "catalogName", division.catalogName, "divisionId", division.divisionId,
                "divisionName", division.divisionName, "enrollFee", division.enrollFee, "isSign", integer(seed, "isSign"),
                "nextDivisionId", next == null ? "0" : next);
    }

    /** The division's agreed events (seeded and those other areas added), the team's only when teamId is set, in time order. */
    static List<ScheduleBean> events(State state, Matches.Division division, String teamId) {
        Topics topics = topics(state);
        List<ScheduleBean> result = new ArrayList<>();
        JsonObject seed = topics.division(division.divisionId);
        if (seed.has("events")) {
            for (JsonElement e : seed.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                String t1 = string(event, "t1Id");
                String t2 = string(event, "t2Id");
                if (!teamId.isEmpty() && !teamId.equals(t1) && !teamId.equals(t2)) {
                    continue;
                }
                JsonObject team1 = seededTeam(topics, division.divisionId, t1);
                JsonObject team2 = seededTeam(topics, division.divisionId, t2);
                result.add(Beans.make(ScheduleBean.class, "eventId", string(event, "eventId"),
                        "matchGroupId", division.group.matchGroupId, "phaseId", string(event, "phaseId"),
                        "phaseName", string(event, "phaseName"), "beginDate", string(event, "beginDate"),
                        "t1Id", t1, "t1Name", string(team1, "teamName"), "t1Pic", string(team1, "teamPic"),
                        "t2Id", t2, "t2Name", string(team2, "teamName"), "t2Pic", string(team2, "teamPic"),
                        "score", string(event, "score"), "status", integer(event, "status"),
                        "location", string(event, "location"), "longitude", string(event, "longitude"),
                        "latitude", string(event, "latitude"), "isSecret", Matches.NO_SECRET));
            }
        }
        for (Matches.Event event : Matches.of(state).eventsOf(division)) {
            if (event.t2Id == null || event.status < Matches.EVENT_AGREED
                    || !teamId.isEmpty() && !event.hasTeam(teamId)) {
                continue;
            }
            State.Team t1 = state.team(event.t1Id);
            State.Team t2 = state.team(event.t2Id);
            result.add(Beans.make(ScheduleBean.class, "eventId", event.eventId,
                    "matchGroupId", division.group.matchGroupId, "phaseId", event.phaseId, "phaseName", event.phaseName,
                    "beginDate", event.beginDate,
                    "t1Id", event.t1Id, "t1Name", t1 == null ? null : t1.name, "t1Pic", t1 == null ? null : t1.pic,
                    "t2Id", event.t2Id, "t2Name", t2 == null ? null : t2.name, "t2Pic", t2 == null ? null : t2.pic,
                    "score", event.score, "status", event.status, "location", event.location,
                    "longitude", event.longitude, "latitude", event.latitude, "homeUserId", event.homeUserId,
                    "isSecret", event.isSecret));
        }
        Collections.sort(result, BY_DATE);
        return result;
    }

    /** The events of every division, as events(...) gives them. */
    static List<ScheduleBean> allEvents(State state) {
        List<ScheduleBean> result = new ArrayList<>();
        for (String divisionId : topics(state).nextDivision.keySet()) {
            result.addAll(events(state, Matches.of(state).division(divisionId), ""));
        }
        return result;
    }

    /** The division's teams: the seeded ones, then the enrolled ones in enrolment order. */
    static List<MyTeamBean> teams(State state, Matches.Division division) {
        List<MyTeamBean> result = new ArrayList<>();
        JsonObject seed = topics(state).division(division.divisionId);
        if (seed.has("teams")) {
            for (JsonElement t : seed.getAsJsonArray("teams")) {
                JsonObject team = t.getAsJsonObject();
                result.add(Beans.make(MyTeamBean.class, "teamId", string(team, "teamId"),
                        "teamName", string(team, "teamName"), "teamPic", string(team, "teamPic")));
            }
        }
        for (String teamId : Matches.of(state).enrolledTeams(division)) {
            State.Team team = state.team(teamId);
            result.add(Beans.make(MyTeamBean.class, "teamId", team.teamId, "teamName", team.name, "teamPic", team.pic));
        }
        return result;
    }

    /** The points table of the division's teams over its played events, best first. */
    private static List<MatchRankingBean.PointBean> points(State state, Matches.Division division) {
        final Map<String, int[]> table = new LinkedHashMap<>(); // won, drawn, lost, goal difference
        Map<String, String> names = new LinkedHashMap<>();
        for (MyTeamBean team : teams(state, division)) {
            table.put(team.getTeamId(), new int[4]);
            names.put(team.getTeamId(), team.getTeamName());
        }
        for (ScheduleBean event : events(state, division, "")) {
            String[] score = event.getScore() == null ? new String[0] : event.getScore().split(":");
            if (event.getStatus() == null || event.getStatus() != Matches.EVENT_END || score.length != 2
                    || !table.containsKey(event.getT1Id()) || !table.containsKey(event.getT2Id())) {
                continue;
            }
            int home;
            int guest;
            try {
                home = Integer.parseInt(score[0].trim());
                guest = Integer.parseInt(score[1].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            record(table.get(event.getT1Id()), home, guest);
            record(table.get(event.getT2Id()), guest, home);
        }
        List<String> order = new ArrayList<>(table.keySet());
        Collections.sort(order, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int[] x = table.get(a);
                int[] y = table.get(b);
                int byPoints = Integer.compare(y[0] * 3 + y[1], x[0] * 3 + x[1]);
                return byPoints != 0 ? byPoints : Integer.compare(y[3], x[3]);
            }
        });
        List<MatchRankingBean.PointBean> result = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            int[] row = table.get(order.get(i));
            int games = row[0] + row[1] + row[2];
            MatchRankingBean.PointBean bean = Beans.make(MatchRankingBean.PointBean.class, "tid", order.get(i),
                    "tname", names.get(order.get(i)), "winCount", row[0], "loseCount", row[2],
                    "winData", games == 0 ? 0.0 : (double) row[0] / games, "score", row[0] * 3 + row[1],
                    "sortSeq", i + 1);
            result.add(bean);
        }
        return result;
    }

    private static void record(int[] row, int goals, int against) {
        row[goals > against ? 0 : goals == against ? 1 : 2]++;
        row[3] += goals - against;
    }

    /** One leaderboard of the statistic: by total, or by per-game average (two decimals). */
    private static List<RankPlayerBean> board(Topics topics, List<JsonObject> stats, final String key, final boolean average) {
        List<JsonObject> sorted = new ArrayList<>(stats);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return value(b, key, average).compareTo(value(a, key, average));
            }
        });
        List<RankPlayerBean> result = new ArrayList<>();
        for (JsonObject stat : sorted) {
            JsonObject player = seededPlayer(topics, string(stat, "uid"));
            result.add(Beans.make(RankPlayerBean.class, "uid", string(stat, "uid"),
                    "nickname", string(player, "nickname"), "tname", seededTeamName(topics, string(stat, "teamId")),
                    "dataValue", value(stat, key, average).toPlainString()));
        }
        return result;
    }

    private static BigDecimal value(JsonObject stat, String key, boolean average) {
        BigDecimal total = new BigDecimal(stat.get(key).getAsInt());
        int games = stat.get("games").getAsInt();
        return average ? total.divide(new BigDecimal(Math.max(1, games)), 2, RoundingMode.HALF_UP) : total;
    }

    /** The group's albums, newest first. */
    private static List<JsonObject> albums(Topics topics, String matchGroupId) {
        List<JsonObject> result = new ArrayList<>();
        JsonObject seed = topics.group(matchGroupId);
        if (seed.has("albums")) {
            for (JsonElement a : seed.getAsJsonArray("albums")) {
                result.add(a.getAsJsonObject());
            }
        }
        if (topics.published.containsKey(matchGroupId)) {
            result.addAll(topics.published.get(matchGroupId));
        }
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong());
            }
        });
        return result;
    }

    private static JsonObject seededTeam(Topics topics, String divisionId, String teamId) {
        JsonObject seed = topics.division(divisionId);
        if (teamId != null && seed.has("teams")) {
            for (JsonElement t : seed.getAsJsonArray("teams")) {
                if (teamId.equals(string(t.getAsJsonObject(), "teamId"))) {
                    return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String albumTeamName(Topics topics, JsonObject album) {
        return album.has("teamName") ? string(album, "teamName") : seededTeamName(topics, string(album, "teamId"));
    }

    private static String seededTeamName(Topics topics, String teamId) {
        for (String divisionId : topics.divisions.keySet()) {
            JsonObject team = seededTeam(topics, divisionId, teamId);
            if (team != null) {
                return string(team, "teamName");
            }
        }
        return null;
    }

    private static JsonObject seededPlayer(Topics topics, String userId) {
        for (String divisionId : topics.divisions.keySet()) {
            JsonObject seed = topics.division(divisionId);
            if (!seed.has("teams")) {
                continue;
            }
            for (JsonElement t : seed.getAsJsonArray("teams")) {
                for (JsonElement p : t.getAsJsonObject().getAsJsonArray("players")) {
                    if (userId.equals(string(p.getAsJsonObject(), "userId"))) {
                        return p.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static long seconds(ScheduleBean event) {
        try {
            return Long.parseLong(event.getBeginDate());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page n (1-based) of PAGE_SIZE items. */
    private static <T> List<T> page(List<T> items, int page) {
        List<T> result = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private static String string(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }

    private static Integer integer(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsInt();
    }

    private static List<String> strings(JsonArray array) {
        List<String> result = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                result.add(e.getAsString());
            }
        }
        return result;
    }
}
