package elreno.module.stats.core.domain;

/**
 * A bio page entry either shows a player field (BIO_ENTRY) or sets how the photo is cropped
 * (CROP_TYPE).
 */
public enum PlayerBioMetadataType {
    BIO_ENTRY, CROP_TYPE
}
