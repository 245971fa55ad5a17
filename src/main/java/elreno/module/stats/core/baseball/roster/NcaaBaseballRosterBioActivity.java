/*
 * Describes the baseball player bio screen: a top image crop, then class year, height and hometown
 * lines, in that order.
 */
package elreno.module.stats.core.baseball.roster;

import com.melrera.fan360.ImageCropType;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.CollegePlayer;
import elreno.module.stats.core.domain.PlayerBioMetadata;
import elreno.module.stats.core.domain.PlayerBioMetadataType;
import elreno.module.stats.core.views.GenericBioActivity;

public class NcaaBaseballRosterBioActivity extends GenericBioActivity {

    @Override
    public List<PlayerBioMetadata> getPlayerBioMetadataList() {
        List<PlayerBioMetadata> metaDataList = new ArrayList<PlayerBioMetadata>();

        // The crop entry carries no field name, only the image crop setting.
        metaDataList.add(new PlayerBioMetadata(PlayerBioMetadataType.CROP_TYPE, ImageCropType.TOP));
        // The empty label shows the year alone. CollegePlayer.class is given because
        // collegeExperience is declared on that subclass.
        metaDataList.add(new PlayerBioMetadata("collegeExperience", "", CollegePlayer.class));
        metaDataList.add(new PlayerBioMetadata("displayHeight", "Height: "));
        metaDataList.add(new PlayerBioMetadata("birthplace", "Hometown: "));

        return metaDataList;
    }

}
