package elreno.module.stats.core.manager;

import com.melrera.fan360.PlayByPlay;
import com.melrera.fan360.StatEvent;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.StatKeys;

/**
 * Handles any data that is specifically related to gamecast data.
 */
public class GamecastStatManager extends DefaultStatManager<GamecastStatManager> {
    private Class<? extends PlayByPlay> mPlayByPlayClass;

    /**
     * No client id is set. Participant ordering is never reached, because init requests no team
     * keys.
     */
    public GamecastStatManager(Class<? extends PlayByPlay> playByPlayClass) {
        mPlayByPlayClass = playByPlayClass;
    }

    /**
     * Requests only game-level keys, so participants are never parsed and no team calls are made.
     */
    public void init(StatEvent event) {
        // getting play by play and gamecast data
        List<StatKeys> keys = new ArrayList<>();
        keys.add(StatKeys.PLAY_BY_PLAY);
        keys.add(StatKeys.GAMECAST);

        super.init(event, keys);
    }

    @Override
    public Class<? extends PlayByPlay> getPlayByPlayClass() {
        return mPlayByPlayClass;
    }
}
