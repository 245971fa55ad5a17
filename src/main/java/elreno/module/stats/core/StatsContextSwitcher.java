package elreno.module.stats.core;

/**
 * Something that shows stats either for the current event or, when pregame is forced, for the season.
 */
public interface StatsContextSwitcher {

    void forcePregameState(boolean forcePregame);

    boolean getPregameForced();

    void initializeContextNavigation();

    void update();
}
