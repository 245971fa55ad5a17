package elreno.module.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a radio playlist line by line; each subclass picks the stream URL out of a line of its format.
 */
public abstract class BasePlaylistParser {

    private final List<String> mUrls = new ArrayList<>();

    public BasePlaylistParser(String playlist) {
        if (playlist == null) {
            return;
        }
        for (String line : playlist.split("\\r?\\n|\\r")) {
            String url = parseLineForUrl(line);
            if (url != null && url.length() > 0) {
                mUrls.add(url);
            }
        }
    }

    /**
     * Returns the stream URL on this line, or an empty string when the line holds none.
     */
    protected abstract String parseLineForUrl(String line);

    public List<String> getUrls() {
        return mUrls;
    }
}
