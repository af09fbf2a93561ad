import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MeldPlannerTest {

	@Test
	public void aLowerSequenceFollowsASequenceLeadWithoutWinning() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		state.honorSuit = 0;
		Phone.deal(canvas, 1, new int[][] { { 2, 9 }, { 2, 9 }, { 2, 10 }, { 2, 10 } });
		Phone.deal(canvas, 2, new int[][] { { 2, 3 }, { 2, 3 }, { 2, 4 }, { 2, 4 }, { 3, 6 } });
		for (int seat = 1; seat < 3; seat++) {
			state.seat = seat;
			for (int i = 0; i < 4; i++) {
				((Cell) state.hands[seat].buckets[2].elementAt(i)).dirty = true;
			}
			state.evaluateHand(state.hands[seat]);
		}
		assertEquals(2, state.phase);
		assertEquals(3, state.seat);
		assertEquals(1, state.bestSeat);
		assertEquals(1, Phone.cards(canvas, 2));
	}

	@Test
	public void fourAutomaticSeatsPlayWholeHandsAndEveryPointIsCounted() throws Exception {
		Phone.boot();
		BucketList[] seats = new BucketList[4];
		for (int i = 0; i < 4; i++) {
			seats[i] = new BucketList(i, true);
		}
		GameEngine game = new GameEngine(seats, new CardDeck());
		MeldPlanner state = game.state;
		for (int hand = 0; hand < 20; hand++) {
			state.updateValue();
			state.phaseLimit = 0;
			boolean over = false;
			for (int tick = 0; (tick < 100000) && !over; tick++) {
				// What GameCanvas does for these phases, with every bubble taken down at once.
				GameTextData.flagAlpha = GameTextData.flagBeta = GameTextData.flagGamma = GameTextData.flagEpsilon = false;
				int phase = state.phaseLimit;
				if (phase == 19 || phase == 10) {
					state.phaseLimit = 1;
				} else if (phase == 3) {
					state.phaseLimit = 2;
				} else if (phase == 5) {
					state.playTurn();
				} else if (phase == 6) {
					over = seats[0].totalCount() == 0;
					state.phaseLimit = 4;
				} else {
					game.step();
				}
			}
			assertTrue("hand " + hand, over);
			assertEquals(200, game.scoreA + game.scoreB + MeldPlanner.handValue(game.removedCards));
			game.advanceTurn();
			for (int i = 0; i < 4; i++) {
				seats[i].clear();
			}
			game.reset();
		}
	}
}
