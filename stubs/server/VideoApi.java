/* Part of the stand-in server (see Server): the video tab: recommended, interesting, same-city and team videos.
 * What no call of the app creates comes from /server/seed_video.json: the video tags, the official
 * videos (videoType 1), team videos recorded in a city (videoType 2) and the match videos of
 * fixtures (the venue's cameras name the two teams; a team's fixtures are those naming it). User
 * videos (videoType 3) exist once published with video/diy_video.json; each carries the publisher's
 * first team (else the nickname as team name and the avatar as team picture) and that team's city
 * (else the user's). Collections are per user; a video's collection count is also its hot count.
 * Lists are paged by "page" (from 1, PAGE_SIZE a page), newest first.
 * - video/diy_video.json (token, picUrl, videoUrl, desc, tags: tag types joined by ",", or none) -> VideoPublishBean;
 *   a picUrl or videoUrl that is the key of an uploaded object (OssApi) becomes that object's address
 * - video/special_videos.json (token, page) -> SpecialVideoBean: a page of official videos and a
 *   page of the other videos
 * - video/diy_video_list.json (token, page, videoFlag: 1 = the user's own, else everyone's; tag:
 *   a tag type or "") -> user videos
 * - video/tag_videos.json (token, tag: a tag type, page) -> every video that carries the tag
 * - video/city_videos.json (token, teamId, cityId, page) -> team and user videos of one city: the
 *   team's city when teamId names a team with a city, else cityId, else the user's city
 * - video/my_team_videos.json (token, teamId, page) -> the team's fixtures with their videos
 * - video/team_videos.json (token, teamId) -> the team's fixture videos grouped by match, the
 *   match of the latest fixture first; matchGroupId is the seed.json match group of that name
 * - video/team_match_videos.json (token, teamId, matchGroupId, page) -> the team's fixtures of
 *   that match group with their videos, latest first
 * - video/team_video_list.json (token, matchGroupId, teamId, page) -> the videos of those
 *   fixtures (VideoDetailBean)
 * - video/collection.json (token, videoId, videoType), video/cancel_collection.json (token,
 *   videoId) -> the video's new collection count; video/collection_list.json (token, page) -> the
 *   user's collected videos, last collected first
 * - video/view_video.json (token, videoId, type) -> counts one view of the video (its viewCount)
 * - video/new_tag_list.json (token) -> the tags a published video may carry (VideoTagBean)
 * - GET videos/ID.mp4: the file of a seeded video (its videoUrl, a path of this server), a small
 *   placeholder, no real video, as ServiceApi serves the other apps' files
 * - GET "" (the host's root: where the publish screen fetches its upload credentials) -> a fresh
 *   set of temporary credentials as plain JSON {accessKeyId, accessKeySecret, securityToken}, not
 *   in the envelope; each set issued is kept in the area's state
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.beanlibrary.video.MyTeamVideosBean;
import com.uf.beanlibrary.video.OfficeVideoBean;
import com.uf.beanlibrary.video.SpecialVideoBean;
import com.uf.beanlibrary.video.TeamMatchVideosBean;
import com.uf.beanlibrary.video.TeamVideoBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.beanlibrary.video.VideoPublishBean;
import com.uf.beanlibrary.video.VideoTagBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class VideoApi {

    static final int PAGE_SIZE = 10;

    static final int OFFICIAL = 1;
    static final int TEAM = 2;
    static final int USER = 3;

    /** Path under which the seeded videos' files are served. */
    static final String FILES = "videos/";

    private VideoApi() {
    }

    static final class Tag {
        String tagType;
        String tagName;
        int kind;
    }

    static final class Video {
        String videoId;
        int videoType;
        String title = "";
        String description = "";
        String picUrl = "";
        String videoUrl = "";
        String logoUrl = "";
        String teamId = "";
        String teamName = "";
        String teamPic = "";
        String cityId = "";
        /** The publisher of a user video, else null. */
        String userId;
        final List<String> tagTypes = new ArrayList<>();
        long createTime;
    }

    static final class Fixture {
        String eventId;
        String matchName;
        String homeTeamName;
        String guestTeamName;
        long beginTime;
        String location;
        final List<Video> videos = new ArrayList<>();
    }

    /** The area's state: the seeded videos, the published ones and who collected what. */
    static final class Store {
        boolean loaded;
        final Map<String, Tag> tags = new LinkedHashMap<>();
        /** Every video by id, official, team, match and user videos alike. */
        final Map<String, Video> videos = new LinkedHashMap<>();
        final List<Video> official = new ArrayList<>();
        /** Team and user videos, oldest first. */
        final List<Video> feed = new ArrayList<>();
        final List<Fixture> fixtures = new ArrayList<>();
        /** userId -> ids of the videos the user collected, in the order collected. */
        final Map<String, List<String>> collections = new LinkedHashMap<>();
        /** videoId -> views counted by video/view_video.json. */
        final Map<String, Integer> views = new LinkedHashMap<>();
        /** accessKeyId -> the upload credentials issued under it. */
        final Map<String, JsonObject> credentials = new LinkedHashMap<>();

        Store() {
        }
    }

    static void install(final Server server) {
        final State state = server.state();

        for (final Video video : store(state).videos.values()) {
            server.get(video.videoUrl.substring(1), new Server.Handler() {
                @Override
                public Object handle(Server.Call call) {
                    return new Server.Raw("video/mp4", ("placeholder of " + video.title).getBytes(StandardCharsets.UTF_8));
                }
            });
        }

        server.postWithToken("video/diy_video.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                Video video = new Video();
                video.picUrl = OssApi.urlOf(server, call.required("picUrl"));
                video.videoUrl = OssApi.urlOf(server, call.required("videoUrl"));
                String tags = AuthApi.orEmpty(call.param("tags")).trim();
                for (String tagType : tags.isEmpty() ? new String[0] : tags.split(",")) {
                    if (!store.tags.containsKey(tagType.trim())) {
                        throw new Server.Fail(Server.REFUSED, "标签不存在：" + tagType.trim());
                    }
                    video.tagTypes.add(tagType.trim());
                }
                State.User user = call.user;
                video.videoId = state.newId();
                video.videoType = USER;
                video.userId = user.userId;
                video.title = AuthApi.orEmpty(call.param("desc")).trim();
                video.description = video.title;
                video.logoUrl = user.pic;
                List<State.Team> teams = state.teamsOf(user);
                if (teams.isEmpty()) {
                    video.teamName = user.nickname;
                    video.teamPic = user.pic;
                } else {
                    State.Team team = teams.get(0);
                    video.teamId = team.teamId;
                    video.teamName = team.name;
                    video.teamPic = team.pic;
                    video.cityId = team.cid;
                }
                if (video.cityId == null || video.cityId.isEmpty()) {
                    video.cityId = user.cid;
                }
                video.createTime = System.currentTimeMillis();
                store.videos.put(video.videoId, video);
                store.feed.add(video);
                return Beans.make(VideoPublishBean.class, "videoId", video.videoId, "picUrl", video.picUrl);
            }
        });

        server.postWithToken("video/special_videos.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                int page = page(call);
                List<OfficeVideoBean> officeVideoList = new ArrayList<>();
                for (Video video : page(store.official, page)) {
                    Tag tag = store.tags.get(video.tagTypes.get(0));
                    officeVideoList.add(Beans.make(OfficeVideoBean.class,
                            "videoId", video.videoId,
                            "title", video.title,
                            "description", video.description,
                            "logoUrl", video.logoUrl,
                            "picUrl", video.picUrl,
                            "videoUrl", video.videoUrl,
                            "tagType", tag.tagType,
                            "tagName", tag.tagName,
                            "createDate", date(video.createTime),
                            "praiseCount", "0",
                            "hotCount", String.valueOf(collectors(store, video)),
                            "collectionStatus", collectionStatus(store, call.user, video),
                            "collectionCount", String.valueOf(collectors(store, video))));
                }
                List<VideoDetailBean> videoList = details(state, store, call.user, page(newestFirst(store.feed), page));
                return Beans.make(SpecialVideoBean.class, "officeVideoList", officeVideoList, "videoList", videoList);
            }
        });

        server.postWithToken("video/diy_video_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                boolean own = call.intParam("videoFlag", 0) == 1;
                String tag = AuthApi.orEmpty(call.param("tag")).trim();
                List<Video> result = new ArrayList<>();
                for (Video video : newestFirst(store.feed)) {
                    if (video.videoType == USER
                            && (!own || video.userId.equals(call.user.userId))
                            && (tag.isEmpty() || video.tagTypes.contains(tag))) {
                        result.add(video);
                    }
                }
                return details(state, store, call.user, page(result, page(call)));
            }
        });

        server.postWithToken("video/tag_videos.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                String tag = call.required("tag").trim();
                List<Video> result = new ArrayList<>();
                for (Video video : newestFirst(new ArrayList<>(store.videos.values()))) {
                    if (video.tagTypes.contains(tag)) {
                        result.add(video);
                    }
                }
                return details(state, store, call.user, page(result, page(call)));
            }
        });

        server.postWithToken("video/city_videos.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                String cityId = "";
                String teamId = AuthApi.orEmpty(call.param("teamId")).trim();
                if (!teamId.isEmpty()) {
                    cityId = AuthApi.orEmpty(knownTeam(state, teamId).cid);
                }
                if (cityId.isEmpty()) {
                    cityId = AuthApi.orEmpty(call.param("cityId")).trim();
                }
                if (cityId.isEmpty()) {
                    cityId = AuthApi.orEmpty(call.user.cid);
                }
                List<Video> result = new ArrayList<>();
                for (Video video : newestFirst(store.feed)) {
                    if (!cityId.isEmpty() && cityId.equals(video.cityId)) {
                        result.add(video);
                    }
                }
                return details(state, store, call.user, page(result, page(call)));
            }
        });

        server.postWithToken("video/my_team_videos.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                List<MyTeamVideosBean> result = new ArrayList<>();
                String teamId = AuthApi.orEmpty(call.param("teamId")).trim();
                if (teamId.isEmpty()) {
                    return result;
                }
                String name = knownTeam(state, teamId).name;
                List<Fixture> fixtures = new ArrayList<>();
                for (Fixture fixture : store.fixtures) {
                    if (name.equals(fixture.homeTeamName) || name.equals(fixture.guestTeamName)) {
                        fixtures.add(fixture);
                    }
                }
                Collections.sort(fixtures, (a, b) -> Long.compare(b.beginTime, a.beginTime));
                for (Fixture fixture : page(fixtures, page(call))) {
                    List<MyTeamVideosBean.VideosBean> videos = new ArrayList<>();
                    for (Video video : fixture.videos) {
                        videos.add(Beans.make(MyTeamVideosBean.VideosBean.class,
                                "picUrl", video.picUrl,
                                "hotCount", String.valueOf(collectors(store, video)),
                                "tagName", store.tags.get(video.tagTypes.get(0)).tagName));
                    }
                    result.add(Beans.make(MyTeamVideosBean.class,
                            "eventId", fixture.eventId,
                            "matchName", fixture.matchName,
                            "homeTeamName", fixture.homeTeamName,
                            "guestTeamName", fixture.guestTeamName,
                            "beginDate", String.valueOf(fixture.beginTime / 1000),
                            "location", fixture.location,
                            "videos", videos));
                }
                return result;
            }
        });

        server.postWithToken("video/collection.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                Video video = knownVideo(store, call.required("videoId"));
                List<String> mine = collectionsOf(store, call.user);
                if (mine.contains(video.videoId)) {
                    throw new Server.Fail(Server.REFUSED, "已经收藏过了");
                }
                mine.add(video.videoId);
                return String.valueOf(collectors(store, video));
            }
        });

        server.postWithToken("video/cancel_collection.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                Video video = knownVideo(store, call.required("videoId"));
                if (!collectionsOf(store, call.user).remove(video.videoId)) {
                    throw new Server.Fail(Server.REFUSED, "尚未收藏该视频");
                }
                return String.valueOf(collectors(store, video));
            }
        });

        server.postWithToken("video/collection_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                List<Video> result = new ArrayList<>();
                for (String videoId : collectionsOf(store, call.user)) {
                    result.add(0, store.videos.get(videoId));
                }
                return details(state, store, call.user, page(result, page(call)));
            }
        });

        installPublish(server);
    }

    /** The publish screen's parts: view counts, the tag list and the upload credentials. */
    static void installPublish(final Server server) {
        final State state = server.state();

        server.postWithToken("video/view_video.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                Video video = knownVideo(store, call.required("videoId"));
                store.views.put(video.videoId, views(store, video) + 1);
                return null;
            }
        });

        server.postWithToken("video/new_tag_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                List<VideoTagBean> result = new ArrayList<>();
                for (Tag tag : store(state).tags.values()) {
                    result.add(Beans.make(VideoTagBean.class, "tagType", tag.tagType, "tagName", tag.tagName));
                }
                return result;
            }
        });

        server.get("", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                JsonObject credential = new JsonObject();
                credential.addProperty("accessKeyId", "STS." + state.newId());
                credential.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
                credential.addProperty("securityToken", UUID.randomUUID().toString());
                store.credentials.put(credential.get("accessKeyId").getAsString(), credential);
                return new Server.Raw("application/json; charset=utf-8",
                        credential.toString().getBytes(StandardCharsets.UTF_8));
            }
        });

        server.postWithToken("video/team_videos.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                Map<String, TeamVideoBean> byMatch = new LinkedHashMap<>();
                for (Fixture fixture : teamFixtures(store, knownTeam(state, call.required("teamId")))) {
                    TeamVideoBean match = byMatch.get(fixture.matchName);
                    if (match == null) {
                        match = Beans.make(TeamVideoBean.class,
                                "matchGroupId", matchGroupId(state, fixture.matchName),
                                "matchName", fixture.matchName,
                                "videos", new ArrayList<TeamVideoBean.VideosBean>());
                        byMatch.put(fixture.matchName, match);
                    }
                    for (Video video : fixture.videos) {
                        match.getVideos().add(Beans.make(TeamVideoBean.VideosBean.class,
                                "picUrl", video.picUrl,
                                "hotCount", String.valueOf(collectors(store, video)),
                                "tagName", store.tags.get(video.tagTypes.get(0)).tagName));
                    }
                }
                return new ArrayList<>(byMatch.values());
            }
        });

        server.postWithToken("video/team_match_videos.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                String matchGroupId = AuthApi.orEmpty(call.param("matchGroupId")).trim();
                List<Fixture> fixtures = new ArrayList<>();
                for (Fixture fixture : teamFixtures(store, knownTeam(state, call.required("teamId")))) {
                    if (matchGroupId.equals(matchGroupId(state, fixture.matchName))) {
                        fixtures.add(fixture);
                    }
                }
                List<TeamMatchVideosBean> result = new ArrayList<>();
                for (Fixture fixture : page(fixtures, page(call))) {
                    List<MyTeamVideosBean.VideosBean> videos = new ArrayList<>();
                    for (Video video : fixture.videos) {
                        videos.add(Beans.make(MyTeamVideosBean.VideosBean.class,
                                "picUrl", video.picUrl,
                                "hotCount", String.valueOf(collectors(store, video)),
                                "tagName", store.tags.get(video.tagTypes.get(0)).tagName));
                    }
                    result.add(Beans.make(TeamMatchVideosBean.class,
                            "eventId", fixture.eventId,
                            "homeTeamName", fixture.homeTeamName,
                            "guestTeamName", fixture.guestTeamName,
                            "beginDate", String.valueOf(fixture.beginTime / 1000),
                            "location", fixture.location,
                            "videos", videos));
                }
                return result;
            }
        });

        // The videos of the team's fixtures in that match group, latest fixture first, paged.
        server.postWithToken("video/team_video_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Store store = store(state);
                String matchGroupId = AuthApi.orEmpty(call.param("matchGroupId")).trim();
                List<Video> videos = new ArrayList<>();
                for (Fixture fixture : teamFixtures(store, knownTeam(state, call.required("teamId")))) {
                    if (matchGroupId.equals(matchGroupId(state, fixture.matchName))) {
                        videos.addAll(fixture.videos);
                    }
                }
                return details(state, store, call.user, page(videos, page(call)));
            }
        });
    }

    /** The fixtures the team played (named home or guest team), latest first. */
    private static List<Fixture> teamFixtures(Store store, State.Team team) {
        List<Fixture> fixtures = new ArrayList<>();
        for (Fixture fixture : store.fixtures) {
            if (team.name.equals(fixture.homeTeamName) || team.name.equals(fixture.guestTeamName)) {
                fixtures.add(fixture);
            }
        }
        Collections.sort(fixtures, (a, b) -> Long.compare(b.beginTime, a.beginTime));
        return fixtures;
    }

    /** The id of the seed.json match group with this name, or "". */
    private static String matchGroupId(State state, String matchName) {
        for (JsonElement e : state.seedArray("matchGroups")) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("matchGroupName").getAsString().equals(matchName)) {
                return group.get("matchGroupId").getAsString();
            }
        }
        return "";
    }

    /** The area's store, filled from /server/seed_video.json on first use. */
    static Store store(State state) {
        Store store = state.area(Store.class);
        if (!store.loaded) {
            load(store, readSeed());
            store.loaded = true;
        }
        return store;
    }

    private static JsonObject readSeed() {
        InputStream in = Server.class.getResourceAsStream("/server/seed_video.json");
        if (in == null) {
            throw new IllegalStateException("/server/seed_video.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void load(Store store, JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject o = e.getAsJsonObject();
            Tag tag = new Tag();
            tag.tagType = o.get("tagType").getAsString();
            tag.tagName = o.get("tagName").getAsString();
            tag.kind = o.get("kind").getAsInt();
            store.tags.put(tag.tagType, tag);
        }
        String logo = seed.get("officialLogo").getAsString();
        for (JsonElement e : seed.getAsJsonArray("officialVideos")) {
            JsonObject o = e.getAsJsonObject();
            Video video = seedVideo(store, o, OFFICIAL);
            video.description = o.get("description").getAsString();
            video.logoUrl = logo;
            video.tagTypes.add(o.get("tagType").getAsString());
            store.official.add(video);
        }
        for (JsonElement e : seed.getAsJsonArray("teamVideos")) {
            JsonObject o = e.getAsJsonObject();
            Video video = seedVideo(store, o, TEAM);
            video.description = video.title;
            video.teamName = o.get("teamName").getAsString();
            video.teamPic = PublicApi.IMAGE_HOST + "team/" + video.videoId + ".png";
            video.logoUrl = video.teamPic;
            video.cityId = o.get("cityId").getAsString();
            for (JsonElement t : o.getAsJsonArray("tagTypes")) {
                video.tagTypes.add(t.getAsString());
            }
            store.feed.add(0, video);
        }
        for (JsonElement e : seed.getAsJsonArray("matchVideos")) {
            JsonObject o = e.getAsJsonObject();
            Fixture fixture = new Fixture();
            fixture.eventId = o.get("eventId").getAsString();
            fixture.matchName = o.get("matchName").getAsString();
            fixture.homeTeamName = o.get("homeTeamName").getAsString();
            fixture.guestTeamName = o.get("guestTeamName").getAsString();
            fixture.beginTime = time(o.get("beginDate").getAsString());
            fixture.location = o.get("location").getAsString();
            for (JsonElement v : o.getAsJsonArray("videos")) {
                JsonObject vo = v.getAsJsonObject();
                Video video = new Video();
                video.videoId = vo.get("videoId").getAsString();
                video.videoType = TEAM;
                video.title = fixture.homeTeamName + " VS " + fixture.guestTeamName;
                video.description = fixture.matchName;
                video.picUrl = PublicApi.IMAGE_HOST + "video/" + video.videoId + ".jpg";
                video.videoUrl = "/" + FILES + video.videoId + ".mp4";
                video.tagTypes.add(vo.get("tagType").getAsString());
                video.createTime = fixture.beginTime;
                store.videos.put(video.videoId, video);
                fixture.videos.add(video);
            }
            store.fixtures.add(fixture);
        }
    }

    private static Video seedVideo(Store store, JsonObject o, int videoType) {
        Video video = new Video();
        video.videoId = o.get("videoId").getAsString();
        video.videoType = videoType;
        video.title = o.get("title").getAsString();
        video.picUrl = PublicApi.IMAGE_HOST + "video/" + video.videoId + ".jpg";
        video.videoUrl = "/" + FILES + video.videoId + ".mp4";
        video.createTime = time(o.get("createDate").getAsString());
        store.videos.put(video.videoId, video);
        return video;
    }

    /** Videos as the lists show them, for this user. */
    private static List<VideoDetailBean> details(State state, Store store, State.User user, List<Video> videos) {
        List<VideoDetailBean> result = new ArrayList<>();
        for (Video video : videos) {
            List<VideoDetailBean.SpecialTagListBean> tagList = new ArrayList<>();
            for (String tagType : video.tagTypes) {
                Tag tag = store.tags.get(tagType);
                tagList.add(Beans.make(VideoDetailBean.SpecialTagListBean.class,
                        "tagType", tag.tagType, "tagName", tag.tagName, "kind", tag.kind));
            }
            Tag first = video.tagTypes.isEmpty() ? new Tag() : store.tags.get(video.tagTypes.get(0));
            String count = String.valueOf(collectors(store, video));
            result.add(Beans.make(VideoDetailBean.class,
                    "videoId", video.videoId,
                    "videoType", video.videoType,
                    "title", video.title,
                    "description", video.description,
                    "picUrl", video.picUrl,
                    "videoUrl", video.videoUrl,
                    "logoUrl", video.logoUrl,
                    "teamId", teamId(state, video),
                    "teamName", video.teamName,
                    "teamPic", video.teamPic,
                    "cityId", video.cityId,
                    "cityName", AuthApi.orEmpty(state.areaName(video.cityId)),
                    "tagType", first.tagType,
                    "tagName", first.tagName,
                    "createDate", date(video.createTime),
                    "hotCount", count,
                    "praiseCount", "0",
                    "viewCount", String.valueOf(views(store, video)),
                    "collectionCount", count,
                    "collectionStatus", collectionStatus(store, user, video),
                    "specialTagList", tagList));
        }
        return result;
    }

    /** A seeded team video names its team only: its id is that of the team of that name, once there is one. */
    private static String teamId(State state, Video video) {
        if (video.videoType != TEAM || !video.teamId.isEmpty()) {
            return video.teamId;
        }
        State.Team team = state.teamByName(video.teamName);
        return team == null ? "" : team.teamId;
    }

    private static int views(Store store, Video video) {
        Integer count = store.views.get(video.videoId);
        return count == null ? 0 : count;
    }

    private static State.Team knownTeam(State state, String teamId) {
        State.Team team = state.team(teamId);
        if (team == null) {
            throw new Server.Fail(Server.REFUSED, "球队不存在");
        }
        return team;
    }

    private static Video knownVideo(Store store, String videoId) {
        Video video = store.videos.get(videoId);
        if (video == null) {
            throw new Server.Fail(Server.REFUSED, "视频不存在");
        }
        return video;
    }

    private static List<String> collectionsOf(Store store, State.User user) {
        List<String> ids = store.collections.get(user.userId);
        if (ids == null) {
            ids = new ArrayList<>();
            store.collections.put(user.userId, ids);
        }
        return ids;
    }

    private static int collectors(Store store, Video video) {
        int count = 0;
        for (List<String> ids : store.collections.values()) {
            if (ids.contains(video.videoId)) {
                count++;
            }
        }
        return count;
    }

    /** 1 = the user collected it, 2 = not. */
    private static int collectionStatus(Store store, State.User user, Video video) {
        return collectionsOf(store, user).contains(video.videoId) ? 1 : 2;
    }

    private static int page(Server.Call call) {
        return Math.max(1, call.intParam("page", 1));
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Newest first; of two made at the same time, the one added later first. */
    private static List<Video> newestFirst(List<Video> videos) {
        List<Video> result = new ArrayList<>(videos);
        Collections.reverse(result);
        Collections.sort(result, (a, b) -> Long.compare(b.createTime, a.createTime));
        return result;
    }

    private static long time(String date) {
        try {
            return format().parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("seed_video.json: bad date " + date, e);
        }
    }

    private static String date(long time) {
        return format().format(new Date(time));
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }
}
