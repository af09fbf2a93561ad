public final class Cell {
    public int rank;
    public int suit;
    public int honor;
    public int score;
    public boolean dirty = false;

    /**
     * The first argument becomes suit and the second becomes rank.
     */
    public Cell(int x1, int y1) {
        rank = 0;
        suit = 0;
        honor = 0;
        score = 0;
        suit = x1;
        rank = y1;
        dirty = false;
    }

    public final Cell copy() {
        // Arguments are passed swapped to match the constructor, so the copy keeps rank and suit
        // but not honor, score or dirty.
        return new Cell(suit, rank);
    }
}
