/* Part of the stand-in server (see Server): the home tab: the user's matches and schedules, search.
 * - match/match_list.json: the home list of a team (HomeMatchBean): myMatchList the matches the team
 *   is enrolled in (each group with its isEnroll), myAgendaList the team's coming events in them,
 *   matchList the other matches of the city (cid; "" = every city), PAGE_SIZE a page.
 * - match/search.json: match groups (by match or group name) and teams (by name) holding the keyword.
 * - match/team_enroll_post.json: enrols a team in a division (Matches.enrol; the fee is an enroll
 *   order of the wallet: data MatchApplyBean to pay, or none when the division is free).
 * - event/user_schedule.json: a team's events in a match group, its rank, the division it may
 *   launch an about-war in.
 * - event/send_user_info.json: the caller and the teams they manage that are enrolled in a division.
 * - event/remove_secret.json: the launcher opens their event (isSecret 1 -> 2).
 * - auth/push_equipment.json: keeps the caller's device and push client id (Devices).
 * State: Matches (matches, enrolments, events), Devices. */
package server;

import com.uf.beanlibrary.home.HomeSearchBean;
import com.uf.beanlibrary.home.MoreScheduleBean;
import com.uf.beanlibrary.home.SearchMatchBean;
import com.uf.beanlibrary.home.SearchTeamBean;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.beanlibrary.match.HomeMatchBean;
import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchGroupBean;
import com.uf.beanlibrary.match.MatchListBean;
import com.uf.beanlibrary.match.ScheduleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {

    static final int PAGE_SIZE = 10;
    /** How many coming events the home header lists. */
    static final int AGENDA_SIZE = 3;

    /** The push registration of each user (userId -> device). */
    static final class Devices {
        static final class Device {
            String appType;
            int clientType;
            String equipmentKey;
            String pushKey;
        }

        final Map<String, Device> byUser = new HashMap<>();
    }

    private HomeApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        server.postWithToken("match/match_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                String teamId = AuthApi.orEmpty(call.param("teamId"));
                State.Team team = null;
                if (!teamId.isEmpty()) {
                    team = memberTeam(state, call.user, teamId);
                }
                int page = Math.max(1, call.intParam("page", 1));
                String cid = AuthApi.orEmpty(call.param("cid"));

                ArrayList<MatchListBean> myMatches = new ArrayList<>();
                List<ScheduleBean> agenda = new ArrayList<>();
                List<Matches.Match> others = new ArrayList<>();
                for (Matches.Match match : matches.matches()) {
                    boolean mine = false;
                    if (team != null) {
                        for (Matches.Group group : match.groups) {
                            if (matches.enrolment(team.teamId, group.matchGroupId) != null) {
                                mine = true;
                            }
                        }
                    }
                    if (mine) {
                        myMatches.add(matchBean(matches, match, team));
                    } else if (match.inCity(cid)) {
                        others.add(match);
                    }
                }
                if (team != null) {
                    for (Matches.Event event : matches.eventsOf(team.teamId, null)) {
                        if (agenda.size() < AGENDA_SIZE && event.status != Matches.EVENT_END
                                && event.status != Matches.EVENT_BOTH_ABSENT
                                && matches.enrolment(team.teamId, event.division.group.matchGroupId) != null) {
                            agenda.add(schedule(state, event));
                        }
                    }
                }
                List<MatchListBean> matchList = new ArrayList<>();
                for (int i = (page - 1) * PAGE_SIZE; i < others.size() && i < page * PAGE_SIZE; i++) {
                    matchList.add(matchBean(matches, others.get(i), team));
                }
                HomeMatchBean bean = new HomeMatchBean();
                bean.setMyMatchList(myMatches);
                bean.setMyAgendaList(agenda);
                bean.setMatchList(matchList);
                return bean;
            }
        });

        server.postWithToken("match/search.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String keyword = call.required("keyword");
                List<SearchMatchBean> matchList = new ArrayList<>();
                for (Matches.Match match : Matches.of(state).matches()) {
                    for (Matches.Group group : match.groups) {
                        if (match.matchName.contains(keyword) || group.matchGroupName.contains(keyword)) {
                            matchList.add(Beans.make(SearchMatchBean.class, "matchGroupId", group.matchGroupId,
                                    "matchLogo", match.matchLogo, "matchName", group.matchGroupName));
                        }
                    }
                }
                List<SearchTeamBean> teamList = new ArrayList<>();
                for (State.Team team : state.teams()) {
                    if (team.name.contains(keyword)) {
                        teamList.add(Beans.make(SearchTeamBean.class, "teamId", team.teamId, "teamName", team.name,
                                "teamPic", team.pic, "cname", AuthApi.orEmpty(state.areaName(team.cid))));
                    }
                }
                return Beans.make(HomeSearchBean.class, "matchList", matchList, "teamList", teamList);
            }
        });

        server.postWithToken("match/team_enroll_post.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                Matches.Division division = matches.division(call.required("divisionId"));
                if (division == null) {
                    throw new Server.Fail(Server.REFUSED, "赛事分组不存在");
                }
                State.Team team = memberTeam(state, call.user, call.required("teamId"));
                if (team.members.get(call.user.userId).playerType < State.CAPTAIN) {
                    throw new Server.Fail(Server.REFUSED, "只有队长或领队可以报名");
                }
                String signPic = MatchApi.needsSign(state, division) ? call.required("signPic") : AuthApi.orEmpty(call.param("signPic"));
                List<String> players = new ArrayList<>();
                for (String entry : call.required("userList").split(",")) {
                    String userId = entry.trim();
                    int dash = userId.indexOf('-');
                    if (dash >= 0) {
                        userId = userId.substring(0, dash);
                    }
                    if (!team.members.containsKey(userId)) {
                        throw new Server.Fail(Server.REFUSED, "报名队员不是本队成员");
                    }
                    players.add(entry.trim());
                }
                MatchApi.checkPlayers(state, team, division, players);
                if (matches.enrolment(team.teamId, division.group.matchGroupId) != null) {
                    throw new Server.Fail(Server.REFUSED, "球队已报名该赛事");
                }
                Matches.Enrolment enrolment = matches.enrol(call.user, team, division, signPic, players);
                Wallet.EnrollOrder order = enrolment.order;
                if (order.trade == null) {
                    return null;
                }
                return Beans.make(MatchApplyBean.class, "payId", order.trade.tradeId,
                        "payMoney", division.enrollFee, "createDate", order.createTime, "teamName", team.name,
                        "phone", call.user.phone, "matchName", order.matchName,
                        "matchBegin", order.matchBegin, "matchEnd", order.matchEnd);
            }
        });

        server.postWithToken("event/user_schedule.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                Matches.Group group = matches.group(call.required("matchGroupId"));
                if (group == null) {
                    throw new Server.Fail(Server.REFUSED, "赛事不存在");
                }
                State.Team team = memberTeam(state, call.user, call.required("teamId"));
                List<ScheduleBean> eventList = new ArrayList<>();
                for (Matches.Event event : matches.eventsOf(team.teamId, group.matchGroupId)) {
                    eventList.add(schedule(state, event));
                }
                Matches.Enrolment enrolment = matches.enrolment(team.teamId, group.matchGroupId);
                String launchDivisionId = "";
                String teamRank = "";
                if (enrolment != null && enrolment.status() == Wallet.ENROLL_DONE) {
                    launchDivisionId = enrolment.division.divisionId;
                    teamRank = rank(matches, enrolment.division, team.teamId);
                }
                return Beans.make(MoreScheduleBean.class, "eventList", eventList,
                        "launchDivisionId", launchDivisionId, "teamRank", teamRank);
            }
        });

        server.postWithToken("event/send_user_info.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches matches = Matches.of(state);
                Matches.Division division = matches.division(call.required("divisionId"));
                if (division == null) {
                    throw new Server.Fail(Server.REFUSED, "赛事分组不存在");
                }
                List<String> enrolled = matches.enrolledTeams(division);
                List<AboutWarTeamInfoBean> teamList = new ArrayList<>();
                for (State.Team team : state.teamsOf(call.user)) {
                    if (enrolled.contains(team.teamId)
                            && team.members.get(call.user.userId).playerType >= State.CAPTAIN) {
                        teamList.add(Beans.make(AboutWarTeamInfoBean.class, "teamId", team.teamId,
                                "teamName", team.name, "teamPic", team.pic, "teamColorId", team.colorId,
                                "teamColorName", EventApi.colorName(state, team.colorId)));
                    }
                }
                if (teamList.isEmpty()) {
                    throw new Server.Fail(Server.REFUSED, "没有可以约战的球队");
                }
                return Beans.make(AboutWarInfoBean.class, "nickname", call.user.nickname, "phone", call.user.phone,
                        "teamList", teamList);
            }
        });

        server.postWithToken("event/remove_secret.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Event event = Matches.of(state).event(call.required("eventId"));
                if (event == null) {
                    throw new Server.Fail(Server.REFUSED, "赛事不存在");
                }
                if (!call.user.userId.equals(event.homeUserId)) {
                    throw new Server.Fail(Server.REFUSED, "只有发起方可以移除口令");
                }
                if (event.isSecret != Matches.SECRET) {
                    throw new Server.Fail(Server.REFUSED, "该赛事没有口令");
                }
                event.isSecret = Matches.NO_SECRET;
                event.secret = "";
                return null;
            }
        });

        server.postWithToken("auth/push_equipment.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Devices.Device device = new Devices.Device();
                device.appType = AuthApi.orEmpty(call.param("appType"));
                device.clientType = call.intParam("clientType", 0);
                device.equipmentKey = AuthApi.orEmpty(call.param("equipmentKey"));
                device.pushKey = call.required("pushKey");
                state.area(Devices.class).byUser.put(call.user.userId, device);
                return null;
            }
        });
    }

    /** The team, which the user must belong to. */
    private static State.Team memberTeam(State state, State.User user, String teamId) {
        State.Team team = state.team(teamId);
        if (team == null) {
            throw new Server.Fail(Server.REFUSED, "球队不存在");
        }
        if (!team.members.containsKey(user.userId)) {
            throw new Server.Fail(Server.REFUSED, "不是该球队成员");
        }
        return team;
    }

    /** A match as the home list shows it; each group's isEnroll is the team's (none without a team). */
    private static MatchListBean matchBean(Matches matches, Matches.Match match, State.Team team) {
        List<MatchGroupBean> groups = new ArrayList<>();
        for (Matches.Group group : match.groups) {
            MatchGroupBean bean = new MatchGroupBean();
            bean.setMatchGroupId(group.matchGroupId);
            bean.setMatchGroupName(group.matchGroupName);
            Matches.Enrolment enrolment = team == null ? null : matches.enrolment(team.teamId, group.matchGroupId);
            bean.setIsEnroll(enrolment == null ? null : enrolment.status());
            groups.add(bean);
        }
        return Beans.make(MatchListBean.class, "matchName", match.matchName, "themePic", match.themePic,
                "beginDate", match.beginDate, "endDate", match.endDate, "isHot", match.isHot, "matchGroup", groups);
    }

    private static ScheduleBean schedule(State state, Matches.Event event) {
        State.Team t1 = state.team(event.t1Id);
        State.Team t2 = state.team(event.t2Id);
        return Beans.make(ScheduleBean.class, "eventId", event.eventId,
                "matchGroupId", event.division.group.matchGroupId, "phaseId", event.phaseId,
                "phaseName", event.phaseName, "beginDate", event.beginDate,
                "t1Id", event.t1Id, "t1Name", t1 == null ? null : t1.name, "t1Pic", t1 == null ? null : t1.pic,
                "t2Id", event.t2Id, "t2Name", t2 == null ? null : t2.name, "t2Pic", t2 == null ? null : t2.pic,
                "score", event.score, "status", event.status, "location", event.location,
                "longitude", event.longitude, "latitude", event.latitude, "homeUserId", event.homeUserId,
                "isSecret", event.isSecret);
    }

    /**
     * The team's place in its division by points of the played events (win 3, draw 1), then goal
     * difference; "" while no event of the division has a score.
     */
    private static String rank(Matches matches, Matches.Division division, String teamId) {
        final Map<String, int[]> table = new LinkedHashMap<>();
        for (String id : matches.enrolledTeams(division)) {
            table.put(id, new int[2]);
        }
        boolean played = false;
        for (Matches.Event event : matches.eventsOf(division)) {
            String[] score = event.score.split(":");
            if (event.status != Matches.EVENT_END || score.length != 2 || event.t2Id == null) {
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
            played = true;
            add(table, event.t1Id, home, guest);
            add(table, event.t2Id, guest, home);
        }
        if (!played || !table.containsKey(teamId)) {
            return "";
        }
        int[] own = table.get(teamId);
        int place = 1;
        for (int[] other : table.values()) {
            if (other[0] > own[0] || other[0] == own[0] && other[1] > own[1]) {
                place++;
            }
        }
        return division.divisionName + " 第" + place + "名 积分" + own[0];
    }

    private static void add(Map<String, int[]> table, String teamId, int goals, int against) {
        int[] row = table.get(teamId);
        if (row == null) {
            row = new int[2];
            table.put(teamId, row);
        }
        row[0] += goals > against ? 3 : goals == against ? 1 : 0;
        row[1] += goals - against;
    }
}
