package elreno.service;

/**
 * Media types of uploaded images; toString gives the type as sent in a request.
 */
public enum MIMEType {
    IMAGE_JPEG("image/jpeg"), IMAGE_PNG("image/png");

    private final String mType;

    MIMEType(String type) {
        mType = type;
    }

    @Override
    public String toString() {
        return mType;
    }
}
