package elreno.module.stats.core.domain;

import com.melrera.fan360.ImageCropType;
import com.melrera.fan360.Player;

import java.lang.reflect.Field;

/**
 * One entry of a generic bio page: a player field (read by name, optionally from a Player subclass)
 * with its label, or the crop of the player's photo.
 */
public class PlayerBioMetadata {
    public PlayerBioMetadataType type;
    public ImageCropType typeValue;
    public Field value;
    public String label;
    public boolean hasLabel;

    public PlayerBioMetadata(PlayerBioMetadataType type, ImageCropType typeValue) {
        this.type = type;
        this.typeValue = typeValue;
    }

    public PlayerBioMetadata(String fieldName, String label) {
        this(fieldName, label, Player.class);
    }

    /**
     * A field the class does not have leaves value null, and the entry shows blank.
     */
    public PlayerBioMetadata(String fieldName, String label, Class<? extends Player> playerClass) {
        this.type = PlayerBioMetadataType.BIO_ENTRY;
        this.value = RosterMetadata.findField(playerClass, fieldName);
        this.label = label;
        this.hasLabel = label != null && !label.isEmpty();
    }
}
