/*
 * Sets up a wrestling roster screen on top of GenericRosterActivity. It declares three roster
 * entries, labelled Player, Weight and Class, and turns each listed Player into a CollegePlayer
 * with its collegeExperience filled in. It names WrestlingBioActivity as the screen for a row and
 * makes rows clickable.
 */
package elreno.module.stats.core.wrestling;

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

public class WrestingRosterActivity extends GenericRosterActivity
{
    protected List<RosterMetadata> getRosterMetadata()
    {
        List<RosterMetadata> metadataList = new ArrayList<RosterMetadata>();
        metadataList.add(new RosterMetadata("fullName", "lastName", "firstName", 6, "Player", CollegePlayer.class, RosterMetadataType.NAME_WITH_PHOTO_TOP_CROP));
        metadataList.add(new RosterMetadata("weight", "weight", "number", 2, "Weight", CollegePlayer.class, RosterMetadataType.NORMAL_TEXT));
        metadataList.add(new RosterMetadata("collegeExperience", "collegeExperience", "lastName", 3, "Class", CollegePlayer.class, RosterMetadataType.NORMAL_TEXT));
        return metadataList;
    }

    /**
        Override this method to apply Player adjustments to the list.
        @param player the original player from the list
        @return the modified player
     */
    @Override
    protected Player playerPostProcessing(Player player)
    {
        // The Player is copied into a CollegePlayer by writing it to a Parcel and reading it back
        // through CollegePlayer.CREATOR. This works only while CollegePlayer reads its fields in
        // the same order that Player writes them.
        Parcel p = Parcel.obtain();
        player.writeToParcel(p, 0);
        // Writing leaves the parcel position at the end of the data, so it is moved back to 0
        // before reading; otherwise the read would start past the written fields.
        p.setDataPosition(0);
        CollegePlayer newPlayer = CollegePlayer.CREATOR.createFromParcel(p);
        p.recycle();

        super.playerPostProcessing(newPlayer);
        // SPECIAL POST PROCESSING FOR THIS PLAYER

        if (newPlayer.experience != null)
        {
            newPlayer.collegeExperience = NcaaExperience.getValue(newPlayer.redshirt, newPlayer.experience);
        }

        return newPlayer;
    }

    public Class<? extends GenericBioActivity> getRosterClass()
    {
        return WrestlingBioActivity.class;
    }

    public boolean hasClick()
    {
        return true;
    }
}
