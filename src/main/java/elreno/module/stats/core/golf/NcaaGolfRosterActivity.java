/*
 * Sets up a college golf roster with name-with-photo, height and class year columns, and names
 * NcaaGolfBioActivity as its bio screen. Each incoming Player is copied into a CollegePlayer by
 * writing it to a parcel and reading it back with CollegePlayer.CREATOR. Its numeric experience
 * then becomes an NcaaExperience.
 */
package elreno.module.stats.core.golf;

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

public class NcaaGolfRosterActivity extends GenericRosterActivity {
    @Override
    protected List<RosterMetadata> getRosterMetadata() {
        final List<RosterMetadata> fieldList = new ArrayList<>();

        fieldList.add(new RosterMetadata("fullName", "lastName", "firstName", 6, "Name", CollegePlayer.class, RosterMetadataType.NAME_WITH_PHOTO_TOP_CROP));
        fieldList.add(new RosterMetadata("displayHeight", "height", "number", 2, "HT.", RosterMetadataType.NORMAL_TEXT));
        fieldList.add(new RosterMetadata("collegeExperience", "collegeExperience", "lastName", 2, "Class", CollegePlayer.class, RosterMetadataType.NORMAL_TEXT));

        return fieldList;
    }

    @Override
    protected Player playerPostProcessing(Player player) {
        Parcel parcel = Parcel.obtain();
        player.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final CollegePlayer cp = CollegePlayer.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The base post-processing runs on the copy, not the original, and the copy is what gets
        // returned.
        super.playerPostProcessing(cp);
        if (cp.experience != null) {
            // Passing false yields only a plain year, FRESHMAN to SENIOR, and resets that shared
            // constant's redshirt flag to false.
            cp.collegeExperience = NcaaExperience.getValue(false, cp.experience);
        }
        return cp;
    }

    @Override
    public Class<? extends GenericBioActivity> getRosterClass() {
        return NcaaGolfBioActivity.class;
    }

    @Override
    public boolean hasClick() {
        return true;
    }
}
