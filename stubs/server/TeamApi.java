/* Part of the stand-in server (see Server): teams, their members, and the user's teams. */
package server;

import com.uf.beanlibrary.my.MyTeamBean;

import java.util.ArrayList;
import java.util.List;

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
                State.Team team = state.team(call.required("teamId"));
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
}
