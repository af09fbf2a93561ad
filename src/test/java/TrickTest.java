/*
 * Drives a GameCanvas from Phone.table with key presses and single ticks, then checks the game
 * phase, card counts, table melds and team scores. One test instead checks which source region
 * drawSprite copies. Three tests start from the two-card position that playersTurn builds, and
 * that helper asserts phase 5 first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TrickTest {

	@Test
	public void thePlayerBuriesExactlyEightCards() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		Phone.act(canvas, GameCanvas.FIRE);
		// These are set after the first FIRE and make seat 0, the player, the declarer.
		canvas.game.firstMove = false;
		state.declarer = 0;
		// Ticks until phase 3, pressing the pound key whenever phase 10 comes up, with a cap of
		// 2000 rounds.
		for (int i = 0; (i < 2000) && (state.gamePhase != 3); i++) {
			if (state.gamePhase == 10) {
				Phone.press(canvas, GameCanvas.KEY_POUND);
			} else {
				canvas.tick();
			}
		}
		assertEquals(33, Phone.cards(canvas, 0));

		// Seven FIRE presses, each followed by RIGHT, select seven cards. With only seven chosen,
		// the star key leaves phase 3 and all 33 cards.
		for (int i = 0; i < 7; i++) {
			Phone.act(canvas, GameCanvas.FIRE);
			Phone.act(canvas, GameCanvas.RIGHT);
		}
		Phone.press(canvas, GameCanvas.KEY_STAR);
		canvas.tick();
		assertEquals(3, state.gamePhase);
		assertEquals(33, Phone.cards(canvas, 0));

		// The eighth FIRE completes the burial, so phase 4 follows with 33 - 8 = 25 cards left.
		Phone.act(canvas, GameCanvas.FIRE);
		Phone.press(canvas, GameCanvas.KEY_STAR);
		canvas.tick();
		assertEquals(4, state.gamePhase);
		assertEquals(25, Phone.cards(canvas, 0));
		assertEquals(8, canvas.game.removedCards.size());
	}

	@Test
	public void anAutomaticDeclarerBuriesEightWhenItsFirstPassesMarkFewer() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		state.honorSuit = 0;
		state.declarer = 1;
		// Only the lone 3 is marked before the last pass, which starts in that same short suit.
		Phone.deal(canvas, 1, new int[][] { { 2, 3 }, { 2, 13 }, { 2, 13 }, { 1, 10 }, { 1, 10 }, { 1, 13 }, { 1, 13 },
				{ 3, 10 }, { 3, 10 }, { 3, 13 }, { 3, 13 } });
		canvas.game.collectMatches();
		assertEquals(4, state.gamePhase);
		// The 11 dealt cards minus the 8 buried leave 3.
		assertEquals(3, Phone.cards(canvas, 1));
		assertEquals(8, canvas.game.removedCards.size());
	}

	/** Seat 3 has led a 3 of suit 1; it is the player's turn. Suit 0 is trump, B declares. */
	private static GameCanvas playersTurn() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		Phone.act(canvas, GameCanvas.FIRE);
		canvas.tick();
		state.honorSuit = 0;
		state.declarer = 1;
		Phone.deal(canvas, 0, new int[][] { { 1, 13 }, { 2, 5 } });
		Phone.deal(canvas, 1, new int[][] { { 1, 5 }, { 3, 4 } });
		Phone.deal(canvas, 2, new int[][] { { 1, 10 }, { 3, 6 } });
		Phone.deal(canvas, 3, new int[][] { { 1, 3 }, { 3, 7 } });
		// Marking seat 3's first card in bucket 1 and re-evaluating its hand lets the next tick
		// reach phase 5.
		state.seat = 3;
		((Cell) state.hands[3].buckets[1].elementAt(0)).marked = true;
		state.evaluateHand(state.hands[3]);
		canvas.tick();
		assertEquals(5, state.gamePhase);
		return canvas;
	}

	@Test
	public void aPlayThatBreaksSuitIsRefusedAndTheCardsStay() throws Exception {
		GameCanvas canvas = playersTurn();
		MeldPlanner state = canvas.game.state;
		// RIGHT moves to the 5 of suit 2 while the player still holds the 13 of suit 1. The star
		// press is therefore refused.
		Phone.act(canvas, GameCanvas.RIGHT);
		Phone.act(canvas, GameCanvas.FIRE);
		Phone.press(canvas, GameCanvas.KEY_STAR);
		assertEquals(5, state.gamePhase);
		assertEquals(2, Phone.cards(canvas, 0));
		assertFalse(((Cell) canvas.handOrder().elementAt(1)).marked);
		assertEquals(0, state.melds[0].size());
	}

	@Test
	public void aPlayThatFollowsSuitGoesToTheTable() throws Exception {
		GameCanvas canvas = playersTurn();
		MeldPlanner state = canvas.game.state;
		// FIRE picks the 13 of suit 1, which follows the led suit. It lands in melds[0] as the
		// best card so far, and the turn passes to seat 1.
		Phone.act(canvas, GameCanvas.FIRE);
		Phone.press(canvas, GameCanvas.KEY_STAR);
		assertEquals(4, state.gamePhase);
		assertEquals(1, Phone.cards(canvas, 0));
		assertEquals(13, ((Cell) state.melds[0].elementAt(0)).rank);
		assertEquals(0, state.bestSeat);
		assertEquals(1, state.seat);
	}

	@Test
	public void aSettledTrickScoresForTheWinnersTeamWhoLeadsNext() throws Exception {
		GameCanvas canvas = playersTurn();
		MeldPlanner state = canvas.game.state;
		// Seat 3's lead is cleared and re-dealt here, and the play count is reset before the
		// player answers.
		state.trickPlays = 0;
		state.melds[3].removeAllElements();
		Phone.deal(canvas, 3, new int[][] { { 1, 3 }, { 3, 7 } });
		Phone.act(canvas, GameCanvas.FIRE);
		Phone.press(canvas, GameCanvas.KEY_STAR);
		// Ticks until phase 6 or 500 rounds, and the trick's points go to team A.
		for (int i = 0; (i < 500) && (state.gamePhase != 6); i++) {
			canvas.tick();
		}

		assertEquals(25, canvas.game.scoreA);
		assertEquals(0, canvas.game.scoreB);
		assertTrue(GameTextData.pointsBubble);
		canvas.tick();
		// One more tick returns to phase 4 with seat 0 leading. Every meld is then empty and every
		// seat holds 2 - 1 = 1 card.
		assertEquals(4, state.gamePhase);
		assertEquals(0, state.seat);
		for (int seat = 0; seat < 4; seat++) {
			assertEquals(0, state.melds[seat].size());
			assertEquals(1, Phone.cards(canvas, seat));
		}
	}

	@Test
	public void aDigitIsCutFromItsOwnRowOfTheStrip() throws Exception {
		Phone.table();
		// Only rows 10 to 19 of the 7x20 strip are red.
		Image strip = Image.createImage(7, 20);
		Graphics g = strip.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 10, 7, 10);
		Image target = Image.createImage(7, 10);
		RegionDrawer.create(target.getGraphics()).drawSprite(strip, 0, 10, 7, 10, 0, 0, 0, 0);
		int[] pixel = new int[1];
		// Pixel (3,5) of the target is red only if the copy read from source row 10 onward; the
		// mask drops the alpha byte.
		target.getRGB(pixel, 0, 1, 3, 5, 1, 1);
		assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
	}
}
