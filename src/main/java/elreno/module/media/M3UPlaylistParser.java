/*
 * Picks stream URLs from playlist lines: a trimmed line is kept if it starts with "http" and does
 * not end in ".pls", and every other line gives "".
 */
package elreno.module.media;

public class M3UPlaylistParser extends BasePlaylistParser {

    public M3UPlaylistParser(String json) {
        super(json);
    }

    @Override
    protected String parseLineForUrl(String currentLine) {
        if (currentLine == null || currentLine.length() == 0) {
            return "";
        }

        currentLine = currentLine.trim();

        // Lines such as "#EXTINF" directives fail the prefix check and give "".
        boolean validUrl = currentLine.startsWith("http") && !currentLine.endsWith(".pls");

        return validUrl ? currentLine : "";
    }

}
