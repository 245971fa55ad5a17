/*
 * Describes the equestrian bio screen: a top image crop, then labeled lines for class year,
 * hometown and high school, in that order.
 */
package elreno.module.stats.core.equestrian;

import com.melrera.fan360.ImageCropType;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.CollegePlayer;
import elreno.module.stats.core.domain.PlayerBioMetadata;
import elreno.module.stats.core.domain.PlayerBioMetadataType;
import elreno.module.stats.core.views.GenericBioActivity;

public class NcaaEquestrianBioActivity extends GenericBioActivity {

    @Override
    public List<PlayerBioMetadata> getPlayerBioMetadataList() {
        List<PlayerBioMetadata> metadataList = new ArrayList<>();

        metadataList.add(new PlayerBioMetadata(PlayerBioMetadataType.CROP_TYPE, ImageCropType.TOP));
        // CollegePlayer.class is passed because collegeExperience is a field of that subclass,
        // unlike the plain names used by the other entries.
        metadataList.add(new PlayerBioMetadata("collegeExperience", "Class: ", CollegePlayer.class));
        metadataList.add(new PlayerBioMetadata("birthplace", "Hometown: "));
        metadataList.add(new PlayerBioMetadata("schoolOrCity", "High School: "));

        return metadataList;
    }

}
