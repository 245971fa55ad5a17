/*
 * Represents one rectangular cell of a touch map: it collects the touches that fall inside its
 * integer bounds and grades its touch count against an average into a color threshold. A point on
 * any of its four edges counts as inside.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.graphics.Rect;

import com.melrera.fan360.ParticipantStatMetadata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bucket {
    protected static final int THRESHOLD_NONE = 0;
    private ArrayList<ParticipantStatMetadata> mTouches;
    private Rect mBounds;

    public enum Type {
        TEAM, PLAYER
    }

    public enum Threshold {
        GREEN, RED, YELLOW, ORANGE, NONE
    }

    /**
     * Fractional edges are truncated toward zero, so left 5.56 with width 5.56 gives the integer
     * span 5 to 11. Height comes before width in the parameter list.
     */
    public Bucket(float left, float top, float height, float width) {
        this.mTouches = new ArrayList<>();
        this.mBounds = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
    }

    public Bucket(int left, int top, int height, int width) {
        this.mTouches = new ArrayList<>();
        this.mBounds = new Rect(left, top, width + left, height + top);
    }

    public Bucket(Rect bounds) {
        this.mTouches = new ArrayList<>();
        this.mBounds = bounds;
    }

    public void addTouch(ParticipantStatMetadata touch) {
        this.mTouches.add(touch);
    }

    /**
     * Cut-offs come from the average: with an average of 4, more than 9 touches is RED, more than
     * 5 ORANGE, more than 3 YELLOW, any other non-zero count GREEN, and zero NONE.
     */
    public Threshold getThreshold(float average) {
        int nT = mTouches.size();
        float nTf = nT;

        if(nTf > average*2+1)
            return Threshold.RED;
        if(nTf > average+1)
            return Threshold.ORANGE;
        if(nTf > average/2+1)
            return Threshold.YELLOW;
        if(nT > 0)
            return Threshold.GREEN;
        return Threshold.NONE;
    }

    public boolean inBucket(int x, int y) {
        // Rect.contains excludes the right and bottom edges, so a copy grown by one makes the test
        // inclusive; a point on an edge shared with a neighbor is accepted by both cells.
        Rect inBound = new Rect(mBounds.left, mBounds.top, mBounds.right + 1, mBounds.bottom + 1);
        return inBound.contains(x, y);
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bounds", mBounds.toShortString());
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    public void clear() {
        // Swaps in a fresh list, so a list returned earlier by getTouches keeps the old touches.
        mTouches = new ArrayList<>();
    }

    /**
     * Returns the live list, so adding to it changes this bucket's count.
     */
    public List<ParticipantStatMetadata> getTouches() {
        return mTouches;
    }

    public int getSize() {
        return mTouches.size();
    }

    public Rect getBounds() {
        return mBounds;
    }

    public boolean hasTouches() {
        return mTouches.size() > 0;
    }

    public int getNumTouches() {
        return mTouches.size();
    }
}
