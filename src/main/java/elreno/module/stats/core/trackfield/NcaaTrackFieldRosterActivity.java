/*
 * Configures the track and field roster screen with three columns labelled Player (with a
 * top-cropped photo), POS. and Class. Rows are clickable, and NcaaTrackFieldRosterBioActivity is
 * the bio screen paired with this roster. Post-processing rebuilds each Player as a CollegePlayer
 * and derives its collegeExperience from the experience value.
 */
package elreno.module.stats.core.trackfield;

import android.os.Parcel;

import com.melrera.fan360.Player;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.CollegePlayer;
import elreno.module.stats.core.domain.NcaaExperience;
import elreno.module.stats.core.domain.RosterMetadata;
import elreno.module.stats.core.domain.RosterMetadataType;
import elreno.module.stats.core.views.GenericBioActivity;
import elreno.module.stats.core.views.GenericRosterActivity;

public class NcaaTrackFieldRosterActivity extends GenericRosterActivity {

    @Override
    protected List<RosterMetadata> getRosterMetadata() {
        ArrayList<RosterMetadata> metadata = new ArrayList<>();
        metadata.add(new RosterMetadata("fullName", "lastName", "firstName", 6, "Player", CollegePlayer.class, RosterMetadataType.NAME_WITH_PHOTO_TOP_CROP));
        metadata.add(new RosterMetadata("translatedFirstPosition", "translatedFirstPosition", "number", 2, "POS.", RosterMetadataType.NORMAL_TEXT));
        metadata.add(new RosterMetadata("collegeExperience", "collegeExperience", "lastName", 2, "Class", CollegePlayer.class, RosterMetadataType.NORMAL_TEXT));
        return metadata;
    }

    @Override
    public Class<? extends GenericBioActivity> getRosterClass() {
        return NcaaTrackFieldRosterBioActivity.class;
    }


    @Override
    protected Player playerPostProcessing(Player player) {
        // Writing the Player and reading it back through CollegePlayer's CREATOR yields a new
        // CollegePlayer object; recycle returns the Parcel to the pool once it has been read.
        Parcel dest = Parcel.obtain();
        player.writeToParcel(dest, 0); // convert the given object to a CollegePlayer object
        // Without rewinding, reading would begin at the end of the written data.
        dest.setDataPosition(0);
        CollegePlayer postProcessing = CollegePlayer.CREATOR.createFromParcel(dest);
        dest.recycle();
        // Base post-processing acts on the copy and its return value is discarded;
        // collegeExperience is then set only when experience is non-null.
        super.playerPostProcessing(postProcessing);
        if (postProcessing.experience != null) {
            postProcessing.collegeExperience = NcaaExperience.getValue(false, postProcessing.experience);
        }
        return postProcessing;
    }


    @Override
    public boolean hasClick() {
        return true;
    }
}
