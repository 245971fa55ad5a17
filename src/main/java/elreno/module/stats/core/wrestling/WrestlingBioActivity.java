/*
 * Lists what the wrestling bio screen shows: the photo cropped from the top, the weight labelled
 * "Weight: ", and collegeExperience labelled "Class: ". The last is read from CollegePlayer, the
 * type that WrestingRosterActivity turns each player into.
 */
package elreno.module.stats.core.wrestling;

import com.melrera.fan360.ImageCropType;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.CollegePlayer;
import elreno.module.stats.core.domain.PlayerBioMetadata;
import elreno.module.stats.core.domain.PlayerBioMetadataType;
import elreno.module.stats.core.views.GenericBioActivity;

public class WrestlingBioActivity extends GenericBioActivity
{
    public List<PlayerBioMetadata> getPlayerBioMetadataList()
    {
        List<PlayerBioMetadata> playerBioMetadataList = new ArrayList<PlayerBioMetadata>();
        playerBioMetadataList.add(new PlayerBioMetadata(PlayerBioMetadataType.CROP_TYPE, ImageCropType.TOP));
        playerBioMetadataList.add(new PlayerBioMetadata("weight", "Weight: "));
        playerBioMetadataList.add(new PlayerBioMetadata("collegeExperience", "Class: ", CollegePlayer.class));
        return playerBioMetadataList;
    }
}
