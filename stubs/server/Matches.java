/* Part of the stand-in server (see Server): the match area's state (Matches.of(state)): the matches,
 * the teams' enrolments in match groups and the events that make up the teams' schedules.
 *
 * Matches: /server/seed_home.json (name, theme picture, dates, hot flag) over the match groups and
 * divisions of /server/seed.json; no call of the app creates them.
 * Enrolments: match/team_enroll_post.json (HomeApi) enrols a team in a division: an enroll order of
 * the wallet (Wallet.addEnrollOrder) carries the fee; the enrolment's status is the order's (1 unpaid,
 * 2 paid and waiting for the organiser's check, 3 enrolled). The stand-in has no organiser, so a
 * paid order passes the check at once (2 -> 3).
 * Events: no call of the home area creates them; the areas that do (about-war, accept-war) call
 * addEvent and fill the returned event's public fields; the schedules (match/match_list.json,
 * event/user_schedule.json) read them. */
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Matches {

    /** Event states, as ScheduleBean.status / MatchStatus read them. */
    public static final int EVENT_PUBLISHED = 2;
    public static final int EVENT_WAIT_FOR_PAY = 3;
    public static final int EVENT_AGREED = 4;
    public static final int EVENT_SERVICE_SENT = 5;
    public static final int EVENT_UNSCORED = 6;
    public static final int EVENT_END = 7;
    public static final int EVENT_BOTH_ABSENT = 8;

    /** isSecret: 1 the event is joined by a secret word, 2 it is open. */
    public static final int SECRET = 1;
    public static final int NO_SECRET = 2;

    public static final class Match {
        public final String matchId;
        public final String matchName;
        public final String themePic;
        public final String matchLogo;
        /** Seconds. */
        public final long beginDate;
        public final long endDate;
        public final int isHot;
        public final List<Group> groups = new ArrayList<>();

        Match(JsonObject o) {
            matchId = o.get("matchId").getAsString();
            matchName = o.get("matchName").getAsString();
            themePic = o.get("themePic").getAsString();
            matchLogo = o.get("matchLogo").getAsString();
            beginDate = o.get("beginDate").getAsLong();
            endDate = o.get("endDate").getAsLong();
            isHot = o.get("isHot").getAsInt();
        }

        /** Whether a group of this match is in the city; an empty cid takes every city. */
        public boolean inCity(String cid) {
            if (cid == null || cid.isEmpty()) {
                return true;
            }
            for (Group group : groups) {
                if (cid.equals(group.cid)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final class Group {
        public final String matchGroupId;
        public final String matchGroupName;
        public final String cid;
        public Match match;
        public final List<Division> divisions = new ArrayList<>();

        Group(JsonObject o) {
            matchGroupId = o.get("matchGroupId").getAsString();
            matchGroupName = o.get("matchGroupName").getAsString();
            cid = o.get("cid").getAsString();
        }

        /** The name of the group's match, or the group's own name when no match holds it. */
        public String matchName() {
            return match == null ? matchGroupName : match.matchName;
        }
    }

    public static final class Division {
        public final String divisionId;
        public final String divisionName;
        public final String catalogName;
        public final String enrollFee;
        public final Group group;

        Division(JsonObject o, Group group) {
            divisionId = o.get("divisionId").getAsString();
            divisionName = o.get("divisionName").getAsString();
            catalogName = o.get("catalogName").getAsString();
            enrollFee = o.get("enrollFee").getAsString();
            this.group = group;
        }
    }

    /** A team in one division of a match group. */
    public static final class Enrolment {
        public final String teamId;
        public final Division division;
        /** Who enrolled the team. */
        public final String userId;
        public final String signPic;
        /** "userId-clothNo" per player, as the app sends userList. */
        public final List<String> players;
        public final Wallet.EnrollOrder order;

        Enrolment(String teamId, Division division, String userId, String signPic, List<String> players,
                  Wallet.EnrollOrder order) {
            this.teamId = teamId;
            this.division = division;
            this.userId = userId;
            this.signPic = signPic;
            this.players = players;
            this.order = order;
        }

        /** isEnroll as the home list reads it: 1 unpaid, 2 checking, 3 enrolled; 0 refused or closed. */
        public int status() {
            return order.status <= Wallet.ENROLL_DONE ? order.status : 0;
        }
    }

    /** One event of a division: t1 is the home (launching) team, t2 the guest (none while waiting). */
    public static final class Event {
        public final String eventId;
        public final Division division;
        public String phaseId = "";
        public String phaseName = "";
        /** Seconds. */
        public long beginDate;
        public String t1Id;
        public String t2Id;
        /** The user who launched the event (the home side). */
        public String homeUserId;
        /** "home:guest" once played. */
        public String score = "";
        public int status = EVENT_PUBLISHED;
        public String location = "";
        public String longitude = "";
        public String latitude = "";
        /** The word a guest must give; "" for an open event. */
        public String secret = "";
        public int isSecret = NO_SECRET;

        Event(String eventId, Division division) {
            this.eventId = eventId;
            this.division = division;
        }

        public boolean hasTeam(String teamId) {
            return teamId.equals(t1Id) || teamId.equals(t2Id);
        }
    }

    private State state;
    private final List<Match> matches = new ArrayList<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Division> divisions = new LinkedHashMap<>();
    private final List<Enrolment> enrolments = new ArrayList<>();
    private final Map<String, Event> events = new LinkedHashMap<>();

    Matches() {
    }

    /** The match area of this state (read from the seeds on first use). */
    public static Matches of(State state) {
        Matches matches = state.area(Matches.class);
        if (matches.state == null) {
            matches.state = state;
            matches.load();
        }
        return matches;
    }

    private void load() {
        for (JsonElement g : state.seedArray("matchGroups")) {
            Group group = new Group(g.getAsJsonObject());
            groups.put(group.matchGroupId, group);
            for (JsonElement d : g.getAsJsonObject().getAsJsonArray("divisions")) {
                Division division = new Division(d.getAsJsonObject(), group);
                group.divisions.add(division);
                divisions.put(division.divisionId, division);
            }
        }
        InputStream in = Matches.class.getResourceAsStream("/server/seed_home.json");
        if (in == null) {
            throw new IllegalStateException("/server/seed_home.json is not on the class path");
        }
        JsonArray seedMatches;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seedMatches = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("matches");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement m : seedMatches) {
            Match match = new Match(m.getAsJsonObject());
            for (JsonElement id : m.getAsJsonObject().getAsJsonArray("matchGroupIds")) {
                Group group = groups.get(id.getAsString());
                group.match = match;
                match.groups.add(group);
            }
            matches.add(match);
        }
    }

    public List<Match> matches() {
        return Collections.unmodifiableList(matches);
    }

    public Group group(String matchGroupId) {
        return matchGroupId == null ? null : groups.get(matchGroupId);
    }

    public Division division(String divisionId) {
        return divisionId == null ? null : divisions.get(divisionId);
    }

    // ---- enrolments

    /** The team's enrolment in the match group (any division), or null. */
    public Enrolment enrolment(String teamId, String matchGroupId) {
        for (Enrolment enrolment : enrolments) {
            if (enrolment.teamId.equals(teamId) && enrolment.division.group.matchGroupId.equals(matchGroupId)
                    && enrolment.status() != 0) {
                return enrolment;
            }
        }
        return null;
    }

    /** The teams enrolled (status 3) in the division, in enrolment order. */
    public List<String> enrolledTeams(Division division) {
        List<String> result = new ArrayList<>();
        for (Enrolment enrolment : enrolments) {
            if (enrolment.division == division && enrolment.status() == Wallet.ENROLL_DONE) {
                result.add(enrolment.teamId);
            }
        }
        return result;
    }

    /** Enrols the team: an enroll order for the division's fee, paid at once when the fee is 0. */
    public Enrolment enrol(State.User user, State.Team team, Division division, String signPic, List<String> players) {
        Match match = division.group.match;
        final Wallet.EnrollOrder order = Wallet.of(state).addEnrollOrder(user,
                division.group.matchName(), team.name, division.enrollFee,
                match == null ? 0 : match.beginDate, match == null ? 0 : match.endDate);
        // No organiser checks the stand-in's enrolments: paid is enrolled.
        if (order.status == Wallet.ENROLL_CHECKING) {
            order.status = Wallet.ENROLL_DONE;
        }
        order.onPaid = new Runnable() {
            @Override
            public void run() {
                if (order.status == Wallet.ENROLL_CHECKING) {
                    order.status = Wallet.ENROLL_DONE;
                }
            }
        };
        Enrolment enrolment = new Enrolment(team.teamId, division, user.userId, signPic, players, order);
        enrolments.add(enrolment);
        team.matchGroupIds.add(division.group.matchGroupId);
        return enrolment;
    }

    // ---- events

    /** A new event of the division (status 2, published), to be filled by the caller. */
    public Event addEvent(Division division) {
        Event event = new Event(state.newId(), division);
        events.put(event.eventId, event);
        return event;
    }

    public Event event(String eventId) {
        return eventId == null ? null : events.get(eventId);
    }

    /** The team's events, earliest first; matchGroupId null takes every group. */
    public List<Event> eventsOf(String teamId, String matchGroupId) {
        List<Event> result = new ArrayList<>();
        for (Event event : events.values()) {
            if (event.hasTeam(teamId)
                    && (matchGroupId == null || event.division.group.matchGroupId.equals(matchGroupId))) {
                result.add(event);
            }
        }
        Collections.sort(result, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return Long.compare(a.beginDate, b.beginDate);
            }
        });
        return result;
    }

    /** The events of the division, in creation order. */
    public List<Event> eventsOf(Division division) {
        List<Event> result = new ArrayList<>();
        for (Event event : events.values()) {
            if (event.division == division) {
                result.add(event);
            }
        }
        return result;
    }
}
