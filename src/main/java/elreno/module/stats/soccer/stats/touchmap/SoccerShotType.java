package elreno.module.stats.soccer.stats.touchmap;

/**
 * How a shot is marked on the shot chart: a ring for a shot, a filled ball for a goal.
 */
public enum SoccerShotType {
    SHOT, GOAL
}
