package elreno.module.stats.core.domain;

/**
 * Keys of the data a stat manager loads and stores for an event.
 */
public enum StatKeys {
    TEAM_IDS, TEAMS, TEAM_FULLS, TEAM_GAME_STATS, TEAM_GAME_STAT_SUMMARIES, TEAM_SEASON_STAT_SUMMARIES,
    PLAYER_GAME_STATS, PLAYER_GAME_STAT_SUMMARIES, PLAYER_SEASON_STAT_SUMMARIES, GAME_STATS, GAMECAST, PLAY_BY_PLAY
}
