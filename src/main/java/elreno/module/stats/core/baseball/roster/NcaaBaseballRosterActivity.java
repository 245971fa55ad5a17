/*
 * Configures a college baseball roster. It supplies five column descriptors, turns each incoming
 * Player into a CollegePlayer whose class year comes from the numeric experience value, and names
 * the bio screen class. The base roster class calls these overrides. The conversion relies on
 * CollegePlayer reading a parcel in the same order that Player writes it.
 */
package elreno.module.stats.core.baseball.roster;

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

public class NcaaBaseballRosterActivity extends GenericRosterActivity {
    @Override
    protected List<RosterMetadata> getRosterMetadata() {
        final List<RosterMetadata> fieldList = new ArrayList<>();

        // Entries are returned in the order they are added. The last one passes
        // CollegePlayer.class because collegeExperience is declared on that subclass.
        fieldList.add(new RosterMetadata("number", "number", "lastName", 1, "#", RosterMetadataType.NORMAL_TEXT));
        fieldList.add(new RosterMetadata("fullName", "lastName", "firstName", 6, "PLAYER", RosterMetadataType.NAME));
        fieldList.add(new RosterMetadata("translatedFirstPosition", "translatedFirstPosition", "number", 2, "POS.", RosterMetadataType.NORMAL_TEXT));
        fieldList.add(new RosterMetadata("displayHeight", "height", "number", 2, "HT.", RosterMetadataType.NORMAL_TEXT));
        fieldList.add(new RosterMetadata("collegeExperience", "collegeExperience", "lastName", 2, "YR.", CollegePlayer.class, RosterMetadataType.NORMAL_TEXT));

        return fieldList;
    }

    @Override
    protected Player playerPostProcessing(Player player) {
        Parcel parcel = Parcel.obtain();
        player.writeToParcel(parcel, 0);
        // Rewinds to the start; without this the read would begin after the data just written.
        parcel.setDataPosition(0);
        final CollegePlayer cp = CollegePlayer.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The base post-processing runs on the copy, and the copy is what gets returned.
        super.playerPostProcessing(cp);
        if (cp.experience != null) {
            // Only years 1 to 4 map: for example, experience 3 gives JUNIOR, and any other number
            // leaves collegeExperience null.
            cp.collegeExperience = NcaaExperience.getValue(false, cp.experience);
        }
        return cp;
    }

    @Override
    public Class<? extends GenericBioActivity> getRosterClass() {
        return NcaaBaseballRosterBioActivity.class;
    }

    @Override
    public boolean hasClick() {
        return true;
    }
}
