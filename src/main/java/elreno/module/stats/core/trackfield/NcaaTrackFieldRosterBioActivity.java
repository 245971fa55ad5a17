/*
 * Lists the track and field bio screen entries in display order: a top image crop, then class,
 * hometown and high school, each with its label.
 */
package elreno.module.stats.core.trackfield;

import com.melrera.fan360.ImageCropType;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.CollegePlayer;
import elreno.module.stats.core.domain.PlayerBioMetadata;
import elreno.module.stats.core.domain.PlayerBioMetadataType;
import elreno.module.stats.core.views.GenericBioActivity;

public class NcaaTrackFieldRosterBioActivity extends GenericBioActivity {

    @Override
    public List<PlayerBioMetadata> getPlayerBioMetadataList() {
        List<PlayerBioMetadata> result = new ArrayList<>();
        result.add(new PlayerBioMetadata(PlayerBioMetadataType.CROP_TYPE, ImageCropType.TOP));
        // The class argument is needed because collegeExperience lives on CollegePlayer, where the
        // roster's post-processing sets it.
        result.add(new PlayerBioMetadata("collegeExperience", "Class: ", CollegePlayer.class));
        result.add(new PlayerBioMetadata("birthplace", "Hometown: "));
        result.add(new PlayerBioMetadata("schoolOrCity", "High School: "));
        return result;
    }

}
