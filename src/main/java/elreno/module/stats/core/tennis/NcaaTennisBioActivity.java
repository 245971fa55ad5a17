/*
 * Supplies the tennis player bio screen with its ordered entries: an image crop setting first,
 * then each player property to show paired with its label.
 */
package elreno.module.stats.core.tennis;

import com.melrera.fan360.ImageCropType;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.CollegePlayer;
import elreno.module.stats.core.domain.PlayerBioMetadata;
import elreno.module.stats.core.domain.PlayerBioMetadataType;
import elreno.module.stats.core.views.GenericBioActivity;

public class NcaaTennisBioActivity extends GenericBioActivity {

    @Override
    public List<PlayerBioMetadata> getPlayerBioMetadataList() {
        List<PlayerBioMetadata> result = new ArrayList<>();
        result.add(new PlayerBioMetadata(PlayerBioMetadataType.CROP_TYPE, ImageCropType.TOP));
        result.add(new PlayerBioMetadata("displayHeight", "Height: "));
        // collegeExperience is a CollegePlayer field that the roster's post-processing fills in,
        // so this entry names that class.
        result.add(new PlayerBioMetadata("collegeExperience", "Class: ", CollegePlayer.class));
        result.add(new PlayerBioMetadata("birthplace", "Hometown: "));
        result.add(new PlayerBioMetadata("schoolOrCity", "High School: "));

        return result;
    }
}
