/* Part of the stand-in server (see Server): the screens that routes open.
 * - team/search.json (token, name, page): teams whose name contains name (all for ""), oldest
 *   first, PAGE_SIZE a page from page 1; flag 1 = the user is in the team, 2 = may join.
 * - team/update_player.json (token, teamId, positionId): the user's playing position in a team
 *   of theirs (the join screen sends it after team/player_join.json).
 * - match/applay_match.json (token, matchName, sponsor, contactPerson, contactTel, cid,
 *   matchInfo): an application to host a match, kept in PublicState; cid must be a city of
 *   seed.json.
 * - user/data_info.json (token, userId): a player's card (TeamPlayerDetailBean).
 * - ad/recommend_avatar.json (avatarType 1 = user avatars, 2 = team badges): pictures from
 *   /server/seed_public.json; pic is the picture, picUrl its small version for the grid.
 * - video/team_event_videos.json (token, eventId, teamId): the videos of a fixture of the video
 *   area (VideoApi's store) grouped by stage (1-4 the periods, 5 extra time; a video's stage is
 *   in seed_public.json "videoStages", stage 1 when not given), for a team that played it. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.beanlibrary.ad.RecommendPhotoBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.team.TeamPlayerDetailBean;
import com.uf.beanlibrary.video.TeamEventVideosBean;
import com.uf.beanlibrary.video.VideoDetailBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class PublicApi {

    static final int PAGE_SIZE = 10;

    /** Where the pictures the seed names are (Pictures), from the server's root. */
    static final String IMAGE_HOST = "/" + Pictures.PATH;

    private PublicApi() {
    }

    /** One application to host a match. */
    static final class MatchApplication {
        String userId;
        String matchName;
        String sponsor;
        String contactPerson;
        String contactTel;
        String cid;
        String matchInfo;
        long time;
    }

    /** The area's state: the match applications received, in order. */
    static final class PublicState {
        final List<MatchApplication> applications = new ArrayList<>();
    }

    static void install(final Server server) {
        final State state = server.state();
        final JsonObject seed = readSeed();

        server.postWithToken("team/search.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String name = AuthApi.orEmpty(call.param("name")).trim();
                int page = Math.max(1, call.intParam("page", 1));
                List<State.Team> found = new ArrayList<>();
                for (State.Team team : state.teams()) {
                    if (team.name != null && team.name.contains(name)) {
                        found.add(team);
                    }
                }
                List<MyTeamBean> result = new ArrayList<>();
                for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
                    State.Team team = found.get(i);
                    result.add(Beans.make(MyTeamBean.class, "teamId", team.teamId, "teamName", team.name,
                            "teamPic", team.pic, "flag", team.members.containsKey(call.user.userId) ? 1 : 2));
                }
                return result;
            }
        });

        server.postWithToken("team/update_player.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.Team team = state.team(call.required("teamId"));
                String positionId = call.required("positionId");
                if (team == null) {
                    throw new Server.Fail(Server.REFUSED, "球队不存在");
                }
                State.Member member = team.members.get(call.user.userId);
                if (member == null) {
                    throw new Server.Fail(Server.REFUSED, "您不是该球队的球员");
                }
                member.positionId = positionId;
                return null;
            }
        });

        server.postWithToken("match/applay_match.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                MatchApplication application = new MatchApplication();
                application.userId = call.user.userId;
                application.matchName = call.required("matchName");
                application.sponsor = call.required("sponsor");
                application.contactPerson = call.required("contactPerson");
                application.contactTel = call.required("contactTel");
                application.cid = call.required("cid");
                application.matchInfo = call.required("matchInfo");
                application.time = System.currentTimeMillis();
                if (state.areaName(application.cid) == null) {
                    throw new Server.Fail(Server.BAD_REQUEST, "城市不存在");
                }
                if (!application.contactTel.matches("1\\d{10}")) {
                    throw new Server.Fail(Server.BAD_REQUEST, "联系电话格式不正确");
                }
                state.area(PublicState.class).applications.add(application);
                return null;
            }
        });

        server.postWithToken("user/data_info.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                State.User user = state.user(call.required("userId"));
                if (user == null) {
                    throw new Server.Fail(Server.REFUSED, "球员不存在");
                }
                Integer age = UserApi.age(user.birthMonth);
                return Beans.make(TeamPlayerDetailBean.class,
                        "pic", user.pic,
                        "nickname", user.nickname,
                        "pname", AuthApi.orEmpty(state.areaName(user.pid)),
                        "cname", AuthApi.orEmpty(state.areaName(user.cid)),
                        "age", age == null ? "" : String.valueOf(age),
                        "height", user.height == null ? "" : String.valueOf(user.height),
                        "weight", user.weight == null ? "" : String.valueOf(user.weight));
            }
        });

        server.post("ad/recommend_avatar.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String avatarType = call.required("avatarType");
                JsonObject avatars = seed.getAsJsonObject("recommendAvatars");
                if (!avatars.has(avatarType)) {
                    throw new Server.Fail(Server.BAD_REQUEST, "头像类型不存在");
                }
                String folder = "1".equals(avatarType) ? "avatar/" : "badge/";
                List<RecommendPhotoBean> result = new ArrayList<>();
                for (JsonElement e : avatars.getAsJsonArray(avatarType)) {
                    String picture = IMAGE_HOST + folder + e.getAsString();
                    result.add(Beans.make(RecommendPhotoBean.class, "pic", picture + ".png", "picUrl", picture + "_s.png"));
                }
                return result;
            }
        });

        server.postWithToken("video/team_event_videos.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String eventId = call.required("eventId");
                State.Team team = state.team(call.required("teamId"));
                if (team == null) {
                    throw new Server.Fail(Server.REFUSED, "球队不存在");
                }
                VideoApi.Store store = VideoApi.store(state);
                VideoApi.Fixture fixture = null;
                for (VideoApi.Fixture f : store.fixtures) {
                    if (f.eventId.equals(eventId)) {
                        fixture = f;
                    }
                }
                if (fixture == null || !(team.name.equals(fixture.homeTeamName) || team.name.equals(fixture.guestTeamName))) {
                    throw new Server.Fail(Server.REFUSED, "该球队没有这场比赛");
                }
                JsonObject stages = seed.getAsJsonObject("videoStages");
                Map<Integer, List<VideoDetailBean>> byStage = new TreeMap<>();
                for (VideoApi.Video video : fixture.videos) {
                    int stage = stages.has(video.videoId) ? stages.get(video.videoId).getAsInt() : 1;
                    List<VideoDetailBean> list = byStage.get(stage);
                    if (list == null) {
                        list = new ArrayList<>();
                        byStage.put(stage, list);
                    }
                    list.add(detail(store, call.user, fixture, video));
                }
                List<TeamEventVideosBean> result = new ArrayList<>();
                for (Map.Entry<Integer, List<VideoDetailBean>> entry : byStage.entrySet()) {
                    result.add(Beans.make(TeamEventVideosBean.class, "stage", entry.getKey(), "videos", entry.getValue()));
                }
                return result;
            }
        });
    }

    /** A match video as the team event list shows it; its hot count is how many collected it. */
    private static VideoDetailBean detail(VideoApi.Store store, State.User user, VideoApi.Fixture fixture, VideoApi.Video video) {
        int collectors = 0;
        for (List<String> ids : store.collections.values()) {
            if (ids.contains(video.videoId)) {
                collectors++;
            }
        }
        List<String> own = store.collections.get(user.userId);
        List<VideoDetailBean.SpecialTagListBean> tags = new ArrayList<>();
        for (String tagType : video.tagTypes) {
            VideoApi.Tag tag = store.tags.get(tagType);
            tags.add(Beans.make(VideoDetailBean.SpecialTagListBean.class, "tagType", tag.tagType, "tagName", tag.tagName, "kind", tag.kind));
        }
        VideoApi.Tag first = video.tagTypes.isEmpty() ? new VideoApi.Tag() : store.tags.get(video.tagTypes.get(0));
        return Beans.make(VideoDetailBean.class,
                "videoId", video.videoId,
                "videoType", video.videoType,
                "title", video.title,
                "description", video.description,
                "picUrl", video.picUrl,
                "videoUrl", video.videoUrl,
                "matchName", fixture.matchName,
                "homeTeamName", fixture.homeTeamName,
                "guestTeamName", fixture.guestTeamName,
                "tagType", first.tagType,
                "tagName", first.tagName,
                "createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(video.createTime)),
                "hotCount", String.valueOf(collectors),
                "praiseCount", "0",
                "viewCount", "0",
                "collectionCount", String.valueOf(collectors),
                "collectionStatus", own != null && own.contains(video.videoId) ? 1 : 2,
                "specialTagList", tags);
    }

    private static JsonObject readSeed() {
        InputStream in = Server.class.getResourceAsStream("/server/seed_public.json");
        if (in == null) {
            throw new IllegalStateException("/server/seed_public.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
