package elreno.module.main;

/**
 * Told when a web page starts and finishes loading (including when it fails).
 */
public interface OnPageLoadListener {
    void onPageLoadStarted();

    void onPageLoadComplete();
}
