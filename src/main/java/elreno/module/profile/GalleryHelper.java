package elreno.module.profile;

/**
 * Implemented by a host that keeps track of the gallery the user opened.
 */
public interface GalleryHelper {

    void setGalleryId(String galleryId);
}
