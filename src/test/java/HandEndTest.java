/*
 * Checks the end of a hand. It covers bottom points and level changes run from phase 6,
 * awardPoints' multipliers, advanceTurn's levels and next declarer, the dialogue in both modes
 * back to screen 12 with the coins saved and read again, and a mirrored sprite part leaving the
 * clip whole.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HandEndTest {

	@Test
	public void theLastTrickAwardsTheBuriedPointsAndMovesTheLevels() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		Phone.act(canvas, GameCanvas.FIRE);
		canvas.tick();
		state.declarer = 0;
		// The buried 10 and 5 make 15 points. planType 0 doubles them to 30 for odd seat 1's team,
		// so scoreB goes from 30 to 60.
		canvas.game.removedCards.addElement(new Cell(1, 10));
		canvas.game.removedCards.addElement(new Cell(2, 5));
		state.planType = 0;
		state.bestSeat = 1;
		canvas.game.scoreB = 30;
		state.gamePhase = 6;

		canvas.tick();
		assertEquals(60, canvas.game.scoreB);
		assertEquals(3, state.primaryValue);
		assertEquals(2, state.secondaryValue);
		assertEquals(2, state.declarer);
		assertTrue(GameCanvas.gameOver);
		assertTrue(GameCanvas.busy);
		assertEquals(0, GameCanvas.handResult);
	}

	@Test
	public void buriedPointsMultiplyByTheLastPlaysKind() throws Exception {
		GameEngine game = Phone.table().game;
		game.removedCards.addElement(new Cell(0, 13));
		game.state.bestSeat = 2;
		game.state.planType = 1;
		// One king, 10 points, with planType 1 becomes 40 for even seat 2. planType 2 with a run
		// of two then gives seat 3 80.
		game.awardPoints();
		assertEquals(40, game.scoreA);

		game.state.bestSeat = 3;
		game.state.planType = 2;
		game.state.runLength = 2;
		game.awardPoints();
		assertEquals(80, game.scoreB);
	}

	@Test
	public void levelsRiseByTheDefendersPoints() throws Exception {
		GameEngine game = Phone.table().game;
		// By the rows, 0, 30 and 60 defenders' points raise the declarers' level by 3, 2 and 1 and
		// pass declaring to the partner. 100 points keeps both levels and moves it to the next
		// seat. 200 points raises the defenders' level by 3 and also moves it to the next seat.
		int[][] cases = {
			// declarer, defenders' points, primary after, secondary after, next declarer
			{ 0, 0, 5, 2, 2 }, { 2, 30, 4, 2, 0 }, { 1, 0, 2, 5, 3 },
			{ 0, 100, 2, 2, 1 }, { 3, 200, 5, 2, 0 }, { 1, 60, 2, 3, 3 },
		};
		for (int i = 0; i < cases.length; i++) {
			game.state.setValues(2, 2);
			game.state.declarer = cases[i][0];
			// The defenders are team B when the declarer's seat is even and team A when it is odd.
			game.scoreA = cases[i][0] % 2 == 0 ? 0 : cases[i][1];
			game.scoreB = cases[i][0] % 2 == 0 ? cases[i][1] : 0;
			game.advanceTurn();
			assertEquals("case " + i, cases[i][2], game.state.primaryValue);
			assertEquals("case " + i, cases[i][3], game.state.secondaryValue);
			assertEquals("case " + i, cases[i][4], game.state.declarer);
		}
	}

	/** Plays the dialogue after a won hand in one mode, back to screen 12, and starts the next hand. */
	private static void dialogueToScreen12(boolean hg) throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		if (hg) {
			// DOWN moves the menu to item 1, the HG mode.
			Phone.act(canvas, GameCanvas.DOWN);
		}
		Phone.act(canvas, GameCanvas.FIRE);
		state.declarer = 0;
		canvas.game.scoreB = 20;
		// The next tick's phase 6 ends the hand, with 20 points for the defenders, and the busy
		// check confirms it.
		state.gamePhase = 6;
		int coins = GameCanvas.coins;
		canvas.tick();
		assertTrue(GameCanvas.busy);

		int steps = 0;
		for (int i = 0; (i < 100) && (state.screenId != 12); i++) {
			// FIRE advances the dialogue until screen 12 returns. The largest dialogueStep seen
			// must equal the won-hand step count for that mode.
			Phone.act(canvas, GameCanvas.FIRE);
			steps = Math.max(steps, GameCanvas.dialogueStep);
		}
		assertEquals(12, state.screenId);
		assertEquals(hg ? GameCanvas.hgSteps[0] : GameCanvas.plainSteps[0], steps);
		assertEquals(coins + 20, GameCanvas.coins);
		assertEquals(0, canvas.game.scoreB);

		Phone.act(canvas, GameCanvas.FIRE);
		assertEquals(0, state.screenId);
		assertEquals(4, state.currentValue);

		// Setting -1 means only init's read from the record store can bring back the saved total.
		GameCanvas.coins = -1;
		Phone.table();
		assertEquals(coins + 20, GameCanvas.coins);
	}

	@Test
	public void thePlainDialogueEndsOnScreen12WithTheCoinsSaved() throws Exception {
		dialogueToScreen12(false);
	}

	@Test
	public void theHGDialogueEndsOnScreen12WithTheCoinsSaved() throws Exception {
		dialogueToScreen12(true);
	}

	@Test
	public void aSpeakersMirroredPartLeavesTheScreenToTheDialogueText() throws Exception {
		// Building a table sets GameCanvas.screenWidth and screenHeight for the image size.
		Phone.table();
		// One 4x4 region of image 0, one frame whose only part is mirrored left to right.
		byte[] data = { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 4, 4, 0, 1, 1, 0, 0, 1, 2, 3, 0, 0 };
		SpriteData sprite = new SpriteData();
		sprite.load(new DataInputStream(new ByteArrayInputStream(data)));
		Graphics g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
		sprite.draw(g, new Image[] { Image.createImage(4, 4) }, 20, 20, 0, 0);
		// After the mirrored part is drawn, the clip must cover the whole image again.
		assertEquals(GameCanvas.screenWidth, g.getClipWidth());
		assertEquals(GameCanvas.screenHeight, g.getClipHeight());
	}
}
