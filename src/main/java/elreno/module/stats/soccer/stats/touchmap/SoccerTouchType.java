package elreno.module.stats.soccer.stats.touchmap;

/**
 * Heat level of a touch-map bucket, from few touches (green) to many (red), with its color.
 */
public enum SoccerTouchType {
    GREEN(0xFF66BB6A), YELLOW(0xFFFFEE58), ORANGE(0xFFFFA726), RED(0xFFEF5350);

    private final int mColor;

    SoccerTouchType(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
