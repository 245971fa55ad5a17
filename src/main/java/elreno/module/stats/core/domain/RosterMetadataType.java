package elreno.module.stats.core.domain;

/**
 * How a roster column is drawn: plain text, the player's name, or the name with a photo cropped
 * centered, at the top or not at all.
 */
public enum RosterMetadataType {
    NORMAL_TEXT, NAME, NAME_WITH_PHOTO, NAME_WITH_PHOTO_TOP_CROP, NAME_WITH_PHOTO_NO_CROP
}
