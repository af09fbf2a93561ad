public final class Cell {
    public int rank;
    public int suit;
    public int honor;
    public int score;
    public boolean marked = false;

    /**
     * The first argument becomes suit and the second becomes rank.
     */
    public Cell(int suit, int rank) {
        this.rank = 0;
        this.suit = 0;
        honor = 0;
        score = 0;
        this.suit = suit;
        this.rank = rank;
        marked = false;
    }

    public final Cell copy() {
        // The copy keeps rank and suit but not honor, score or marked.
        return new Cell(suit, rank);
    }
}
