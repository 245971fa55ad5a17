/*
 * Pulls a stream URL out of a PLS line by keeping everything from the first "http" onward, so
 * "File1=http..." yields the part starting at "http"; null, empty or http-free lines give "".
 */
package elreno.module.media;

public class PLSPlaylistParser extends BasePlaylistParser {

    public PLSPlaylistParser(String playlistString) {
        super(playlistString);
    }

    @Override
    protected String parseLineForUrl(String line) {
        if (line == null || line.length() == 0) {
            return "";
        }
        line = line.trim();
        int index = line.indexOf("http");
        if (index >= 0) {
            return line.substring(index);
        } else {
            return "";
        }
    }
}
