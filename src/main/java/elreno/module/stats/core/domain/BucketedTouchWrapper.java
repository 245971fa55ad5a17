package elreno.module.stats.core.domain;

import java.util.List;

/**
 * The points of one bucket of a touch map together with how the bucket is drawn.
 *
 * @param <P> point type
 * @param <T> drawing type (e.g. a heat level)
 */
public class BucketedTouchWrapper<P, T> {
    private List<P> mPoints;
    private T mType;
    private int mColor;

    public List<P> getPoints() {
        return mPoints;
    }

    public void setPoints(List<P> points) {
        mPoints = points;
    }

    public T getType() {
        return mType;
    }

    public void setType(T type) {
        mType = type;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
