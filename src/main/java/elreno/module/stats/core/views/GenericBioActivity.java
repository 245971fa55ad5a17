/*
 * Base screen for paging through player bios. parseExtras reads the player list, team and start
 * position from the launch Bundle. onPostCreate hands these, with the subclass's metadata list, to
 * the pager fragment. onResume sets up the action bar, and subclasses supply the metadata through
 * getPlayerBioMetadataList.
 */
package elreno.module.stats.core.views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.melrera.fan360.ImageCropType;
import com.melrera.fan360.Player;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.module.ModuleActivity;
import elreno.module.stats.core.domain.PlayerBioMetadata;
import elreno.util.ActionBarHelper;
import elreno.util.LocalizedStringUtil;

public abstract class GenericBioActivity extends ModuleActivity {
    private List<Player> mPlayers;
    private TeamFull mTeam;
    private int mPosition;
    public static final String PLAYERS = "players";
    public static final String TEAM = "team";
    public static final String POSITION = "position";

    /**
     * Default crop for player images, which a subclass can override.
     */
    public ImageCropType getCropType() {
        return ImageCropType.CENTER;
    }

    @Override
    public int getContentResourceID() {
        return R.layout.generic_bio_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // The fields are replaced only when at least one of the three keys is present, so other
        // Bundles leave them unchanged.
        if (extras != null && (extras.containsKey(PLAYERS) || extras.containsKey(TEAM) || extras.containsKey(POSITION))) {
            mPlayers = extras.getParcelableArrayList(PLAYERS);
            mTeam = extras.getParcelable(TEAM);
            // Without a PLAYERS list the team's own roster is used. If neither exists, mPlayers
            // stays null and the pager is never configured.
            if (null == mPlayers && mTeam != null && mTeam.players != null) {
                mPlayers = mTeam.players;
            }
            // getInt yields 0 when POSITION is absent, so the position passed on is then 0.
            mPosition = extras.getInt(POSITION);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        GenericBioPagerFragment genericBioPagerFragment = (GenericBioPagerFragment) getSupportFragmentManager().findFragmentById(R.id.genericBioPagerFragment);
        if (mPlayers != null) {
            genericBioPagerFragment.setMetadataList(getPlayerBioMetadataList());
            genericBioPagerFragment.setPlayers(mPlayers, mTeam);
            genericBioPagerFragment.setPosition(mPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            // A ColorDrawable of 0 is fully transparent, which blanks the icon slot.
            getSupportActionBar().setIcon(new ColorDrawable(0));
            ActionBarHelper.setTitle(this, LocalizedStringUtil.getStringResource(R.string.ncaa_soccer_actionbar_player_bios));
        }
    }

    public abstract List<PlayerBioMetadata> getPlayerBioMetadataList();
}
