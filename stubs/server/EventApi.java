/* Part of the stand-in server (see Server): challenges (about war / accept war), venues, team sites.
 * - event/venue_list.json: the official venues of a division (seed.json venues) and the team's own
 *   sites; ad/venue_ad.json, ad/venue_activity.json: the venues' ad pictures and activities.
 * - event/send_dates.json, event/venue_sites.json: the coming days (dateCount) on which an official
 *   venue has free slots (without a venueId, as for a team site: every coming day), and a day's
 *   free slots (venueSiteId = venueId_daySeconds_slotIndex).
 * - event/send_time.json: the hours a team site may be booked at; event/add_team_site.json adds one.
 * - event/products.json: the service packages of the venue's city.
 * - event/send_official.json, event/send_personal.json: a team enrolled in the division challenges
 *   at an official venue slot (site fee paid online) or at its own site (site fee paid offline). The
 *   challenge is an event of the division (Matches.addEvent) and an event order of the wallet
 *   (Wallet.addEventOrder, eventType 1) for the launcher's online fee; the event is published (its
 *   home team t1Id set, so schedules and the waiting list show it) once that order is paid, and the
 *   slot is free again when the order is cancelled or runs out of time.
 * - event/wait_response_list.json, event/wait_response_info.json: published challenges waiting for
 *   an opponent, and one challenge in full.
 * - event/response_user_info.json, event/response.json: another team of the division accepts (the
 *   secret word when the challenge has one); when the guest has an online fee, a guest event order
 *   (eventType 2) must be paid (event status 3, then 4), else the event is agreed at once (status 4).
 *   A guest order that is cancelled or runs out of time hands the challenge back to the list.
 * Fees: payStyle "1" splits the site fee and the service price in halves (AA), "2" has the launcher
 * pay all; online = official site fee share + service share, a team site's fee is paid offline.
 * Seed: /server/seed_event.json (hours, slots, ads, activities, service packages, and the shirt
 * colours, the server's copy of the app's assets/teamcolor.json).
 * State: Challenges (the challenges by event id, the team sites). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uf.beanlibrary.ad.VenueActivityAdBean;
import com.uf.beanlibrary.ad.VenueAdBean;
import com.uf.beanlibrary.match.AboutWarTeamInfoBean;
import com.uf.beanlibrary.match.AboutWarVenueBean;
import com.uf.beanlibrary.match.MatchFightBean;
import com.uf.beanlibrary.match.MatchRespnseInfoBean;
import com.uf.beanlibrary.match.MatchResponseWarInfoBean;
import com.uf.beanlibrary.match.MatchServiceBean;
import com.uf.beanlibrary.match.OfficialVenuesBean;
import com.uf.beanlibrary.match.ResponseWarSuccessBean;
import com.uf.beanlibrary.match.SendMatchTimeBean;
import com.uf.beanlibrary.match.SendWarBean;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.beanlibrary.match.VenueSiteBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventApi {

    static final int PAGE_SIZE = 10;

    /** The area's state: challenges by event id, team sites by id. */
    static final class Challenges {
        final Map<String, Challenge> byEvent = new LinkedHashMap<>();
        final Map<String, TeamSite> sites = new LinkedHashMap<>();
        JsonObject seed;
    }

    static final class TeamSite {
        String teamSiteId;
        String teamId;
        String did;
        String name;
        String address;
        String longitude;
        String latitude;
    }

    /** What a challenge holds beyond its Matches.Event. */
    static final class Challenge {
        Matches.Event event;
        String homeTeamId;
        String homeUserId;
        String homeColorId;
        String homeRemark = "";
        /** The official slot (null for a team site). */
        String venueSiteId;
        String siteName;
        /** 1 the site fee is paid online (official venue), 2 offline (team site). */
        int siteType;
        String payStyle;
        JsonObject product;
        BigDecimal siteFee;
        BigDecimal homeSiteFee;
        BigDecimal homeServiceFee;
        BigDecimal guestSiteFee;
        BigDecimal guestServiceFee;
        String guestUserId;
        String guestColorId;
        String guestRemark = "";
        /** The launcher's order was cancelled or ran out of time: the challenge is gone. */
        boolean dropped;

        BigDecimal homeOnlineFee() {
            return siteType == 1 ? homeSiteFee.add(homeServiceFee) : homeServiceFee;
        }

        BigDecimal guestOnlineFee() {
            return siteType == 1 ? guestSiteFee.add(guestServiceFee) : guestServiceFee;
        }

        boolean published() {
            return event.t1Id != null;
        }

        boolean waiting() {
            return published() && event.status == Matches.EVENT_PUBLISHED && event.t2Id == null;
        }
    }

    private EventApi() {
    }

    static void install(final Server server) {
        final State state = server.state();

        server.postWithToken("event/venue_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                State.Team team = team(state, call.required("teamId"));
                List<OfficialVenuesBean> officials = new ArrayList<>();
                for (JsonObject venue : venuesOf(state, division)) {
                    officials.add(Beans.make(OfficialVenuesBean.class, "venueId", str(venue, "venueId"),
                            "did", str(venue, "did"), "name", str(venue, "name"), "address", str(venue, "address"),
                            "longitude", str(venue, "longitude"), "latitude", str(venue, "latitude")));
                }
                List<TeamSitesBean> sites = new ArrayList<>();
                for (TeamSite site : challenges(state).sites.values()) {
                    if (site.teamId.equals(team.teamId)) {
                        sites.add(siteBean(site));
                    }
                }
                Matches.Match match = division.group.match;
                return Beans.make(AboutWarVenueBean.class, "matchLogo", match == null ? "" : match.matchLogo,
                        "officialVenues", officials, "teamSites", sites);
            }
        });

        // The ad pictures of the asked venues that have some: venueIdList and picList run in parallel.
        server.post("ad/venue_ad.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                JsonObject ads = seed(state).getAsJsonObject("venueAds");
                List<String> venueIds = new ArrayList<>();
                List<List<String>> pics = new ArrayList<>();
                for (String venueId : AuthApi.orEmpty(call.param("venueIds")).split(",")) {
                    venueId = venueId.trim();
                    if (ads.has(venueId) && !venueIds.contains(venueId)) {
                        venueIds.add(venueId);
                        pics.add(strings(ads.getAsJsonArray(venueId)));
                    }
                }
                return Beans.make(VenueAdBean.class, "venueIdList", venueIds, "picList", pics);
            }
        });

        server.post("ad/venue_activity.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                JsonObject activities = seed(state).getAsJsonObject("venueActivities");
                String venueId = AuthApi.orEmpty(call.param("venueId"));
                List<VenueActivityAdBean> result = new ArrayList<>();
                if (activities.has(venueId)) {
                    for (JsonElement a : activities.getAsJsonArray(venueId)) {
                        result.add(Beans.make(VenueActivityAdBean.class, "title", str(a.getAsJsonObject(), "title"),
                                "activityUrl", str(a.getAsJsonObject(), "activityUrl")));
                    }
                }
                return result;
            }
        });

        server.postWithToken("event/send_dates.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                String venueId = AuthApi.orEmpty(call.param("venueId"));
                JsonObject venue = venueId.isEmpty() ? null : venue(state, division, venueId);
                List<String> dates = new ArrayList<>();
                int days = seed(state).get("dateCount").getAsInt();
                for (int i = 0; i < days; i++) {
                    long day = dayStart(i);
                    if (venue == null || !freeSlots(state, venue, day).isEmpty()) {
                        dates.add(String.valueOf(day));
                    }
                }
                return dates;
            }
        });

        server.postWithToken("event/venue_sites.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                JsonObject venue = venue(state, division, call.required("venueId"));
                long day;
                try {
                    day = Long.parseLong(call.required("date"));
                } catch (NumberFormatException e) {
                    throw new Server.Fail(Server.BAD_REQUEST, "参数date不是日期");
                }
                List<VenueSiteBean> result = new ArrayList<>();
                for (Slot slot : freeSlots(state, venue, dayStartOf(day))) {
                    result.add(Beans.make(VenueSiteBean.class, "venueSiteId", slot.venueSiteId, "name", slot.name,
                            "beginDate", slot.begin, "endDate", slot.end, "originalPrice", slot.originalPrice,
                            "salePrice", slot.salePrice));
                }
                return result;
            }
        });

        server.postWithToken("event/send_time.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                JsonObject time = seed(state).getAsJsonObject("sendTime");
                return Beans.make(SendMatchTimeBean.class, "beginTime", time.get("beginTime").getAsInt(),
                        "endTime", time.get("endTime").getAsInt());
            }
        });

        server.postWithToken("event/add_team_site.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                State.Team team = managedTeam(state, call.user, call.required("teamId"));
                TeamSite site = new TeamSite();
                site.name = call.required("name");
                site.address = call.required("address");
                double longitude = number(call, "longitude");
                double latitude = number(call, "latitude");
                site.longitude = String.valueOf(longitude);
                site.latitude = String.valueOf(latitude);
                site.did = nearestDistrict(state, division, longitude, latitude);
                site.teamId = team.teamId;
                site.teamSiteId = state.newId();
                challenges(state).sites.put(site.teamSiteId, site);
                return siteBean(site);
            }
        });

        server.postWithToken("event/products.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                division(state, call);
                String cid = cityOf(state, AuthApi.orEmpty(call.param("did")));
                List<MatchServiceBean> result = new ArrayList<>();
                for (JsonElement p : seed(state).getAsJsonArray("products")) {
                    JsonObject product = p.getAsJsonObject();
                    if (cid != null && strings(product.getAsJsonArray("cids")).contains(cid)) {
                        result.add(productBean(product));
                    }
                }
                return result;
            }
        });

        server.postWithToken("event/send_official.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                State.Team team = launchingTeam(state, call.user, division, call.required("teamId"));
                Slot slot = slot(state, division, call.required("venueSiteId"));
                Challenge challenge = newChallenge(state, call, division, team, cityOf(state, str(slot.venue, "did")));
                challenge.venueSiteId = slot.venueSiteId;
                challenge.siteName = slot.name;
                challenge.siteType = 1;
                challenge.event.beginDate = Long.parseLong(slot.begin);
                challenge.event.location = str(slot.venue, "name");
                challenge.event.longitude = str(slot.venue, "longitude");
                challenge.event.latitude = str(slot.venue, "latitude");
                return launch(state, call.user, team, challenge, new BigDecimal(slot.salePrice));
            }
        });

        server.postWithToken("event/send_personal.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                State.Team team = launchingTeam(state, call.user, division, call.required("teamId"));
                TeamSite site = challenges(state).sites.get(call.required("teamSiteId"));
                if (site == null || !site.teamId.equals(team.teamId)) {
                    throw new Server.Fail(Server.REFUSED, "主场不存在");
                }
                long beginDate;
                try {
                    beginDate = Long.parseLong(call.required("beginDate"));
                } catch (NumberFormatException e) {
                    throw new Server.Fail(Server.BAD_REQUEST, "参数beginDate不是时间");
                }
                if (beginDate <= Wallet.now()) {
                    throw new Server.Fail(Server.REFUSED, "比赛时间已过");
                }
                BigDecimal siteFee;
                try {
                    siteFee = new BigDecimal(call.required("siteFee").trim());
                } catch (NumberFormatException e) {
                    throw new Server.Fail(Server.BAD_REQUEST, "参数siteFee不是金额");
                }
                if (siteFee.signum() < 0) {
                    throw new Server.Fail(Server.BAD_REQUEST, "参数siteFee不是金额");
                }
                Challenge challenge = newChallenge(state, call, division, team, cityOf(state, site.did));
                challenge.siteName = site.name;
                challenge.siteType = 2;
                challenge.event.beginDate = beginDate;
                challenge.event.location = site.name;
                challenge.event.longitude = site.longitude;
                challenge.event.latitude = site.latitude;
                return launch(state, call.user, team, challenge, siteFee);
            }
        });

        server.postWithToken("event/wait_response_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Matches.Division division = division(state, call);
                int page = Math.max(1, call.intParam("page", 1));
                List<Challenge> waiting = new ArrayList<>();
                for (Challenge challenge : challenges(state).byEvent.values()) {
                    refresh(state, challenge);
                    if (challenge.event.division == division && challenge.waiting()
                            && challenge.event.beginDate > Wallet.now()) {
                        waiting.add(challenge);
                    }
                }
                List<MatchFightBean> result = new ArrayList<>();
                for (int i = (page - 1) * PAGE_SIZE; i < waiting.size() && i < page * PAGE_SIZE; i++) {
                    Challenge challenge = waiting.get(i);
                    Matches.Event event = challenge.event;
                    State.Team home = state.team(event.t1Id);
                    MatchFightBean bean = Beans.make(MatchFightBean.class, "eventId", event.eventId,
                            "guestOnlineFee", money(challenge.guestOnlineFee()),
                            "guestOfflineFee", money(challenge.siteType == 1 ? BigDecimal.ZERO : challenge.guestSiteFee),
                            "beginDate", event.beginDate, "location", event.location, "isSecret", event.isSecret,
                            "homeUserId", event.homeUserId, "t1Id", event.t1Id, "t1Name", home.name,
                            "t1Pic", home.pic, "phaseId", event.phaseId, "longitude", event.longitude,
                            "latitude", event.latitude, "adPic", "");
                    result.add(bean);
                }
                return result;
            }
        });

        server.postWithToken("event/wait_response_info.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Challenge challenge = visible(state, call.user, call.required("eventId"));
                Matches.Event event = challenge.event;
                State.Team home = state.team(challenge.homeTeamId);
                State.User homeUser = state.user(challenge.homeUserId);
                JsonObject color = color(state, challenge.homeColorId);
                return Beans.make(MatchRespnseInfoBean.class, "eventId", event.eventId,
                        "beginDate", event.beginDate, "location", event.location,
                        "product", productBean(challenge.product), "siteName", challenge.siteName,
                        "siteFee", money(challenge.siteFee), "t1Id", home.teamId, "t1Name", home.name,
                        "t1Pic", home.pic, "homeColorCode", str(color, "code"), "homeColorName", str(color, "name"),
                        "homeUserId", homeUser.userId, "homeUserNickname", homeUser.nickname,
                        "homeUserPhone", homeUser.phone, "homeRemark", challenge.homeRemark,
                        "guestOnlineFee", money(challenge.guestOnlineFee()),
                        "homeSiteFee", money(challenge.homeSiteFee), "homeServiceFee", money(challenge.homeServiceFee),
                        "guestSiteFee", money(challenge.guestSiteFee), "guestServiceFee", money(challenge.guestServiceFee),
                        "siteType", challenge.siteType, "payStyle", Integer.parseInt(challenge.payStyle),
                        "isSecret", event.isSecret);
            }
        });

        server.postWithToken("event/response_user_info.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Challenge challenge = acceptable(state, call);
                ArrayList<AboutWarTeamInfoBean> teamList = new ArrayList<>();
                for (State.Team team : guestTeams(state, call.user, challenge)) {
                    teamList.add(Beans.make(AboutWarTeamInfoBean.class, "teamId", team.teamId, "teamName", team.name,
                            "teamPic", team.pic, "teamColorId", team.colorId,
                            "teamColorName", colorName(state, team.colorId)));
                }
                if (teamList.isEmpty()) {
                    throw new Server.Fail(Server.REFUSED, "没有可以应战的球队");
                }
                return Beans.make(MatchResponseWarInfoBean.class, "nickname", call.user.nickname,
                        "phone", call.user.phone, "teamList", teamList);
            }
        });

        server.postWithToken("event/response.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                final Challenge challenge = acceptable(state, call);
                String teamId = call.required("teamId");
                State.Team guest = null;
                for (State.Team team : guestTeams(state, call.user, challenge)) {
                    if (team.teamId.equals(teamId)) {
                        guest = team;
                    }
                }
                if (guest == null) {
                    throw new Server.Fail(Server.REFUSED, "该球队不能应战");
                }
                String colorId = AuthApi.orEmpty(call.param("colorId"));
                if (color(state, colorId) == null) {
                    throw new Server.Fail(Server.REFUSED, "请选择球衣颜色");
                }
                final Matches.Event event = challenge.event;
                challenge.guestUserId = call.user.userId;
                challenge.guestColorId = colorId;
                challenge.guestRemark = AuthApi.orEmpty(call.param("remark"));
                event.t2Id = guest.teamId;

                Wallet wallet = Wallet.of(state);
                Wallet.EventOrder homeOrder = wallet.eventOrder(state.user(challenge.homeUserId), event.eventId);
                if (homeOrder != null) {
                    fillSide(state, homeOrder.guest, guest, call.user, colorId, challenge.guestRemark);
                }
                BigDecimal fee = challenge.guestOnlineFee();
                Wallet.EventOrder order = wallet.addEventOrder(call.user, event.eventId, 2,
                        "应战 " + state.team(challenge.homeTeamId).name, money(fee));
                fillOrder(state, order, challenge);
                fillSide(state, order.guest, guest, call.user, colorId, challenge.guestRemark);
                if (order.trade == null) {
                    event.status = Matches.EVENT_AGREED;
                    return Beans.make(ResponseWarSuccessBean.class, "status", Matches.EVENT_AGREED,
                            "guestOnlineFee", money(fee), "guestPayId", "", "timeLeft", "0");
                }
                event.status = Matches.EVENT_WAIT_FOR_PAY;
                order.onPaid = new Runnable() {
                    @Override
                    public void run() {
                        event.status = Matches.EVENT_AGREED;
                    }
                };
                order.onCancel = new Runnable() {
                    @Override
                    public void run() {
                        release(challenge);
                    }
                };
                return Beans.make(ResponseWarSuccessBean.class, "status", Matches.EVENT_WAIT_FOR_PAY,
                        "guestOnlineFee", money(fee), "guestPayId", order.trade.tradeId,
                        "timeLeft", String.valueOf(order.timeLeft()));
            }
        });
    }

    // ---- challenges

    /** The fields both kinds of challenge send: product, colour, pay style, remark, secret. */
    private static Challenge newChallenge(State state, Server.Call call, Matches.Division division, State.Team team,
                                          String cid) {
        JsonObject product = product(state, call.required("productId"));
        if (cid == null || !strings(product.getAsJsonArray("cids")).contains(cid)) {
            throw new Server.Fail(Server.REFUSED, "场地不在该服务的范围内");
        }
        String colorId = AuthApi.orEmpty(call.param("colorId"));
        if (color(state, colorId) == null) {
            throw new Server.Fail(Server.REFUSED, "请选择球衣颜色");
        }
        String payStyle = call.required("payStyle");
        if (!payStyle.equals("1") && !payStyle.equals("2")) {
            throw new Server.Fail(Server.BAD_REQUEST, "参数payStyle无效");
        }
        String secret = AuthApi.orEmpty(call.param("secret")).trim();
        if (!secret.isEmpty() && !secret.matches("\\d{6}")) {
            throw new Server.Fail(Server.REFUSED, "约战暗号须为6位数字");
        }
        Challenge challenge = new Challenge();
        challenge.event = Matches.of(state).addEvent(division);
        challenge.event.homeUserId = call.user.userId;
        challenge.event.secret = secret;
        challenge.event.isSecret = secret.isEmpty() ? Matches.NO_SECRET : Matches.SECRET;
        challenge.homeTeamId = team.teamId;
        challenge.homeUserId = call.user.userId;
        challenge.homeColorId = colorId;
        challenge.homeRemark = AuthApi.orEmpty(call.param("remark"));
        challenge.payStyle = payStyle;
        challenge.product = product;
        return challenge;
    }

    /** Splits the fees, makes the launcher's order and answers with what the cashier needs. */
    private static SendWarBean launch(State state, State.User user, State.Team team, final Challenge challenge,
                                      BigDecimal siteFee) {
        BigDecimal service = new BigDecimal(str(challenge.product, "salePrice"));
        challenge.siteFee = siteFee;
        if (challenge.payStyle.equals("1")) {
            challenge.homeSiteFee = half(siteFee);
            challenge.guestSiteFee = siteFee.subtract(challenge.homeSiteFee);
            challenge.homeServiceFee = half(service);
            challenge.guestServiceFee = service.subtract(challenge.homeServiceFee);
        } else {
            challenge.homeSiteFee = siteFee;
            challenge.guestSiteFee = BigDecimal.ZERO;
            challenge.homeServiceFee = service;
            challenge.guestServiceFee = BigDecimal.ZERO;
        }
        final Matches.Event event = challenge.event;
        challenges(state).byEvent.put(event.eventId, challenge);

        BigDecimal fee = challenge.homeOnlineFee();
        Wallet.EventOrder order = Wallet.of(state).addEventOrder(user, event.eventId, 1, "约战 " + team.name, money(fee));
        fillOrder(state, order, challenge);
        final String teamId = team.teamId;
        if (order.trade == null) {
            event.t1Id = teamId;
            return Beans.make(SendWarBean.class, "eventId", event.eventId, "homeOnlineFee", money(fee),
                    "homePayId", "", "timeLeft", "0");
        }
        order.onPaid = new Runnable() {
            @Override
            public void run() {
                event.t1Id = teamId;
            }
        };
        order.onCancel = new Runnable() {
            @Override
            public void run() {
                challenge.dropped = true;
            }
        };
        return Beans.make(SendWarBean.class, "eventId", event.eventId, "homeOnlineFee", money(fee),
                "homePayId", order.trade.tradeId, "timeLeft", String.valueOf(order.timeLeft()));
    }

    private static void fillOrder(State state, Wallet.EventOrder order, Challenge challenge) {
        order.beginDate = challenge.event.beginDate;
        order.siteName = challenge.event.location;
        order.siteType = challenge.siteType;
        order.siteFee = money(challenge.siteFee);
        order.payStyle = challenge.payStyle;
        order.homeSiteFee = money(challenge.homeSiteFee);
        order.homeServiceFee = money(challenge.homeServiceFee);
        order.guestSiteFee = money(challenge.guestSiteFee);
        order.guestServiceFee = money(challenge.guestServiceFee);
        order.serviceName = str(challenge.product, "name");
        order.serviceDesc = str(challenge.product, "serviceDesc");
        order.salePrice = str(challenge.product, "salePrice");
        fillSide(state, order.home, state.team(challenge.homeTeamId), state.user(challenge.homeUserId),
                challenge.homeColorId, challenge.homeRemark);
    }

    private static void fillSide(State state, Wallet.Side side, State.Team team, State.User user, String colorId,
                                 String remark) {
        side.teamName = team.name;
        side.userNickname = user.nickname;
        side.userPhone = user.phone;
        side.colorName = colorName(state, colorId);
        side.remark = remark;
    }

    /** A guest order that was cancelled or ran out of time gives the challenge back to the list. */
    private static void release(Challenge challenge) {
        challenge.event.t2Id = null;
        challenge.event.status = Matches.EVENT_PUBLISHED;
        challenge.guestUserId = null;
        challenge.guestColorId = null;
        challenge.guestRemark = "";
    }

    /** Brings a challenge up to date with its orders' time limits (the wallet closes late orders). */
    private static void refresh(State state, Challenge challenge) {
        Wallet wallet = Wallet.of(state);
        if (!challenge.published() && !challenge.dropped) {
            Wallet.EventOrder home = wallet.eventOrder(state.user(challenge.homeUserId), challenge.event.eventId);
            if (home != null && home.status == Wallet.EVENT_LAUNCH_TIMEOUT) {
                challenge.dropped = true;
            }
        }
        if (challenge.event.status == Matches.EVENT_WAIT_FOR_PAY && challenge.guestUserId != null) {
            Wallet.EventOrder guest = null;
            for (Wallet.EventOrder order : wallet.eventOrdersOf(state.user(challenge.guestUserId), null)) {
                if (order.eventId.equals(challenge.event.eventId) && order.eventType == 2) {
                    guest = order;
                    break;
                }
            }
            if (guest != null && (guest.status == Wallet.EVENT_ACCEPT_TIMEOUT || guest.status == Wallet.EVENT_CANCELLED)) {
                release(challenge);
            }
        }
    }

    /** The challenge, which a user other than its launcher may see only once it is published. */
    private static Challenge visible(State state, State.User user, String eventId) {
        Challenge challenge = challenges(state).byEvent.get(eventId);
        if (challenge != null) {
            refresh(state, challenge);
        }
        if (challenge == null || challenge.dropped
                || !challenge.published() && !challenge.homeUserId.equals(user.userId)) {
            throw new Server.Fail(Server.REFUSED, "约战不存在");
        }
        return challenge;
    }

    /** The challenge of the call's eventId, open to the caller with the call's secret. */
    private static Challenge acceptable(State state, Server.Call call) {
        Challenge challenge = visible(state, call.user, call.required("eventId"));
        if (challenge.homeUserId.equals(call.user.userId)) {
            throw new Server.Fail(Server.REFUSED, "不能应战自己发起的约战");
        }
        if (!challenge.waiting()) {
            throw new Server.Fail(Server.REFUSED, "该约战已有球队应战");
        }
        if (challenge.event.beginDate <= Wallet.now()) {
            throw new Server.Fail(Server.REFUSED, "约战已过期");
        }
        if (challenge.event.isSecret == Matches.SECRET
                && !challenge.event.secret.equals(AuthApi.orEmpty(call.param("secret")).trim())) {
            throw new Server.Fail(Server.REFUSED, "应战密令错误");
        }
        return challenge;
    }

    /** The user's teams that may accept: led or captained by them, enrolled in the division, not the home team. */
    private static List<State.Team> guestTeams(State state, State.User user, Challenge challenge) {
        List<String> enrolled = Matches.of(state).enrolledTeams(challenge.event.division);
        List<State.Team> result = new ArrayList<>();
        for (State.Team team : state.teamsOf(user)) {
            if (enrolled.contains(team.teamId) && !team.teamId.equals(challenge.homeTeamId)
                    && team.members.get(user.userId).playerType >= State.CAPTAIN) {
                result.add(team);
            }
        }
        return result;
    }

    // ---- venues and slots

    static final class Slot {
        JsonObject venue;
        String venueSiteId;
        String name;
        /** Seconds. */
        String begin;
        String end;
        String originalPrice;
        String salePrice;
    }

    private static List<JsonObject> venuesOf(State state, Matches.Division division) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement v : state.seedArray("venues")) {
            JsonObject venue = v.getAsJsonObject();
            if (strings(venue.getAsJsonArray("divisionIds")).contains(division.divisionId)) {
                result.add(venue);
            }
        }
        return result;
    }

    private static JsonObject venue(State state, Matches.Division division, String venueId) {
        for (JsonObject venue : venuesOf(state, division)) {
            if (str(venue, "venueId").equals(venueId)) {
                return venue;
            }
        }
        throw new Server.Fail(Server.REFUSED, "场馆不存在");
    }

    /** The venue's slots of the day starting at daySeconds, in the seed's order. */
    private static List<Slot> slots(State state, JsonObject venue, long daySeconds) {
        List<Slot> result = new ArrayList<>();
        JsonObject all = seed(state).getAsJsonObject("slots");
        String venueId = str(venue, "venueId");
        if (!all.has(venueId)) {
            return result;
        }
        JsonArray list = all.getAsJsonArray(venueId);
        for (int i = 0; i < list.size(); i++) {
            JsonObject s = list.get(i).getAsJsonObject();
            Slot slot = new Slot();
            slot.venue = venue;
            slot.venueSiteId = venueId + "_" + daySeconds + "_" + i;
            slot.name = str(s, "name");
            slot.begin = String.valueOf(daySeconds + clock(str(s, "begin")));
            slot.end = String.valueOf(daySeconds + clock(str(s, "end")));
            slot.originalPrice = str(s, "originalPrice");
            slot.salePrice = str(s, "salePrice");
            result.add(slot);
        }
        return result;
    }

    /** The slots of the day that have not begun and that no living challenge holds. */
    private static List<Slot> freeSlots(State state, JsonObject venue, long daySeconds) {
        List<Slot> result = new ArrayList<>();
        for (Slot slot : slots(state, venue, daySeconds)) {
            if (Long.parseLong(slot.begin) > Wallet.now() && holder(state, slot.venueSiteId) == null) {
                result.add(slot);
            }
        }
        return result;
    }

    private static Challenge holder(State state, String venueSiteId) {
        for (Challenge challenge : challenges(state).byEvent.values()) {
            refresh(state, challenge);
            if (venueSiteId.equals(challenge.venueSiteId) && !challenge.dropped) {
                return challenge;
            }
        }
        return null;
    }

    /** The free slot a venueSiteId names (venueId_daySeconds_index) in a venue of the division. */
    private static Slot slot(State state, Matches.Division division, String venueSiteId) {
        String[] parts = venueSiteId.split("_");
        if (parts.length == 3) {
            JsonObject venue = venue(state, division, parts[0]);
            try {
                for (Slot slot : slots(state, venue, Long.parseLong(parts[1]))) {
                    if (slot.venueSiteId.equals(venueSiteId)) {
                        if (Long.parseLong(slot.begin) <= Wallet.now()) {
                            throw new Server.Fail(Server.REFUSED, "该场次已开始");
                        }
                        if (holder(state, venueSiteId) != null) {
                            throw new Server.Fail(Server.REFUSED, "该场次已被预订");
                        }
                        return slot;
                    }
                }
            } catch (NumberFormatException e) {
                // not a slot id
            }
        }
        throw new Server.Fail(Server.REFUSED, "场次不存在");
    }

    private static TeamSitesBean siteBean(TeamSite site) {
        return Beans.make(TeamSitesBean.class, "teamSiteId", site.teamSiteId, "did", site.did, "name", site.name,
                "address", site.address, "longitude", site.longitude, "latitude", site.latitude);
    }

    /** The district of the division's city whose official venue lies nearest, else the city itself. */
    private static String nearestDistrict(State state, Matches.Division division, double longitude, double latitude) {
        String did = division.group.cid;
        double best = Double.MAX_VALUE;
        for (JsonElement v : state.seedArray("venues")) {
            JsonObject venue = v.getAsJsonObject();
            if (!division.group.cid.equals(str(venue, "cid"))) {
                continue;
            }
            double dx = Double.parseDouble(str(venue, "longitude")) - longitude;
            double dy = Double.parseDouble(str(venue, "latitude")) - latitude;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                did = str(venue, "did");
            }
        }
        return did;
    }

    /** The city id of a city or district id from the seed's areas, or null. */
    private static String cityOf(State state, String areaId) {
        for (JsonElement p : state.seedArray("provinces")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                String cid = str(city, "id");
                if (cid.equals(areaId)) {
                    return cid;
                }
                if (city.has("districts")) {
                    for (JsonElement d : city.getAsJsonArray("districts")) {
                        if (str(d.getAsJsonObject(), "id").equals(areaId)) {
                            return cid;
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---- seed, teams, helpers

    static Challenges challenges(State state) {
        return state.area(Challenges.class);
    }

    static JsonObject seed(State state) {
        Challenges challenges = challenges(state);
        if (challenges.seed == null) {
            InputStream in = EventApi.class.getResourceAsStream("/server/seed_event.json");
            if (in == null) {
                throw new IllegalStateException("/server/seed_event.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                challenges.seed = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return challenges.seed;
    }

    private static JsonObject product(State state, String productId) {
        for (JsonElement p : seed(state).getAsJsonArray("products")) {
            if (str(p.getAsJsonObject(), "productId").equals(productId)) {
                return p.getAsJsonObject();
            }
        }
        throw new Server.Fail(Server.REFUSED, "服务包不存在");
    }

    private static MatchServiceBean productBean(JsonObject product) {
        return Beans.make(MatchServiceBean.class, "productId", str(product, "productId"), "name", str(product, "name"),
                "serviceDesc", str(product, "serviceDesc"), "salePrice", str(product, "salePrice"));
    }

    /** The shirt colour of this id, or null. */
    private static JsonObject color(State state, String colorId) {
        for (JsonElement c : seed(state).getAsJsonArray("colors")) {
            if (str(c.getAsJsonObject(), "id").equals(colorId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The name of the shirt colour of this id, or "". */
    static String colorName(State state, String colorId) {
        JsonObject color = color(state, colorId);
        return color == null ? "" : str(color, "name");
    }

    private static Matches.Division division(State state, Server.Call call) {
        Matches.Division division = Matches.of(state).division(call.required("divisionId"));
        if (division == null) {
            throw new Server.Fail(Server.REFUSED, "赛事分组不存在");
        }
        return division;
    }

    private static State.Team team(State state, String teamId) {
        State.Team team = state.team(teamId);
        if (team == null) {
            throw new Server.Fail(Server.REFUSED, "球队不存在");
        }
        return team;
    }

    /** A team the user leads or captains. */
    private static State.Team managedTeam(State state, State.User user, String teamId) {
        State.Team team = team(state, teamId);
        State.Member member = team.members.get(user.userId);
        if (member == null || member.playerType < State.CAPTAIN) {
            throw new Server.Fail(Server.REFUSED, "只有队长或领队可以约战");
        }
        return team;
    }

    /** A team the user manages that is enrolled in the division. */
    private static State.Team launchingTeam(State state, State.User user, Matches.Division division, String teamId) {
        State.Team team = managedTeam(state, user, teamId);
        if (!Matches.of(state).enrolledTeams(division).contains(team.teamId)) {
            throw new Server.Fail(Server.REFUSED, "球队未报名该赛事分组");
        }
        return team;
    }

    private static double number(Server.Call call, String name) {
        try {
            return Double.parseDouble(call.required(name));
        } catch (NumberFormatException e) {
            throw new Server.Fail(Server.BAD_REQUEST, "参数" + name + "不是数字");
        }
    }

    /** Seconds at local midnight, daysAhead days from today. */
    private static long dayStart(int daysAhead) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, daysAhead);
        return calendar.getTimeInMillis() / 1000;
    }

    /** Seconds at local midnight of the day holding this time (seconds). */
    private static long dayStartOf(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /** "HH:mm" as seconds after midnight. */
    private static long clock(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L;
    }

    private static BigDecimal half(BigDecimal amount) {
        return amount.divide(new BigDecimal(2), 2, RoundingMode.HALF_UP);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static List<String> strings(JsonArray array) {
        List<String> result = new ArrayList<>();
        for (JsonElement e : array) {
            result.add(e.getAsString());
        }
        return result;
    }
}
