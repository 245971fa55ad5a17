package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sports data: leagues (table leagues: {id, name, conferences: [ConferenceFull]}), teams with
 * their players (table teams: TeamFull), the stat events inside the events, weeks, and stat
 * records (tables teamStats, teamStatsSummaries, playerStats, playerStatsSummaries, gameCasts,
 * playByPlays; a record without eventId is a season one). Standings and team seasons are computed
 * from results, a player's season from the player's game records when the seed has none, and a
 * team's game points (touches, shots, goals) from its players' game records.
 */
final class Stats {

    private final Store store;
    private final Views views;

    private Stats(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    static void register(Router r, Store store) {
        Stats s = new Stats(store);
        r.get("/api/stats/events/{eventId}", req -> Reply.json(s.statEvent(req.param("eventId"))));
        r.get("/api/stats/events/{eventId}/game-stats", req -> s.gameStats(req.param("eventId")));
        r.get("/api/stats/events/{eventId}/gamecast", req -> s.record("gameCasts", "eventId", req.param("eventId")));
        r.get("/api/stats/events/{eventId}/play-by-play", req -> s.record("playByPlays", "eventId", req.param("eventId")));
        r.get("/api/stats/teams/{teamId}", req -> Reply.json(s.team(req.param("teamId"), false)));
        r.get("/api/stats/teams/{teamId}/full", req -> Reply.json(s.team(req.param("teamId"), true)));
        r.get("/api/stats/teams/{teamId}/stats-summary", req -> Reply.json(s.teamSeason(req.param("teamId"))));
        r.get("/api/stats/teams/{teamId}/events/{eventId}/stats", req -> s.teamGame(req.param("teamId"), req.param("eventId")));
        r.get("/api/stats/teams/{teamId}/events/{eventId}/stats-summary",
                req -> Reply.json(s.teamGameSummary(req.param("teamId"), req.param("eventId"))));
        r.get("/api/stats/leagues/{id}/teams", req -> s.teams("leagueId", req.param("id")));
        r.get("/api/stats/conferences/{id}/teams", req -> s.teams("conferenceId", req.param("id")));
        r.get("/api/stats/divisions/{id}/teams", req -> s.teams("divisionId", req.param("id")));
        r.get("/api/stats/players/{playerId}/stats", req -> s.stat("playerStats", "playerId", req.param("playerId"), null));
        r.get("/api/stats/players/{playerId}/events/{eventId}/stats",
                req -> s.stat("playerStats", "playerId", req.param("playerId"), req.param("eventId")));
        r.get("/api/stats/players/{playerId}/stats-summary", req -> Reply.json(s.playerSeason(req.param("playerId"))));
        r.get("/api/stats/players/{playerId}/events/{eventId}/stats-summary",
                req -> s.stat("playerStatsSummaries", "playerId", req.param("playerId"), req.param("eventId")));
        r.get("/api/stats/teams/{teamId}/player-stats-summaries", req -> Reply.json(s.playerSeasons(req.param("teamId"))));
        r.get("/api/stats/teams/{teamId}/events/{eventId}/player-stats-summaries",
                req -> s.stats("playerStatsSummaries", req.param("teamId"), req.param("eventId")));
        r.get("/api/stats/leagues/{leagueId}", req -> Reply.json(s.league(req.param("leagueId"))));
        r.get("/api/stats/conferences/{conferenceId}", req -> Reply.json(s.conference(req.param("conferenceId"))));
        r.get("/api/stats/leagues/{leagueId}/team-stats", s::leagueTeamStats);
        r.get("/api/stats/leagues/{leagueId}/weeks", req -> Reply.json(store.mapper.valueToTree(s.weeks(req.param("leagueId")))));
        r.get("/api/stats/leagues/{leagueId}/events", s::leagueEvents);
        r.get("/api/stats/leagues/{leagueId}/game-stats", s::leagueGameStats);
        r.get("/edge/organizations/{org}/standings", s::standings);
        r.get("/edge/organizations/{org}/teams/{teamId}/player-stats", s::playerStatsPage);
        r.get("/edge/organizations/{org}/teams/{teamId}/events/{eventId}/lineup", s::lineup);
        r.get("/edge/organizations/{org}/teams/{teamId}/roster", s::roster);
        r.get("/edge/organizations/{org}/people/{personId}", s::person);
    }

    private ObjectNode statEvent(String id) {
        for (ObjectNode event : store.table("events")) {
            if (id.equals(Store.text(event, "statEvent.id"))) {
                return (ObjectNode) event.get("statEvent");
            }
        }
        throw ApiError.notFound("stat event", id);
    }

    private ObjectNode eventOf(String statEventId) {
        for (ObjectNode event : store.table("events")) {
            if (statEventId.equals(Store.text(event, "statEvent.id"))) {
                return event;
            }
        }
        return null;
    }

    private Reply gameStats(String eventId) {
        JsonNode stats = statEvent(eventId).get("gameStats");
        if (stats == null) {
            throw ApiError.notFound("game stats for", eventId);
        }
        return Reply.json(stats);
    }

    private Reply record(String table, String field, String value) {
        ObjectNode row = store.table(table).first(field, value);
        if (row == null) {
            throw ApiError.notFound(table + " for", value);
        }
        return Reply.json(row);
    }

    private ObjectNode team(String id, boolean full) {
        ObjectNode team = store.table("teams").require(id, "team").deepCopy();
        if (!full) {
            team.remove("players");
        }
        return team;
    }

    private Reply teams(String field, String id) {
        ArrayNode out = store.mapper.createArrayNode();
        for (ObjectNode team : store.table("teams").where(field, id)) {
            out.add(team(team.get("id").asText(), false));
        }
        return Reply.json(out);
    }

    private static boolean sameEvent(ObjectNode row, String eventId) {
        return eventId == null ? !row.hasNonNull("eventId") : eventId.equals(row.path("eventId").asText());
    }

    private Reply stat(String table, String field, String id, String eventId) {
        for (ObjectNode row : store.table(table).where(field, id)) {
            if (sameEvent(row, eventId)) {
                return Reply.json(row);
            }
        }
        throw ApiError.notFound(table + " for", id);
    }

    /**
     * A team's record for one game (SoccerTeamStats): the seed's teamStats row, or its players'
     * playerStats rows for that game joined: every touch, shot and goal point.
     */
    private Reply teamGame(String teamId, String eventId) {
        for (ObjectNode row : store.table("teamStats").where("teamId", teamId)) {
            if (sameEvent(row, eventId)) {
                return Reply.json(row);
            }
        }
        List<ObjectNode> players = store.table("playerStats").filter(row ->
                teamId.equals(row.path("teamId").asText()) && sameEvent(row, eventId));
        if (players.isEmpty()) {
            throw ApiError.notFound("teamStats for", teamId);
        }
        ObjectNode team = store.mapper.createObjectNode();
        team.put("teamId", teamId);
        team.put("eventId", eventId);
        for (String list : new String[]{"touches", "shots", "goals"}) {
            ArrayNode points = team.putArray(list);
            players.forEach(player -> player.path(list).forEach(points::add));
        }
        return Reply.json(team);
    }

    /**
     * A team's summary of one game (SoccerTeamStatsSummary): the seed's row, the team's season
     * before kick-off, or the game's score (and, once it is over, its result and points) with its
     * players' game totals added up.
     */
    private ObjectNode teamGameSummary(String teamId, String eventId) {
        for (ObjectNode row : store.table("teamStatsSummaries").where("teamId", teamId)) {
            if (sameEvent(row, eventId)) {
                return row;
            }
        }
        ObjectNode event = eventOf(eventId);
        int side = event == null ? -1 : Events.teamIds(event).indexOf(teamId);
        if (side < 0) {
            throw ApiError.notFound("team in stat event", teamId + "/" + eventId);
        }
        JsonNode stats = event.path("statEvent").path("gameStats");
        JsonNode own = stats.path(side == 0 ? "homeTeamStatus" : "awayTeamStatus");
        JsonNode other = stats.path(side == 0 ? "awayTeamStatus" : "homeTeamStatus");
        if (!own.has("score") || !other.has("score")) {
            return teamSeason(teamId).put("eventId", eventId);
        }
        ObjectNode summary = store.mapper.createObjectNode();
        summary.put("teamId", teamId);
        summary.put("eventId", eventId);
        summary.set("team", team(teamId, false));
        int diff = own.get("score").asInt() - other.get("score").asInt();
        summary.put("goals", own.get("score").asInt());
        summary.put("goalsAllowed", other.get("score").asInt());
        if (Events.isOver(event)) {
            summary.put("gamesPlayed", 1);
            summary.put("wins", diff > 0 ? 1 : 0);
            summary.put("draws", diff == 0 ? 1 : 0);
            summary.put("losses", diff < 0 ? 1 : 0);
            summary.put("points", diff > 0 ? 3 : diff == 0 ? 1 : 0);
        }
        for (ObjectNode row : store.table("playerStatsSummaries").filter(row ->
                teamId.equals(row.path("teamId").asText()) && sameEvent(row, eventId))) {
            for (String field : new String[]{"shots", "shotsOnGoal", "passesAttempted", "passesCompleted", "duels", "fouls", "cornerKicks", "offsides"}) {
                if (row.path(field).isInt()) {
                    summary.put(field, summary.path(field).asInt(0) + row.get(field).asInt());
                }
            }
        }
        return summary;
    }

    private Reply stats(String table, String teamId, String eventId) {
        store.table("teams").require(teamId, "team");
        List<ObjectNode> rows = store.table(table).filter(row -> teamId.equals(row.path("teamId").asText()) && sameEvent(row, eventId));
        return Reply.json(store.mapper.valueToTree(rows));
    }

    /** A player's season: the seed's season record, or the sum of the player's game records. */
    private ObjectNode playerSeason(String playerId) {
        ObjectNode player = player(playerId);
        ObjectNode season = null;
        for (ObjectNode row : store.table("playerStatsSummaries").where("playerId", playerId)) {
            if (!row.hasNonNull("eventId")) {
                return row;
            }
            if (season == null) {
                season = store.mapper.createObjectNode();
                season.put("playerId", playerId);
                season.put("teamId", player.get("teamId").asText());
            }
            for (java.util.Iterator<String> it = row.fieldNames(); it.hasNext(); ) {
                String field = it.next();
                if (row.get(field).isInt()) {
                    season.put(field, season.path(field).asInt(0) + row.get(field).asInt());
                }
            }
        }
        if (season == null) {
            throw ApiError.notFound("stats for player", playerId);
        }
        return season;
    }

    private ArrayNode playerSeasons(String teamId) {
        ArrayNode out = store.mapper.createArrayNode();
        for (JsonNode player : store.table("teams").require(teamId, "team").path("players")) {
            try {
                out.add(playerSeason(player.path("id").asText()));
            } catch (ApiError none) {
                // a player without any record has no line
            }
        }
        return out;
    }

    /** A team's season from its results (SoccerTeamStatsSummary), over the seed's season record. */
    private ObjectNode teamSeason(String teamId) {
        ObjectNode team = team(teamId, false);
        List<Map.Entry<String, int[]>> table = table(team.path("leagueId").asText(), null);
        ObjectNode season = null;
        for (ObjectNode row : store.table("teamStatsSummaries").where("teamId", teamId)) {
            if (!row.hasNonNull("eventId")) {
                season = row.deepCopy();
            }
        }
        if (season == null) {
            season = store.mapper.createObjectNode();
        }
        season.put("teamId", teamId);
        season.set("team", team);
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i).getKey().equals(teamId)) {
                int[] t = table.get(i).getValue();
                season.put("standing", i + 1);
                String[] names = {"gamesPlayed", "wins", "draws", "losses", "goals", "goalsAllowed", "points"};
                for (int k = 0; k < names.length; k++) {
                    season.put(names[k], t[k]);
                }
            }
        }
        return season;
    }

    private ObjectNode leagueRow(String id) {
        return store.table("leagues").require(id, "league");
    }

    private ObjectNode league(String id) {
        ObjectNode row = leagueRow(id);
        ObjectNode full = store.mapper.createObjectNode();
        ObjectNode league = full.putObject("league");
        league.put("id", id);
        league.set("name", row.get("name"));
        full.set("conferences", row.path("conferences"));
        return full;
    }

    private ObjectNode conference(String id) {
        for (ObjectNode league : store.table("leagues")) {
            for (JsonNode conference : league.path("conferences")) {
                if (id.equals(Store.text(conference, "conference.id"))) {
                    return (ObjectNode) conference;
                }
            }
        }
        throw ApiError.notFound("conference", id);
    }

    private List<ObjectNode> leagueTeams(String leagueId, String conferenceId) {
        leagueRow(leagueId);
        return store.table("teams").filter(team -> leagueId.equals(team.path("leagueId").asText())
                && (conferenceId == null || conferenceId.equals(team.path("conferenceId").asText())));
    }

    private Reply leagueTeamStats(Request req) {
        ArrayNode out = store.mapper.createArrayNode();
        for (ObjectNode team : leagueTeams(req.param("leagueId"), req.query("conferenceId"))) {
            out.add(teamSeason(team.get("id").asText()));
        }
        return Reply.json(out);
    }

    private List<ObjectNode> weeks(String leagueId) {
        leagueRow(leagueId);
        List<ObjectNode> weeks = store.table("weeks").where("leagueId", leagueId);
        weeks.sort((a, b) -> Views.compareDates(a, b, "startDate"));
        return weeks;
    }

    /** Stat events of the league's (or conference's) teams within the week's dates. */
    private Reply leagueEvents(Request req) {
        String season = req.query("season");
        String week = req.query("week");
        ObjectNode found = null;
        for (ObjectNode w : weeks(req.param("leagueId"))) {
            if ((season == null || season.equals(w.path("season").asText())) && (week == null || week.equals(w.path("week").asText()))) {
                found = w;
            }
        }
        if (found == null) {
            throw ApiError.notFound("week", season + "/" + week);
        }
        Date from = Store.date(found.path("startDate").asText(null));
        Date to = Store.date(found.path("endDate").asText(null));
        List<String> teamIds = new ArrayList<>();
        leagueTeams(req.param("leagueId"), req.query("conferenceId")).forEach(t -> teamIds.add(t.get("id").asText()));
        ArrayNode out = store.mapper.createArrayNode();
        for (ObjectNode event : Events.sorted(store)) {
            Date start = Store.date(event.path("startDateTime").asText(null));
            boolean inWeek = start != null && (from == null || !start.before(from)) && (to == null || start.before(to));
            boolean ours = false;
            for (String team : Events.teamIds(event)) {
                ours |= teamIds.contains(team);
            }
            if (inWeek && ours) {
                out.add(event.get("statEvent"));
            }
        }
        return Reply.json(out);
    }

    private Reply leagueGameStats(Request req) {
        leagueRow(req.param("leagueId"));
        ArrayNode out = store.mapper.createArrayNode();
        for (String id : req.queries("eventIds")) {
            JsonNode stats = statEvent(id).get("gameStats");
            if (stats != null) {
                out.add(stats);
            }
        }
        return Reply.json(out);
    }

    private static ObjectNode cell(ObjectNode row, String value, boolean bold) {
        ObjectNode cell = ((ArrayNode) row.get("cells")).addObject();
        cell.put("value", value);
        cell.put("bold", bold);
        cell.put("span", 1);
        cell.put("align", "CENTER");
        return cell;
    }

    private ObjectNode row(ArrayNode rows, String... header) {
        ObjectNode row = rows.addObject();
        row.put("type", "DATA_ROW");
        row.putArray("cells");
        for (String h : header) {
            cell(row, h, true);
        }
        return row;
    }

    /** The team name gets room, as the player name does in the player stats table. */
    private static ObjectNode teamColumn(ObjectNode row) {
        ((ObjectNode) row.get("cells").get(1)).put("span", 3).put("align", "LEFT");
        return row;
    }

    /**
     * The league (or conference) table from finished results, best first: per team played, won,
     * drawn, lost, goals for, goals against and points (3 a win, 1 a draw).
     */
    private List<Map.Entry<String, int[]>> table(String leagueId, String conferenceId) {
        Map<String, int[]> table = new LinkedHashMap<>();
        for (ObjectNode team : leagueTeams(leagueId, conferenceId)) {
            table.put(team.get("id").asText(), new int[7]);
        }
        for (ObjectNode event : store.table("events")) {
            List<String> teams = Events.teamIds(event);
            JsonNode stats = event.path("statEvent").path("gameStats");
            if (teams.size() != 2 || !Events.isOver(event) || !stats.path("homeTeamStatus").has("score")) {
                continue;
            }
            int[] goals = {stats.path("homeTeamStatus").path("score").asInt(), stats.path("awayTeamStatus").path("score").asInt()};
            for (int side = 0; side < 2; side++) {
                int[] t = table.get(teams.get(side));
                if (t == null) {
                    continue;
                }
                int diff = goals[side] - goals[1 - side];
                t[0]++;
                t[diff > 0 ? 1 : diff == 0 ? 2 : 3]++;
                t[4] += goals[side];
                t[5] += goals[1 - side];
                t[6] += diff > 0 ? 3 : diff == 0 ? 1 : 0;
            }
        }
        List<Map.Entry<String, int[]>> sorted = new ArrayList<>(table.entrySet());
        sorted.sort((a, b) -> a.getValue()[6] != b.getValue()[6] ? b.getValue()[6] - a.getValue()[6]
                : (b.getValue()[4] - b.getValue()[5]) - (a.getValue()[4] - a.getValue()[5]));
        return sorted;
    }

    private Reply standings(Request req) {
        req.org("org");
        String leagueId = req.query("leagueId");
        if (leagueId == null && req.query("teamId") != null) {
            leagueId = store.table("teams").require(req.query("teamId"), "team").path("leagueId").asText();
        }
        if (leagueId == null) {
            throw new ApiError(400, "REQUIRED", "leagueId or teamId is required").field("leagueId", "REQUIRED", "Choose a league.");
        }
        ObjectNode page = store.mapper.createObjectNode();
        ObjectNode dataTable = page.putArray("viewDescriptors").addObject();
        dataTable.put("type", "DATA_TABLE");
        dataTable.put("id", "standings-" + leagueId);
        dataTable.set("name", leagueRow(leagueId).get("name"));
        ArrayNode rows = dataTable.putArray("rows");
        teamColumn(row(rows, "#", "Team", "P", "W", "D", "L", "GD", "Pts"));
        int position = 1;
        for (Map.Entry<String, int[]> entry : table(leagueId, req.query("conferenceId"))) {
            ObjectNode team = store.table("teams").get(entry.getKey());
            ObjectNode row = teamColumn(row(rows, String.valueOf(position++), Store.unloc(team.get("shortName") != null ? team.get("shortName") : team.get("name"))));
            int[] t = entry.getValue();
            for (int value : new int[]{t[0], t[1], t[2], t[3], t[4] - t[5], t[6]}) {
                cell(row, String.valueOf(value), false);
            }
            if (entry.getKey().equals(req.query("teamId"))) {
                row.put("backgroundHexColor", "#FFF4C2");
            }
            row.set("link", views.navigation("team", entry.getKey(), null));
        }
        return Reply.json(page);
    }

    private ObjectNode player(String playerId) {
        for (ObjectNode team : store.table("teams")) {
            for (JsonNode player : team.path("players")) {
                if (playerId.equals(player.path("id").asText())) {
                    ObjectNode copy = player.deepCopy();
                    copy.put("teamId", team.get("id").asText());
                    return copy;
                }
            }
        }
        throw ApiError.notFound("player", playerId);
    }

    /** A player on the pitch (PlayerDescriptor). */
    private ObjectNode playerDescriptor(JsonNode player) {
        ObjectNode descriptor = store.mapper.createObjectNode();
        descriptor.put("name", player.path("fullName").asText());
        descriptor.put("number", player.path("number").asText(""));
        if (player.hasNonNull("primaryAssetId")) {
            descriptor.set("image", Views.asset(player.get("primaryAssetId").asText()));
        }
        descriptor.set("link", views.navigation("player", player.path("id").asText(), player.path("fullName").asText()));
        return descriptor;
    }

    /** A player in a roster (PersonDescriptor). */
    private ObjectNode personDescriptor(JsonNode player) {
        ObjectNode person = store.mapper.createObjectNode();
        person.set("name", Store.loc(player.path("fullName").asText()));
        person.set("byline", Store.loc("#" + player.path("number").asText("") + " " + player.path("translatedFirstPosition").asText("")));
        if (player.hasNonNull("primaryAssetId")) {
            person.set("image", Views.asset(player.get("primaryAssetId").asText()));
        }
        person.set("link", views.navigation("player", player.path("id").asText(), player.path("fullName").asText()));
        return person;
    }

    /** The columns of a team's player stats table: the record's field and the column's title. */
    private static final String[][] PLAYER_COLUMNS = {{"minutesPlayed", "MIN"}, {"goals", "G"}, {"assists", "A"},
            {"shots", "SH"}, {"shotsOnGoal", "SOG"}, {"saves", "SV"}, {"yellowCards", "YC"}};

    private Reply playerStatsPage(Request req) {
        req.org("org");
        ObjectNode team = store.table("teams").require(req.param("teamId"), "team");
        ObjectNode event = req.query("eventId") == null ? null : store.table("events").get(req.query("eventId"));
        String eventId = event != null && event.has("statEvent") ? Store.text(event, "statEvent.id") : req.query("eventId");
        ObjectNode page = store.mapper.createObjectNode();
        ObjectNode dataTable = page.putArray("viewDescriptors").addObject();
        dataTable.put("type", "DATA_TABLE");
        dataTable.put("id", "player-stats-" + team.get("id").asText());
        dataTable.set("name", team.get("name"));
        ArrayNode rows = dataTable.putArray("rows");
        List<ObjectNode> records = store.table("playerStatsSummaries").filter(row ->
                team.get("id").asText().equals(row.path("teamId").asText()) && sameEvent(row, eventId));
        ObjectNode header = row(rows);
        cell(header, "Player", true).put("span", 3).put("align", "LEFT");
        for (String[] column : PLAYER_COLUMNS) {
            cell(header, column[1], true);
        }
        for (ObjectNode record : records) {
            ObjectNode row = row(rows);
            cell(row, player(record.path("playerId").asText()).path("fullName").asText(), false).put("span", 3).put("align", "LEFT");
            for (String[] column : PLAYER_COLUMNS) {
                cell(row, record.path(column[0]).asText("-"), false);
            }
        }
        return Reply.json(page);
    }

    /** The players on the pitch for one team in one game, placed by the game's field positions. */
    private Reply lineup(Request req) {
        req.org("org");
        ObjectNode event = eventOf(req.param("eventId"));
        if (event == null) {
            event = store.table("events").require(req.param("eventId"), "event");
        }
        String teamId = req.param("teamId");
        List<String> teams = Events.teamIds(event);
        int side = teams.indexOf(teamId);
        if (side < 0) {
            throw ApiError.notFound("team in event", teamId);
        }
        JsonNode status = event.path("statEvent").path("gameStats").path(side == 0 ? "homeTeamStatus" : "awayTeamStatus");
        if (!status.has("currentlyActivePlayers")) {
            throw ApiError.notFound("lineup for team", teamId);
        }
        ObjectNode page = store.mapper.createObjectNode();
        ObjectNode lineup = page.putArray("viewDescriptors").addObject();
        lineup.put("type", "LINEUP");
        lineup.put("id", "lineup-" + teamId);
        lineup.put("header", status.path("formationName").asText(""));
        ArrayNode players = lineup.putArray("players");
        for (JsonNode id : status.path("currentlyActivePlayers")) {
            ObjectNode player = playerDescriptor(player(id.asText()));
            for (JsonNode position : status.path("playerFieldPositions")) {
                if (id.asText().equals(position.path("playerId").asText())) {
                    // the seed's positions run 0..1, the app places them on 0..100
                    player.putObject("fieldPosition").put("x", position.path("x").asDouble() * 100).put("y", position.path("y").asDouble() * 100);
                }
            }
            players.add(player);
        }
        ArrayNode meta = lineup.putArray("metaData");
        meta.addObject().put("type", "BACKGROUND_IMAGE").put("value", "SOCCER_FIELD");
        meta.addObject().put("type", "TEAM_ID").put("value", teamId);
        meta.addObject().put("type", "EVENT_ID").put("value", event.get("id").asText());
        return Reply.json(page);
    }

    private Reply roster(Request req) {
        req.org("org");
        ObjectNode team = store.table("teams").require(req.param("teamId"), "team");
        ObjectNode page = store.mapper.createObjectNode();
        ArrayNode descriptors = page.putArray("viewDescriptors");
        ObjectNode header = descriptors.addObject();
        header.put("type", "INFO_HEADER");
        header.put("id", "team-" + team.get("id").asText());
        header.set("name", team.get("name"));
        if (team.hasNonNull("primaryAssetId")) {
            header.set("image", Views.asset(team.get("primaryAssetId").asText()));
        }
        ObjectNode roster = descriptors.addObject();
        roster.put("type", "ROSTER");
        roster.put("id", "roster-" + team.get("id").asText());
        roster.set("name", Store.loc("Roster"));
        ArrayNode players = roster.putArray("players");
        team.path("players").forEach(p -> players.add(personDescriptor(p)));
        return Reply.json(page);
    }

    private Reply person(Request req) {
        req.org("org");
        ObjectNode player = player(req.param("personId"));
        ObjectNode team = store.table("teams").get(player.get("teamId").asText());
        ObjectNode page = store.mapper.createObjectNode();
        ArrayNode descriptors = page.putArray("viewDescriptors");
        ObjectNode hero = descriptors.addObject();
        hero.put("type", "PERSON_HERO");
        hero.put("id", "person-" + player.get("id").asText());
        ObjectNode person = personDescriptor(player);
        person.remove("link");
        hero.set("person", person);
        hero.set("image", person.get("image"));
        if (team != null && team.hasNonNull("primaryAssetId")) {
            hero.set("logo", Views.asset(team.get("primaryAssetId").asText()));
            hero.put("hexColor", team.path("darkColor").asText(""));
        }
        if (player.hasNonNull("bio")) {
            ObjectNode bio = descriptors.addObject();
            bio.put("type", "TEXT_DESCRIPTION");
            bio.put("id", "bio-" + player.get("id").asText());
            bio.set("title", Store.loc("Biography"));
            bio.set("description", Store.loc(player.get("bio").asText()));
        }
        return Reply.json(page);
    }
}
