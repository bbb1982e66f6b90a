/* Part of the stand-in server (see Server): the web pages that the app shows in its web views
 * (PublicWebview, TeamPlayerDetailActivity, SignProtocolFragment, MatchTopicsFragment and the
 * InsertWebView ad headers) at the addresses that UrlConstant and UrlConfig build: GET, plain HTML
 * built from the state and the page's parameters; an unknown id, or a missing or unknown token where
 * the page is the user's, gets a page that says so.
 * - page/player_data.htm (userId): the player and the teams they play in, with role and position
 * - page/event_info.htm (eventId): a fixture as the schedules show it (seeded, or agreed)
 * - page/match_protocol.htm (matchGroupId; teamId and signFile once signed): the group's protocol
 *   (seed.json), the team and the uploaded signature picture
 * - page/match_summary.htm (divisionId): the division's match, fee, organisers, teams and events
 * - page/register_protocol.htm: the sign-up terms (seed.json)
 * - sellGoods/mallEntrance.htm (token): the user's shop orders (Wallet; the shop's goods are not
 *   held here); sellGoods/orderDetail.htm (orderId, token): one of them
 * - myCoupon (token): the user's coupons (the stand-in issues none); selectMatch (token): the
 *   matches a match manager picks from; refereeMatch (token): the agreed events still to be played
 *   or scored, for an appointed member (both roles in ServiceNav)
 * - ad/get_page_ad.htm, ad/getSlideAd.htm (disPosition; matchGroupId with disPosition 2): the
 *   seed's adverts (seed.json pageAds, slideAds), each a link the app routes, and a button for
 *   the app's CloseNative bridge
 * - page/match_notice.htm (matchGroupId, noticeId): a notice of the match group (seed_match.json
 *   notices), its title, category and group; page/match_ad.htm (matchGroupId): the group's photo ad
 *   (seed_match.json photoAd); page/venue_activity.htm (venueId, activityId): an activity of the
 *   venue (seed_event.json venueActivities), its title and the venue. The seeds name these pages
 *   by path (see Server).
 * TeamApi answers page/team_data.htm and sjt/index.htm through Page. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.uf.beanlibrary.match.ScheduleBean;
import com.uf.beanlibrary.my.MyTeamBean;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Pages {

    private Pages() {
    }

    /** A page's handler: its title and a body; a Fail thrown by the body is shown as the page. */
    abstract static class Page implements Server.Handler {
        private final String title;

        Page(String title) {
            this.title = title;
        }

        abstract String body(Server.Call call);

        @Override
        public Object handle(Server.Call call) {
            String body;
            try {
                body = body(call);
            } catch (Server.Fail fail) {
                body = "<p>" + esc(fail.getMessage()) + "</p>";
            }
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                    + "</title></head><body>" + body + "</body></html>";
            return new Server.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String esc(Object text) {
        return text == null ? "" : String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The items (HTML) as a list, or the text none when there are none. */
    static String list(List<String> items, String none) {
        if (items.isEmpty()) {
            return "<p>" + esc(none) + "</p>";
        }
        StringBuilder out = new StringBuilder("<ul>");
        for (String item : items) {
            out.append("<li>").append(item).append("</li>");
        }
        return out.append("</ul>").toString();
    }

    /** The strings of a seed array, each a paragraph. */
    private static String paragraphs(JsonObject seed, String name) {
        StringBuilder out = new StringBuilder();
        if (seed.has(name)) {
            for (JsonElement e : seed.getAsJsonArray(name)) {
                out.append("<p>").append(esc(e.getAsString())).append("</p>");
            }
        }
        return out.toString();
    }

    /** The object of the seed's array whose field idName is id, or null. */
    private static JsonObject entry(JsonObject seed, String array, String idName, String id) {
        if (seed.has(array)) {
            for (JsonElement e : seed.getAsJsonArray(array)) {
                if (e.getAsJsonObject().get(idName).getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static State.User user(State state, Server.Call call) {
        State.User user = state.userForToken(call.param("token"));
        if (user == null) {
            throw new Server.Fail(Server.TOKEN_INVALID, "请先登录");
        }
        return user;
    }

    private static String time(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static String fixture(ScheduleBean event) {
        return esc(event.getPhaseName()) + " " + esc(event.getT1Name()) + " " + esc(event.getScore().isEmpty() ? "VS" : event.getScore())
                + " " + esc(event.getT2Name()) + " " + time(event.getBeginDate()) + " " + esc(event.getLocation());
    }

    private static String name(State.User user) {
        return user.nickname == null || user.nickname.isEmpty() ? user.phone : user.nickname;
    }

    static void install(final Server server) {
        final State state = server.state();

        server.get("page/player_data.htm", new Page("球员数据") {
            @Override
            String body(Server.Call call) {
                State.User user = state.user(call.param("userId"));
                if (user == null) {
                    throw new Server.Fail(Server.REFUSED, "球员不存在");
                }
                List<String> teams = new ArrayList<>();
                for (State.Team team : state.teamsOf(user)) {
                    State.Member member = team.members.get(user.userId);
                    String role = member.playerType == State.LEADER ? "领队" : member.playerType == State.CAPTAIN ? "队长" : "队员";
                    teams.add(esc(team.name) + " " + role + " "
                            + esc(TeamApi.teamState(state).positions.get(member.positionId)));
                }
                return "<h1>" + esc(name(user)) + "</h1><p>" + esc(AuthApi.orEmpty(state.areaName(user.cid)))
                        + "</p><h2>所在球队</h2>" + list(teams, "暂未加入球队");
            }
        });

        server.get("page/event_info.htm", new Page("比赛详情") {
            @Override
            String body(Server.Call call) {
                for (ScheduleBean event : MatchApi.allEvents(state)) {
                    if (event.getEventId().equals(call.param("eventId"))) {
                        return "<h1>" + esc(Matches.of(state).group(event.getMatchGroupId()).matchGroupName) + "</h1><p>"
                                + fixture(event) + "</p>";
                    }
                }
                throw new Server.Fail(Server.REFUSED, "比赛不存在");
            }
        });

        server.get("page/match_protocol.htm", new Page("参赛协议") {
            @Override
            String body(Server.Call call) {
                Matches.Group group = Matches.of(state).group(call.param("matchGroupId"));
                if (group == null) {
                    throw new Server.Fail(Server.REFUSED, "赛事不存在");
                }
                JsonObject seed = null;
                for (JsonElement g : state.seedArray("matchGroups")) {
                    if (group.matchGroupId.equals(g.getAsJsonObject().get("matchGroupId").getAsString())) {
                        seed = g.getAsJsonObject();
                    }
                }
                StringBuilder body = new StringBuilder("<h1>" + esc(group.matchGroupName) + "参赛协议</h1>");
                body.append(paragraphs(seed, "protocol"));
                State.Team team = state.team(call.param("teamId"));
                if (team != null) {
                    body.append("<p>参赛球队：").append(esc(team.name)).append("</p>");
                }
                String signFile = call.param("signFile");
                if (signFile != null && !signFile.isEmpty()) {
                    body.append("<p>签名：<img src=\"").append(esc(signFile)).append("\" alt=\"签名\"></p>");
                }
                return body.toString();
            }
        });

        server.get("page/match_summary.htm", new Page("赛事简介") {
            @Override
            String body(Server.Call call) {
                Matches.Division division = Matches.of(state).division(call.param("divisionId"));
                if (division == null) {
                    throw new Server.Fail(Server.REFUSED, "赛事不存在");
                }
                JsonObject group = MatchApi.topics(state).group(division.group.matchGroupId);
                List<String> teams = new ArrayList<>();
                for (MyTeamBean team : MatchApi.teams(state, division)) {
                    teams.add(esc(team.getTeamName()));
                }
                List<String> events = new ArrayList<>();
                for (ScheduleBean event : MatchApi.events(state, division, "")) {
                    events.add(fixture(event));
                }
                Matches.Match match = division.group.match;
                return "<h1>" + esc(match == null ? "" : match.matchName) + " " + esc(division.group.matchGroupName) + " "
                        + esc(division.divisionName) + "</h1><p>" + esc(division.catalogName) + " 报名费 "
                        + esc(division.enrollFee) + " 元</p><p>主办：" + esc(group.has("sponsor") ? group.get("sponsor").getAsString() : "")
                        + " 承办：" + esc(group.has("organizer") ? group.get("organizer").getAsString() : "")
                        + "</p><h2>参赛球队</h2>" + list(teams, "暂无球队") + "<h2>赛程</h2>" + list(events, "暂无赛程");
            }
        });

        server.get("page/register_protocol.htm", new Page("注册协议") {
            @Override
            String body(Server.Call call) {
                return "<h1>" + esc(state.appName) + "用户注册协议</h1>" + paragraphs(state.seed(), "registerProtocol");
            }
        });

        server.get("sellGoods/mallEntrance.htm", new Page("商城") {
            @Override
            String body(Server.Call call) {
                State.User user = user(state, call);
                List<String> orders = new ArrayList<>();
                for (Wallet.MallOrder order : Wallet.of(state).mallOrdersOf(user, null)) {
                    orders.add("<a href=\"orderDetail.htm?orderId=" + esc(order.orderId) + "&amp;token=" + esc(call.param("token"))
                            + "\">" + esc(order.goodsName) + " ×" + order.goodsCount + "</a>");
                }
                return "<h1>" + esc(name(user)) + "的商城</h1><h2>我的订单</h2>" + list(orders, "暂无订单");
            }
        });

        server.get("sellGoods/orderDetail.htm", new Page("订单详情") {
            @Override
            String body(Server.Call call) {
                for (Wallet.MallOrder order : Wallet.of(state).mallOrdersOf(user(state, call), null)) {
                    if (order.orderId.equals(call.param("orderId"))) {
                        return "<h1>" + esc(order.goodsName) + " ×" + order.goodsCount + "</h1><p>订单号 " + esc(order.orderId)
                                + "</p><p>金额 " + Wallet.money(order.amount) + " 元</p><p>"
                                + (order.status == Wallet.MALL_PAID ? "已支付" : "待支付") + "</p>";
                    }
                }
                throw new Server.Fail(Server.REFUSED, "订单不存在");
            }
        });

        server.get("myCoupon", new Page("我的卡券") {
            @Override
            String body(Server.Call call) {
                return "<h1>" + esc(name(user(state, call))) + "的卡券</h1>" + list(new ArrayList<String>(), "暂无卡券");
            }
        });

        server.get("selectMatch", new Page("比赛服务") {
            @Override
            String body(Server.Call call) {
                if (!state.area(ServiceNav.class).isMatchManager(user(state, call).userId)) {
                    throw new Server.Fail(Server.REFUSED, "您没有管理的赛事");
                }
                List<String> groups = new ArrayList<>();
                for (Matches.Match match : Matches.of(state).matches()) {
                    for (Matches.Group group : match.groups) {
                        groups.add(esc(match.matchName) + " " + esc(group.matchGroupName));
                    }
                }
                return "<h1>选择赛事</h1>" + list(groups, "暂无赛事");
            }
        });

        server.get("refereeMatch", new Page("场上服务") {
            @Override
            String body(Server.Call call) {
                if (!state.area(ServiceNav.class).isAppointMember(user(state, call).userId)) {
                    throw new Server.Fail(Server.REFUSED, "您不是赛事委派人员");
                }
                List<String> events = new ArrayList<>();
                for (ScheduleBean event : MatchApi.allEvents(state)) {
                    if (event.getStatus() >= Matches.EVENT_AGREED && event.getStatus() <= Matches.EVENT_UNSCORED) {
                        events.add(fixture(event));
                    }
                }
                return "<h1>待执裁比赛</h1>" + list(events, "暂无比赛");
            }
        });

        server.get("page/match_notice.htm", new Page("赛事公告") {
            @Override
            String body(Server.Call call) {
                Matches.Group group = Matches.of(state).group(call.param("matchGroupId"));
                JsonObject notice = group == null ? null
                        : entry(MatchApi.topics(state).group(group.matchGroupId), "notices", "noticeId", call.param("noticeId"));
                if (notice == null) {
                    throw new Server.Fail(Server.REFUSED, "公告不存在");
                }
                return "<h1>" + esc(notice.get("title").getAsString()) + "</h1><p>" + esc(group.matchGroupName) + " "
                        + esc(notice.get("categoryName").getAsString()) + "</p>";
            }
        });

        server.get("page/match_ad.htm", new Page("广告") {
            @Override
            String body(Server.Call call) {
                Matches.Group group = Matches.of(state).group(call.param("matchGroupId"));
                JsonObject seed = group == null ? new JsonObject() : MatchApi.topics(state).group(group.matchGroupId);
                if (!seed.has("photoAd")) {
                    throw new Server.Fail(Server.REFUSED, "广告不存在");
                }
                JsonObject ad = seed.getAsJsonObject("photoAd");
                return "<h1>" + esc(ad.get("title").getAsString()) + "</h1><p>" + esc(group.matchGroupName) + "</p><p>"
                        + esc(ad.get("content").getAsString()) + "</p><img src=\"" + esc(ad.get("mainPic").getAsString()) + "\" alt=\"\">";
            }
        });

        server.get("page/venue_activity.htm", new Page("场馆活动") {
            @Override
            String body(Server.Call call) {
                String venueId = AuthApi.orEmpty(call.param("venueId"));
                JsonObject venue = entry(state.seed(), "venues", "venueId", venueId);
                JsonObject activity = venue == null ? null
                        : entry(EventApi.seed(state).getAsJsonObject("venueActivities"), venueId, "activityId", call.param("activityId"));
                if (activity == null) {
                    throw new Server.Fail(Server.REFUSED, "活动不存在");
                }
                return "<h1>" + esc(activity.get("title").getAsString()) + "</h1><p>" + esc(venue.get("name").getAsString()) + " "
                        + esc(venue.get("address").getAsString()) + "</p>";
            }
        });

        server.get("ad/get_page_ad.htm", new AdPage(state, "pageAds"));
        server.get("ad/getSlideAd.htm", new AdPage(state, "slideAds"));
    }

    /** The adverts of one position (disPosition) from seed.json's object of that name. */
    private static final class AdPage extends Page {
        private final State state;
        private final String seedName;

        AdPage(State state, String seedName) {
            super("广告");
            this.state = state;
            this.seedName = seedName;
        }

        @Override
        String body(Server.Call call) {
            JsonObject positions = state.seed().getAsJsonObject(seedName);
            String position = AuthApi.orEmpty(call.param("disPosition"));
            if (!positions.has(position)) {
                throw new Server.Fail(Server.REFUSED, "广告位不存在");
            }
            List<String> ads = new ArrayList<>();
            for (JsonElement e : positions.getAsJsonArray(position)) {
                JsonObject ad = e.getAsJsonObject();
                if (!ad.has("matchGroupId") || ad.get("matchGroupId").getAsString().equals(call.param("matchGroupId"))) {
                    ads.add("<a href=\"" + esc(ad.get("url").getAsString()) + "\"><img src=\"" + esc(ad.get("pic").getAsString())
                            + "\" alt=\"\">" + esc(ad.get("title").getAsString()) + "</a>");
                }
            }
            return list(ads, "暂无广告") + "<button onclick=\"CloseNative.closeNative()\">关闭</button>";
        }
    }
}
