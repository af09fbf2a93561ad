/*
 * Builds a 108-card double deck in pack, suit and rank order, and shuffle reorders that Vector in
 * place with a Fisher–Yates pass from the last card down.
 */
import java.util.Random;
import java.util.Vector;

/**
 * Two packs: suits 0-3 with ranks 2 to 14, and the jokers as suit 4 with ranks 15 and 16, 108
 * cards in all.
 */
public final class CardDeck {

    public Vector cards = new Vector();
    private Random random = new Random();

    public CardDeck() {
        for (int pack = 0; pack < 2; pack++) {
            for (int suit = 0; suit < 4; suit++) {
                for (int rank = 2; rank <= 14; rank++) {
                    cards.addElement(new Cell(suit, rank));
                }
            }
            cards.addElement(new Cell(4, 15));
            cards.addElement(new Cell(4, 16));
        }
    }

    public final void shuffle() {
        for (int i = cards.size() - 1; i > 0; i--) {
            // The remainder lies in -i..i, so abs gives an index from 0 to i. For example, i = 107
            // can pick any of the 108 cards, including card i itself.
            int j = Math.abs(random.nextInt() % (i + 1));
            Object card = cards.elementAt(i);
            cards.setElementAt(cards.elementAt(j), i);
            cards.setElementAt(card, j);
        }
    }
}
