/*
 * Splits a 100 by 100 coordinate space into an equal grid of buckets, 18 by 18 for a player and 40
 * by 40 for a team. It assigns each touch to the cell that contains it, then drops the empty
 * cells. Cells are stored column by column, so a cell's index is column times rows-per-column plus
 * row, and sortTouch relies on that arithmetic. Grid sizes and cell dimensions live in static
 * fields that the type-taking constructor overwrites, so every instance sorts with the grid of the
 * most recently built one.
 */
package elreno.module.stats.soccer.stats.touchmap;

import com.melrera.fan360.ParticipantStatMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BucketList {

    protected static final int NUM_BUCKETS_X = 18;
    protected static final int NUM_BUCKETS_Y = 18;

    protected static final int NUM_BUCKETS_TEAM_X = 40;
    protected static final int NUM_BUCKETS_TEAM_Y = 40;

    private static final float X_WIDTH = 100f;
    private static final float Y_HEIGHT = 100.0f;

    private List<Bucket> mBuckets;

    private static float mBucketWidth;
    private static float mBucketHeight;

    private static int numBucketsX;
    private static int numBucketsY;

    /**
     * Wraps a ready list as is; no grid sizes are computed, so the static dimensions stay as the
     * last type-taking constructor left them.
     */
    public BucketList(List<Bucket> buckets) {
        mBuckets = buckets;
    }

    public BucketList(List<ParticipantStatMetadata> touches, Bucket.Type type) {
        mBuckets = createBuckets(type);
        sortTouches(touches);
    }

    private List<Bucket> createBuckets(Bucket.Type type) {
        float[] bucketSize = calculateBucketSize(type);
        ArrayList<Bucket> buckets = new ArrayList<>();
        float width = bucketSize[0];
        float height = bucketSize[1];
        int numX, numY;
        switch(type) {
            case PLAYER:
                numX = NUM_BUCKETS_X;
                numY = NUM_BUCKETS_Y;
                break;
            case TEAM:
                numX = NUM_BUCKETS_TEAM_X;
                numY = NUM_BUCKETS_TEAM_Y;
                break;
            default:
                numX = 0;
                numY = 0;
                break;
        }

        for (int j = 0; j < numX; j++) {
            for (int i = 0; i < numY; i++) {
                buckets.add(new Bucket(j * width, i * height, width, height));
            }
        }

        return buckets;
    }

    /**
     * Both sides are 100 units, so a player cell is 100/18, about 5.56 units wide and high, and a
     * team cell is 2.5.
     */
    private static float[] calculateBucketSize(Bucket.Type type) {
        switch(type) {
            case PLAYER:
                numBucketsX = NUM_BUCKETS_X;
                numBucketsY = NUM_BUCKETS_Y;
                break;
            case TEAM:
                numBucketsX = NUM_BUCKETS_TEAM_X;
                numBucketsY = NUM_BUCKETS_TEAM_Y;
                break;
            default:
                break;
        }
        mBucketWidth = (X_WIDTH/numBucketsX);
        mBucketHeight = (Y_HEIGHT/numBucketsY);
        return new float[]{mBucketWidth, mBucketHeight};
    }

    public void sortTouches(List<ParticipantStatMetadata> touches) {
        for (ParticipantStatMetadata touch : touches) {
            sortTouch(touch);
        }
        // Removing empty cells breaks the index-to-grid mapping, so the index lookup in sortTouch
        // is exact only during the first call on a fresh grid.
        Iterator<Bucket> i = mBuckets.iterator();
        while (i.hasNext()) {
            Bucket next = i.next();
            if (!next.hasTouches()) {
                i.remove();
            }
        }
    }

    private void sortTouch(ParticipantStatMetadata touch) {
        int bLeft = (int) Math.floor(touch.x/mBucketWidth);
        int bTop = (int) Math.floor(touch.y / mBucketHeight);
        // The three branches all yield column * rows + row; a team touch at (12, 37) gives 4 * 40
        // + 14 = 174, the cell spanning 10..12 by 35..37. Because cell edges are truncated to
        // integers, a point can sit just past the computed cell, so the lookup is checked below.
        int bNum;
        if (bLeft == 0) {
            bNum = bTop;
        } else if (bTop == 0) {
            bNum = numBucketsY * bLeft;
        } else {
            bNum = (bLeft * numBucketsY) + bTop;
        }
        
        // An x at or past the far edge gives an index beyond the list, which is clamped to the
        // last cell; the containment checks below still decide where the touch goes.
        if (bNum > mBuckets.size() - 1) {
            bNum = mBuckets.size() - 1;
        }
        Bucket bucket = mBuckets.get(bNum);
        if (bucket.inBucket(touch.x, touch.y)) {
            bucket.addTouch(touch);
            return;
        } else {
            // Nearest candidates are the row above, the next column, the row below and the
            // previous column. Out-of-range indices are skipped, and an index that wraps into
            // another column does no harm because inBucket still tests it.
            int[] potentialBucketNums = new int[] {
                    bNum - 1, bNum + numBucketsY, bNum + 1, bNum - numBucketsY
            };
            for (int potentialBucketNum : potentialBucketNums) {
                if (potentialBucketNum < 0 || potentialBucketNum >= numBucketsY * numBucketsX) {
                    continue;
                }
                bucket = mBuckets.get(potentialBucketNum);
                if (bucket.inBucket(touch.x, touch.y)) {
                    bucket.addTouch(touch);
                    return;
                }
            }

            // Last resort is a full scan; a touch that no cell contains is not added anywhere.
            for (Bucket bt : mBuckets) {
                if (bt.inBucket(touch.x, touch.y)) {
                    bt.addTouch(touch);
                    return;
                }
            }
        }
    }

    /**
     * Averages only over non-empty cells: counts 2, 4 and 6 give 4.0, and with no touches the
     * result is 0.
     */
    public float getAverageTouchNumber() {
        int numBuckets = 0;
        int sumCt = 0;
        for (Bucket b : mBuckets) {
            if (b.hasTouches()) {
                numBuckets++;
                sumCt += b.getNumTouches();
            }
        }
        if (numBuckets > 0) {
            return (float) sumCt / (float) numBuckets;
        }
        return 0.0f;
    }

    public boolean hasBuckets() {
        return !mBuckets.isEmpty();
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }
}
