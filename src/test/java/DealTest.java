/*
 * Drives GameCanvas through the Phone helpers to check dealing. It covers a full deal started from
 * screen 12, another seat's claim bubble holding the deal for 20 ticks, the player's trump claim
 * being kept or given back, and painting a claim bubble at every seat.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DealTest {

	@Test
	public void screen12StartsAHandThatDealsAllCardsSorted() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		assertEquals(12, state.screenId);

		// FIRE on menu item 0 starts a plain-mode hand.
		Phone.act(canvas, GameCanvas.FIRE);
		assertEquals(0, state.screenId);
		// Any claim prompt is confirmed with star, so the loop can't stall in phase 10 before the
		// bury.
		for (int i = 0; (i < 2000) && (state.gamePhase != 2) && (state.gamePhase != 3); i++) {
			if (state.gamePhase == 10) {
				Phone.press(canvas, GameCanvas.KEY_STAR);
			} else {
				canvas.tick();
			}
		}

		int declarer = state.declarer;
		assertTrue(declarer >= 0);
		for (int seat = 0; seat < 4; seat++) {
			// The declarer holds the 8 bottom cards too: 3 × 25 + 33 = 108, the whole deck.
			assertEquals(seat == declarer ? 33 : 25, Phone.cards(canvas, seat));
		}
		// Each bucket keeps sortCards' order: rising sort keys.
		for (int suit = 0; suit < 5; suit++) {
			Vector bucket = state.hands[0].buckets[suit];
			for (int i = 1; i < bucket.size(); i++) {
				assertTrue(((Cell) bucket.elementAt(i - 1)).score <= ((Cell) bucket.elementAt(i)).score);
			}
		}
	}

	@Test
	public void anotherSeatsClaimShowsItsBubbleThenDealingGoesOn() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		Phone.act(canvas, GameCanvas.FIRE);
		canvas.tick();
		state.gamePhase = 19;
		GameTextData.claimBubble = true;
		GameTextData.claimCall = 12;
		canvas.game.lastColumn = 1;
		GameCanvas.bubbleTicks = 0;
		int round = canvas.game.round;

		// After 19 ticks bubbleTicks is 19, so the bubble stays up and the round is unchanged. The
		// 20th tick lowers it and resumes phase 1.
		Phone.ticks(canvas, 19);
		assertEquals(19, state.gamePhase);
		assertEquals(round, canvas.game.round);
		canvas.tick();
		assertFalse(GameTextData.claimBubble);
		assertEquals(1, state.gamePhase);
	}

	/** The player's claim prompt for a suit holding count level cards, the trump before being previous. */
	private static void prompt(GameEngine game, int suit, int count, int previous) {
		game.state.gamePhase = 10;
		game.chosenSuit = suit;
		game.suitCounts[0][suit] = count;
		game.previousSuit = previous;
		game.state.honorSuit = suit;
	}

	@Test
	public void thePlayersClaimIsKeptOrGivenBack() throws Exception {
		GameCanvas canvas = Phone.table();
		GameEngine game = canvas.game;
		game.state.screenId = 0;
		// Claims suit 2 with one card over the earlier suit 4. Star keeps the claim, so maxCount
		// becomes 1 and seat 0 declares.
		prompt(game, 2, 1, 4);
		Phone.press(canvas, GameCanvas.KEY_STAR);
		assertEquals(1, game.state.gamePhase);
		assertEquals(2, game.state.honorSuit);
		assertEquals(1, game.maxCount);
		assertEquals(0, game.state.declarer);

		// A later claim of suit 3 is cancelled with pound: the trump returns to suit 2 and
		// maxCount keeps the earlier 1.
		prompt(game, 3, 2, 2);
		Phone.press(canvas, GameCanvas.KEY_POUND);
		assertEquals(1, game.state.gamePhase);
		assertEquals(2, game.state.honorSuit);
		assertEquals(1, game.maxCount);
	}

	@Test
	public void aSecondTableDrawsTheBubbleOfAnotherSeatsClaim() throws Exception {
		// A second table is built and painted with the claim bubble at each of the four seats. The
		// test only requires that no paint throws.
		Phone.table();
		GameCanvas canvas = Phone.table();
		Phone.act(canvas, GameCanvas.FIRE);
		GameTextData.claimBubble = true;
		GameTextData.claimCall = 12;
		for (int seat = 0; seat < 4; seat++) {
			canvas.game.lastColumn = seat;
			canvas.paint(Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics());
		}
	}
}
