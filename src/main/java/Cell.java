public final class Cell {
    public int x;
    public int y;
    public int w;
    public int h;
    public boolean dirty = false;

    /**
     * The first argument becomes y and the second becomes x.
     */
    public Cell(int x1, int y1) {
        x = 0;
        y = 0;
        w = 0;
        h = 0;
        y = x1;
        x = y1;
        dirty = false;
    }

    public final Cell copy() {
        // Arguments are passed swapped to match the constructor, so the copy keeps x and y but not
        // w, h or dirty.
        return new Cell(y, x);
    }
}
