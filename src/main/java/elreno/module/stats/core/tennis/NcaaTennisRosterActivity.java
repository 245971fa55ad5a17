/*
 * Configures the tennis roster screen with three columns labelled Name (with a top-cropped photo),
 * HT. and Class. Rows are clickable, and NcaaTennisBioActivity is the bio screen paired with this
 * roster. Post-processing rebuilds each Player as a CollegePlayer and derives its
 * collegeExperience.
 */
package elreno.module.stats.core.tennis;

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

public class NcaaTennisRosterActivity extends GenericRosterActivity {

    @Override
    protected List<RosterMetadata> getRosterMetadata() {
        ArrayList<RosterMetadata> metadata = new ArrayList<>();
        metadata.add(new RosterMetadata("fullName", "lastName", "firstName", 6, "Name", CollegePlayer.class, RosterMetadataType.NAME_WITH_PHOTO_TOP_CROP));
        metadata.add(new RosterMetadata("displayHeight", "height", "number", 2, "HT.", RosterMetadataType.NORMAL_TEXT));
        metadata.add(new RosterMetadata("collegeExperience", "collegeExperience", "lastName", 2, "Class", CollegePlayer.class, RosterMetadataType.NORMAL_TEXT));
        return metadata;
    }

    @Override
    public Class<? extends GenericBioActivity> getRosterClass() {
        return NcaaTennisBioActivity.class;
    }

    @Override
    protected Player playerPostProcessing(Player player) {
        // The Parcel round trip turns a plain Player into a CollegePlayer: the fields Player
        // writes are read back by CollegePlayer's CREATOR, and recycle then returns the Parcel to
        // the pool.
        Parcel dest = Parcel.obtain();
        player.writeToParcel(dest, 0); // convert the given object to a CollegePlayer object
        // After writing, the position sits at the end of the data, so without this rewind the read
        // would find nothing.
        dest.setDataPosition(0);
        CollegePlayer postProcessing = CollegePlayer.CREATOR.createFromParcel(dest);
        dest.recycle();
        // The base step runs on the copy and its return value is ignored, so the copy itself is
        // what this method returns.
        super.playerPostProcessing(postProcessing);
        if (postProcessing.experience != null) {
            // Derived only when experience is present; otherwise collegeExperience is left as the
            // copy carried it.
            postProcessing.collegeExperience = NcaaExperience.getValue(false, postProcessing.experience);
        }
        return postProcessing;
    }

    @Override
    public boolean hasClick() {
        return true;
    }

}
