/*
 * Exercises MeldPlanner's judging of leads and follows on hands set up with Phone.deal. The cases
 * cover lower sequences, mixed openings, openings cut down to a beatable pair, plain pairs, trump
 * ruffs and runs covered by shorter runs. A twenty-hand run of four automatic seats checks that
 * every point of the deck ends in a score or among the buried cards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MeldPlannerTest {

	@Test
	public void aLowerSequenceFollowsASequenceLeadWithoutWinning() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		state.honorSuit = 0;
		// Seat 1 leads 9-9-10-10 in suit 2. Seat 2 follows with the lower 3-3-4-4 and keeps its
		// single card of suit 3.
		Phone.deal(canvas, 1, new int[][] { { 2, 9 }, { 2, 9 }, { 2, 10 }, { 2, 10 } });
		Phone.deal(canvas, 2, new int[][] { { 2, 3 }, { 2, 3 }, { 2, 4 }, { 2, 4 }, { 3, 6 } });
		for (int seat = 1; seat < 3; seat++) {
			state.seat = seat;
			for (int i = 0; i < 4; i++) {
				((Cell) state.hands[seat].buckets[2].elementAt(i)).marked = true;
			}
			state.evaluateHand(state.hands[seat]);
		}
		// After two plays, seat 3 is next and seat 1 still holds the trick.
		assertEquals(2, state.trickPlays);
		assertEquals(3, state.seat);
		assertEquals(1, state.bestSeat);
		assertEquals(1, Phone.cards(canvas, 2));
	}

	@Test
	public void fourAutomaticSeatsPlayWholeHandsAndEveryPointIsCounted() throws Exception {
		Phone.boot();
		BucketList[] seats = new BucketList[4];
		for (int i = 0; i < 4; i++) {
			// Every seat gets true as the second argument, which GameCanvas gives only to seats 1
			// to 3.
			seats[i] = new BucketList(i, true);
		}
		GameEngine game = new GameEngine(seats, new CardDeck());
		MeldPlanner state = game.state;
		for (int hand = 0; hand < 20; hand++) {
			state.updateValue();
			state.gamePhase = 0;
			boolean over = false;
			// The tick cap ends a hand that never finishes. over records an empty seat 0 at phase
			// 6, as GameCanvas checks it.
			for (int tick = 0; (tick < 100000) && !over; tick++) {
				// What GameCanvas does for these phases, with every bubble taken down at once.
				GameTextData.teamABubble = GameTextData.teamBBubble = GameTextData.pointsBubble = GameTextData.claimBubble = false;
				int phase = state.gamePhase;
				if (phase == 19 || phase == 10) {
					state.gamePhase = 1;
				} else if (phase == 3) {
					state.gamePhase = 2;
				} else if (phase == 5) {
					// Where the player would press keys, playTurn plays seat 0 as it plays the
					// others.
					state.playTurn();
				} else if (phase == 6) {
					over = seats[0].totalCount() == 0;
					state.gamePhase = 4;
				} else {
					game.step();
				}
			}
			assertTrue("hand " + hand, over);
			// Two packs × four suits × (5 + 10 + 10) give 200 points, split among scoreA, scoreB
			// and the buried cards.
			assertEquals(200, game.scoreA + game.scoreB + MeldPlanner.handValue(game.removedCards));
			// These steps run in the same order as endHand and dispose: levels first, then emptied
			// seats, then reset.
			game.advanceTurn();
			for (int i = 0; i < 4; i++) {
				seats[i].clear();
			}
			game.reset();
		}
	}

	/** Marks every card of a seat's bucket and lets the planner judge the play. */
	private static void playAll(MeldPlanner state, int seat, int bucket) {
		// Sets the seat first, since evaluateHand judges the play as that seat's.
		state.seat = seat;
		for (int i = 0; i < state.hands[seat].buckets[bucket].size(); i++) {
			((Cell) state.hands[seat].buckets[bucket].elementAt(i)).marked = true;
		}
		state.evaluateHand(state.hands[seat]);
	}

	@Test
	public void aMixedOpeningCountsEachPartOnce() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		state.honorSuit = 0;
		state.declarer = 1;
		// Seat 1 plans an ace and a 3-3-4-4 run that nobody can beat.
		Phone.deal(canvas, 1, new int[][] { { 2, 3 }, { 2, 3 }, { 2, 4 }, { 2, 4 }, { 2, 14 } });
		Phone.deal(canvas, 2, new int[][] { { 2, 5 }, { 2, 6 }, { 2, 7 }, { 3, 8 }, { 3, 9 } });
		state.seat = 1;
		// playTurn plays all five of seat 1's cards as one opening and counts its run once.
		state.playTurn();
		assertEquals(5, state.melds[1].size());
		assertEquals(1, state.sequenceTally[0]);

		// The player's trump run of aces and a current-value pair of another suit, and a joker.
		state.trickPlays = 0;
		state.sequenceTally[0] = 0;
		Phone.deal(canvas, 0, new int[][] { { 0, 14 }, { 0, 14 }, { 1, 2 }, { 1, 2 }, { 4, 16 } });
		playAll(state, 0, 0);
		// planType 3 is the mixed kind: one run, no separate pair and the joker as its one single.
		assertEquals(3, state.planType);
		assertEquals(1, state.sequenceTally[0]);
		assertEquals(0, state.pairCount);
		assertEquals(1, state.singleCount);
	}

	@Test
	public void anOpeningCutToABeatablePairKeepsThatPairsValue() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		state.honorSuit = 0;
		Phone.deal(canvas, 0, new int[][] { { 2, 3 }, { 2, 3 }, { 2, 4 }, { 2, 4 }, { 2, 9 }, { 2, 9 } });
		Phone.deal(canvas, 1, new int[][] { { 2, 5 }, { 2, 5 }, { 2, 10 }, { 2, 10 } });
		// Seat 1's 10-10 can beat the 9-9, so the opening is cut to that pair: planType 1, two
		// cards and bestScore 9.
		playAll(state, 0, 2);
		assertEquals(1, state.planType);
		assertEquals(2, state.melds[0].size());
		assertEquals(9, state.bestScore);

		((Cell) state.hands[1].buckets[2].elementAt(0)).marked = true;
		((Cell) state.hands[1].buckets[2].elementAt(1)).marked = true;
		// Seat 1's first two cards are the 5-5, which is below 9, so seat 0 keeps the trick.
		state.evaluateHand(state.hands[1]);
		assertEquals(2, state.melds[1].size());
		assertEquals(0, state.bestSeat);
	}

	@Test
	public void aFollowerBeatingAPlainPairRecordsThatPairsValue() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		state.honorSuit = 0;
		state.planSuit = 2;
		state.planType = 1;
		state.planCount = 2;
		// Seat 0 led a plain pair worth 5, and seat 3 plays fourth.
		state.bestSeat = 0;
		state.bestScore = 5;
		state.trickPlays = 3;
		state.seat = 3;
		Phone.deal(canvas, 3, new int[][] { { 2, 4 }, { 2, 9 }, { 2, 9 } });
		state.playTurn();
		// Seat 3 plays 9-9 over the lead, so the best score becomes 9.
		assertEquals(3, state.bestSeat);
		assertEquals(9, state.bestScore);
	}

	@Test
	public void aTrumpRunRuffingAMixedLeadRecordsItsValue() throws Exception {
		GameCanvas canvas = Phone.table();
		MeldPlanner state = canvas.game.state;
		state.honorSuit = 0;
		// Seat 1 led a run of two pairs and two singles in suit 1; seat 2 has none of that suit.
		state.planSuit = 1;
		state.planType = 3;
		state.planCount = 6;
		state.pairsNeeded = 2;
		state.sequenceTally[0] = 1;
		state.singleCount = 2;
		state.bestSeat = 1;
		state.bestScore = 3;
		state.trickPlays = 2;
		state.seat = 2;
		// With no cards of suit 1, seat 2 ruffs with its trump 6-6-7-7 and adds its two suit-2
		// cards.
		Phone.deal(canvas, 2, new int[][] { { 2, 6 }, { 2, 7 }, { 0, 6 }, { 0, 6 }, { 0, 7 }, { 0, 7 } });
		state.playTurn();
		assertEquals(6, state.melds[2].size());
		assertEquals(2, state.bestSeat);
		assertEquals(26, state.bestScore);
	}

	@Test
	public void shorterRunsStandInForAMissingFullRun() throws Exception {
		int[][] cards = { { 2, 3 }, { 2, 3 }, { 2, 4 }, { 2, 4 }, { 2, 7 }, { 2, 7 }, { 2, 8 }, { 2, 8 }, { 2, 13 }, { 2, 13 },
				{ 2, 11 }, { 2, 11 } };
		// Runs of four and of five pairs led in suit 2: the follower's two runs of two cover the
		// first, and with a pair of jacks the second.
		for (int run = 4; run < 6; run++) {
			for (int phase = 1; phase < 3; phase++) {
				GameCanvas canvas = Phone.table();
				MeldPlanner state = canvas.game.state;
				state.honorSuit = 0;
				state.planSuit = 2;
				state.planType = 2;
				state.runLength = run;
				state.planCount = run * 2;
				state.bestSeat = 1;
				state.bestScore = 9;
				state.trickPlays = phase;
				state.seat = 2;
				int[][] hand = new int[run * 2 + 2][];
				System.arraycopy(cards, 0, hand, 0, hand.length);
				Phone.deal(canvas, 2, hand);
				state.playTurn();
				// The follow is exactly as long as the lead, and the turn passes on to seat 3.
				assertEquals("run " + run + " phase " + phase, run * 2, state.melds[2].size());
				assertEquals(3, state.seat);
			}
		}
	}
}
