package elreno.module.stats.core.domain;

/**
 * Which stat summaries a manager loads: the current game's, the season's, or both.
 */
public enum StatContext {
    GAME_SUMMARY, SEASON_SUMMARY, ALL
}
