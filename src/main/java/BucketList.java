/*
 * Groups a Vector list and five Vector buckets with a seat number, an automatic flag and a 5×20
 * int count table. The constructor creates all six vectors. clear() zeroes the counts and empties
 * every vector, and totalCount() sums the five bucket sizes.
 */
import java.util.Vector;

public final class BucketList {

    public int seat = 0;
    public boolean automatic = false;
    public Vector list = null;
    public Vector[] buckets = new Vector[5];
    public int[][] counts = new int[5][20];

    public BucketList(int seat, boolean automatic) {
        this.seat = seat;
        this.automatic = automatic;
        this.list = new Vector();
        for (int i = 0; i < 5; i++) {
            buckets[i] = new Vector();
        }
    }

    public final void clear() {
        resetCounts();
        list.removeAllElements();
        for (int i = 0; i < 5; i++) {
            buckets[i].removeAllElements();
        }
    }

    public final void resetCounts() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 20; j++) {
                counts[i][j] = 0;
            }
        }
    }

    /**
     * Only the five buckets are counted; elements of list are not.
     */
    public final int totalCount() {
        int total = 0;
        for (int i = 0; i < 5; i++) {
            total += buckets[i].size();
        }
        return total;
    }
}
