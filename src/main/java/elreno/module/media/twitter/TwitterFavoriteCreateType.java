package elreno.module.media.twitter;

import java.util.Locale;

/**
 * The path segment of a favorite request: "create" to like a tweet, "destroy" to undo the like.
 */
public enum TwitterFavoriteCreateType {
    CREATE,
    DESTROY;

    public static TwitterFavoriteCreateType fromBoolean(boolean create) {
        return create ? CREATE : DESTROY;
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
