/*
 * Describes the golf bio screen: a top image crop, then height, class year, hometown and high
 * school lines, in that order.
 */
package elreno.module.stats.core.golf;

import com.melrera.fan360.ImageCropType;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.CollegePlayer;
import elreno.module.stats.core.domain.PlayerBioMetadata;
import elreno.module.stats.core.domain.PlayerBioMetadataType;
import elreno.module.stats.core.views.GenericBioActivity;

public class NcaaGolfBioActivity extends GenericBioActivity {

    @Override
    public List<PlayerBioMetadata> getPlayerBioMetadataList() {
        List<PlayerBioMetadata> metadataList = new ArrayList<PlayerBioMetadata>();

        // The crop entry carries no field name, only the image crop setting.
        metadataList.add(new PlayerBioMetadata(PlayerBioMetadataType.CROP_TYPE, ImageCropType.TOP));
        metadataList.add(new PlayerBioMetadata("displayHeight", "Height: "));
        // Names CollegePlayer.class since collegeExperience is declared on that subclass.
        metadataList.add(new PlayerBioMetadata("collegeExperience", "Class: ", CollegePlayer.class));
        metadataList.add(new PlayerBioMetadata("birthplace", "Hometown: "));
        metadataList.add(new PlayerBioMetadata("schoolOrCity", "High School: "));

        return metadataList;
    }
}
