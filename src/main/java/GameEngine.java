/*
 * Runs one hand for four seats as a state machine on state.gamePhase, advanced by one step call
 * per tick and sharing the seat hands with the MeldPlanner built over the same columns. In phase 1
 * it deals four cards every other tick and tracks level-card counts so seats can claim a trump
 * suit. It then gives the eight extra cards to the declarer and ranks, sorts and buckets every
 * hand. From there it moves to put-away (phase 2 or 3), play (4) and trick settlement (7).
 * collectMatches and commitSelection move eight declarer cards into removedCards, and awardPoints
 * and advanceTurn turn scores into values and the next declarer, while static display flags on
 * GameCanvas and GameTextData are set along the way.
 */
import java.util.Vector;

/**
 * Drives one hand across four seats/columns. The step method is called once per tick and
 * dispatches on state.gamePhase.
 */
public final class GameEngine
{
  public String prompt;
  /**
   * One BucketList per seat, indexed 0 to 3. Seat 0 is the local player and takes the prompt
   * branches in step and setCardFlag.
   */
  private BucketList[] columns;
  private CardDeck deck;
  public MeldPlanner state;
  /**
   * Number of trump claims made during the deal. While it is zero, the next claim is the first one
   * and sets GameTextData.claimCall instead of a team remark.
   */
  public int claimCount = 0;
  /**
   * Seat of the latest claim, or -1 before any claim.
   */
  public int lastColumn = -1;

  /**
   * True until the first put-away commits. While true, an automatic claim by seats 1 to 3 also
   * makes that seat declarer. reset does not clear it.
   */
  public boolean firstMove = true;
  /**
   * Cards put away by the declarer in commitSelection. awardPoints values them.
   */
  public Vector removedCards = null;
  public int scoreA = 0;
  public int scoreB = 0;
  public int round = 0;
  /**
   * Highest single-suit level-card count reached by an automatic claim. A new automatic claim must
   * exceed it.
   */
  public int maxCount = 0;
  /**
   * Counts every phase-1 call. Dealing happens only on even values, so one round of four cards
   * takes two ticks.
   */
  private int tick = 0;
  /**
   * Suit claimed by seat 0, where 4 is the suit index of rank 15 and 16 cards.
   */
  public int chosenSuit = 4;
  /**
   * Trump suit before seat 0's latest claim. It is restored when that claim lands in round 24.
   */
  public int previousSuit = 0;
  private static byte idleCounter = 0;
  private static byte flashCounter = 0;
  /**
   * Six counters per seat, filled while dealing and zeroed by reset.
   */
  public int[][] suitCounts = new int[4][6];
  /**
   * Indexed by suit 0 to 4 and set when seat 0 claims that suit.
   */
  public boolean[] suitChosen = new boolean[5];
  public boolean secondaryPicked = false;
  public boolean primaryPicked = false;

  /**
   * Set by advanceTurn when it changes primaryValue or secondaryValue.
   */
  public static boolean primaryUpdated = false;
  public static boolean secondaryUpdated = false;
  /**
   * advanceTurn stores the scored side here (0 for scoreA, 1 for scoreB) and that side's points in
   * sideTotal.
   */
  public static int sideIndex = 0;
  public static int sideTotal = 0;

  private volatile Thread worker = null;

  public GameEngine(BucketList[] columns, CardDeck deck)
  {
    this.columns = columns;
    this.deck = deck;
    // Must exist before reset is called below, because reset empties it.
    this.removedCards = new Vector();
    // The planner gets the same column array, so hands changed here are the hands it plays from.
    this.state = new MeldPlanner(columns);

    reset();
  }
  public final void step()
  {
    // Phase 0 shuffles and clears every bubble and canvas counter, then starts dealing on the next
    // tick.
    if (state.gamePhase == 0)
    {
      deck.shuffle();
      idleCounter = 0;

      GameTextData.playBubble = false;
      GameCanvas.gameOver = false;
      GameTextData.pointsBubble = false;
      GameTextData.seatBubble = false;
      GameTextData.claimBubble = false;
      GameTextData.teamBBubble = false;
      GameTextData.teamABubble = false;
      GameCanvas.cursor = 0;
      GameCanvas.bidLevel = 0;
      GameCanvas.bubbleTicks = 0;

      state.gamePhase = 1;
    } else if (state.gamePhase == 1)
    {
      // Round r deals deck indices 4r to 4r+3, one per seat. For example, round 3 gives seat 2 the
      // card at index 14. After 25 rounds, indices 0 to 99 are dealt.
      if ((round < 25) && (tick % 2 == 0))
      {
        for (int col = 0; col < 4; col++)
        {
          Cell cp = (Cell)deck.cards.elementAt((round << 2) + col);
          columns[col].list.addElement(cp.copy());
          // Slots 0-3 count level cards per suit, slot 4 counts cards with rank 15, and slot 5 counts
          // cards with rank 16.
          if (cp.rank == state.currentValue)
            suitCounts[col][cp.suit] += 1;
          else if (cp.rank == 15)
            suitCounts[col][4] += 1;
          else if (cp.rank == 16) {
            suitCounts[col][5] += 1;
          }
          // Seats 1 to 3 claim automatically. Seat 0 goes to the prompt branch below.
          if (col != 0)
          {
            for (int i = 0; i < 4; i++)
            {
              // A claim needs the dealt card to be a level card and some suit count above
              // maxCount. The scan takes suits 0 to 3 in order and stops at the first match.
              if ((col == 0) || 
                (cp.rank != state.currentValue) || 
                (suitCounts[col][i] <= maxCount)) continue;
              maxCount = suitCounts[col][i];
              state.honorSuit = i;
              System.out.println(state.gamePhase);
              // step has no branch for phase 19, so later ticks do nothing until gamePhase
              // changes. The rest of this round's seats are still dealt in the current call.
              state.gamePhase = 19;
              // The claimer's meld is rebuilt as maxCount copies of the dealt card. For example, a
              // count of 2 gives two copies, and every other seat's meld is emptied.
              for (int j = 0; j < 4; j++) state.melds[j].removeAllElements();
              for (int j = 0; j < maxCount; j++)
                state.melds[col].addElement(cp.copy());
              if (firstMove) state.declarer = col;

              // The first claim announces the suit through claimCall (suits 0 to 3 map to 12, 13,
              // 10, 11). Later claims show a team bubble instead: seat 2 shows team A with remark
              // 9, and seats 1 and 3 show team B with remark 10.
              if (claimCount == 0)
              {
                claimCount += 1;
                lastColumn = col;

                GameTextData.claimBubble = true;
                if (i == 0) GameTextData.claimCall = 12;
                if (i == 1) GameTextData.claimCall = 13;
                if (i == 2) GameTextData.claimCall = 10;
                if (i == 3) GameTextData.claimCall = 11;
                break;
              }

              lastColumn = col;
              claimCount += 1;

              if ((lastColumn == 1) || (lastColumn == 3))
              {
                GameTextData.teamBBubble = true;
                GameTextData.remark = 10;
              }
              if (lastColumn == 2)
              {
                GameTextData.teamABubble = true;
                GameTextData.remark = 9;
              }

              break;
            }
          } else {
            // Every qualifying slot is processed, so if several suits beat maxCount, the last one
            // scanned becomes honorSuit. Slot 4 qualifies only with exactly two rank-15 cards, at
            // least maxCount, and trump not already suit 4.
            boolean flag = false;
            for (int i = 0; i < 6; i++)
            {
              if ((i < 4) && (suitCounts[col][i] > maxCount))
              {
                prompt = "请您确认花色";

                chosenSuit = i;
                suitChosen[i] = true;
                previousSuit = state.honorSuit;
                state.honorSuit = i;

                if (claimCount == 0)
                {
                  claimCount += 1;
                  lastColumn = 0;
                  primaryPicked = true;

                  if (i == 0) GameTextData.claimCall = 12;
                  if (i == 1) GameTextData.claimCall = 13;
                  if (i == 2) GameTextData.claimCall = 10;
                  if (i == 3) GameTextData.claimCall = 11;
                } else {
                  claimCount += 1;
                  lastColumn = 0;
                  secondaryPicked = true;

                  GameTextData.remark = 9;
                }

                flag = true;
              }
              else if ((i == 4) && 
                (suitCounts[col][i] >= maxCount) && 
                (suitCounts[col][i] == 2) && 
                (state.honorSuit != 4))
              {
                prompt = "请您确认花色";

                chosenSuit = 4;
                suitChosen[chosenSuit] = true;
                previousSuit = state.honorSuit;
                state.honorSuit = 4;
                claimCount += 1;
                lastColumn = 0;
                secondaryPicked = true;

                GameTextData.remark = 11;

                flag = true;
              }

            }

            if (flag)
            {
              // Phase 10 holds the deal until the seat-0 prompt is answered. A claim made in the
              // last round leaves honorSuit at its earlier value.
              state.gamePhase = 10;

              if (round == 24) {
                state.honorSuit = previousSuit;
              }
            }
          }
        }

        // Only seat 0 is re-ranked and re-sorted each round, so its shown order follows the
        // current trump suit.
        rankCards(0);
        sortCards(columns[0].list);

        round += 1;
      }

      tick += 1;

      // Deck indices 100-107 are the eight extra cards. They go to the declarer's column, which
      // must then put eight away. This assumes the deck holds at least 108 cards.
      if (round == 25)
      {
        // Melds from the claims are cleared before the extra cards are added.
        for (int i = 0; i < 4; i++) state.melds[i].removeAllElements();
        for (int i = 100; i < 108; i++)
        {
          Cell cp = (Cell)deck.cards.elementAt(i);
          columns[state.declarer].list.addElement(cp.copy());
        }

        // Ranking and sorting must come before distribute, because distribute empties each list
        // into buckets.
        for (int i = 0; i < 4; i++)
        {
          rankCards(i);
          sortCards(columns[i].list);
          distribute(columns[i]);
        }
        // If the declarer is not seat 0, the automatic put-away runs in phase 2. Otherwise phase 3
        // waits for the local player.
        if (state.declarer != 0) state.gamePhase = 2; else
          if (state.declarer == 0) state.gamePhase = 3;
      }

    } else if (state.gamePhase == 2)
    {
      // Runs every tick. commitSelection moves to phase 4 only once exactly eight cards are
      // marked.
      collectMatches();


    }
    else if (state.gamePhase == 4)
    {
      // On seat 0's turn the phase moves to 5 unless the trick is complete or the points bubble is
      // showing. Other seats play once 30 quiet ticks have passed with no bubble and no game over.
      if (state.seat == 0)
      {
        if ((state.trickPlays != 4) && (!GameTextData.pointsBubble))
        {
          state.gamePhase = 5;
        }
      }
      else if ((!GameTextData.pointsBubble) && (!GameCanvas.gameOver) && (!GameTextData.claimBubble) && 
        (!GameTextData.teamBBubble) && (!GameTextData.teamABubble))
      {
        // The static byte resets at 30, so it stays far below its limit of 127.
        idleCounter = (byte)(idleCounter + 1);
        if (idleCounter == 30)
        {
          idleCounter = 0;
          state.playTurn();
        }

      }

      if (state.trickPlays == 4)
      {
        // A finished trick (four plays) stays visible for 15 ticks before settlement.
        flashCounter = (byte)(flashCounter + 1);
        if (flashCounter == 15)
        {
          flashCounter = 0;
          state.gamePhase = 7;
        }
      }
    }
    else if (state.gamePhase == 7)
    {
      // Phase 7 settles a finished trick. The per-trick tallies are cleared, and totalValue goes
      // to the team of bestSeat: seats 0 and 2 to scoreA, seats 1 and 3 to scoreB. The bubble
      // shows only when the non-declaring team takes points. For example, bestSeat 1, totalValue
      // 10 and declarer 0 gives scoreB += 10 with remark 1.
      state.singleCount = 0;
      state.pairCount = 0;
      state.pairsNeeded = 0;
      for (int i = 0; i < 11; i++) state.sequenceTally[i] = 0;


      if ((state.bestSeat == 0) || (state.bestSeat == 2))
      {
        if ((state.totalValue > 0) && ((state.declarer == 1) || (state.declarer == 3)))
        {
          GameTextData.pointsBubble = true;
          GameTextData.remark = 0;
        }

        scoreA += state.totalValue;
      }
      else if ((state.bestSeat == 1) || (state.bestSeat == 3))
      {
        if ((state.totalValue > 0) && ((state.declarer == 0) || (state.declarer == 2)))
        {
          GameTextData.pointsBubble = true;
          GameTextData.remark = 1;
        }

        scoreB += state.totalValue;
      }

      // The trick winner leads next, and the trick counters restart.
      state.trickPlays = 0;
      state.seat = state.bestSeat;
      state.totalValue = 0;
      GameCanvas.dealer = 0;
      state.gamePhase = 6;
    }
  }

  /**
   * Scores the put-away cards for the team of bestSeat by doubling their value. planType 0 gives
   * ×2 and planType 1 gives ×4. planType 2 gives ×2, then one more doubling per runLength step;
   * for example, value 15 with runLength 2 gives 15·2·2·2 = 120. Any other planType awards 0.
   */
  public final void awardPoints()
  {
    int flatValue = MeldPlanner.handValue(removedCards);
    int award = 0;
    if (state.planType == 0) {
      award = flatValue << 1;
    }
    else if (state.planType == 1) {
      award = flatValue << 1 << 1;
    }
    else if (state.planType == 2)
    {
      award = flatValue << 1;
      for (int k = 0; k < state.runLength; k++) {
        award <<= 1;
      }
    }
    if ((state.bestSeat == 0) || (state.bestSeat == 2))
    {
      scoreA += award;
    } else if ((state.bestSeat == 1) || (state.bestSeat == 3)) {
      scoreB += award;
    }
  }

  /**
   * The team not declaring is scored. Below 80 the holding side gains 3, 2 or 1 and the
   * turn passes to the partner (+2). From 80 up, the turn passes to the next seat (+1).
   */
  public final void advanceTurn()
  {
    int points = 0;
    int side = 0;
    // When seats 1 or 3 declare, scoreA (side 0) is the measured score. When seats 0 or 2 declare,
    // scoreB (side 1) is.
    if ((state.declarer != 0) && (state.declarer != 2))
    {
      sideTotal = points = scoreA;
      side = 0;
      sideIndex = 0;
    }
    else if ((state.declarer != 1) && (state.declarer != 3))
    {
      sideTotal = points = scoreB;
      side = 1;
      sideIndex = 1;
    }

    // Below 80, the declaring team's value rises. That is secondaryValue when seats 1 and 3
    // declare and primaryValue otherwise.
    if (points == 0)
    {
      if (side == 0) {
        state.secondaryValue += 3;
        secondaryUpdated = true;
      }
      else {
        state.primaryValue += 3;
        primaryUpdated = true;
      }

      state.declarer = (state.declarer + 2) % 4;
    }
    else if ((points > 0) && (points < 40))
    {
      if (side == 0) {
        state.secondaryValue += 2;
        secondaryUpdated = true;
      }
      else {
        state.primaryValue += 2;
        primaryUpdated = true;
      }

      state.declarer = (state.declarer + 2) % 4;
    }
    else if ((points >= 40) && (points < 80))
    {
      if (side == 0) {
        state.secondaryValue += 1;
        secondaryUpdated = true;
      }
      else {
        state.primaryValue += 1;
        primaryUpdated = true;
      }

      state.declarer = (state.declarer + 2) % 4;
    }
    else if ((points >= 80) && (points < 120))
    {
      state.declarer = (state.declarer + 1) % 4;
    }
    else if (points >= 120)
    {
      // For example, points 160 gives (160-80)/40 = 2 steps for the scoring side.
      int stepValue = (points - 80) / 40;

      if (side == 0) {
        state.primaryValue += stepValue;
        primaryUpdated = true;
      }
      else if (side == 1) {
        state.secondaryValue += stepValue;
        secondaryUpdated = true;
      }

      state.declarer = (state.declarer + 1) % 4;
    }

  
    // Values above 15 wrap down by 14. For example, 17 becomes 3.
    if (state.secondaryValue > 15) state.secondaryValue -= 14;
    if (state.primaryValue > 15) state.primaryValue -= 14;
  }

  /**
   * Sets the sort key. Level card in trump suit is rank+60, level card off-suit is rank+40, other
   * trump-suit card is rank+20, and plain card is rank. A card with rank 15 gets 80 and rank 16 gets 100. For
   * example, a trump-suit 7 that is not the level card gets 27.
   */
  public final void rankCards(int index)
  {
    // honor is set to 1 for trump and 0 for plain cards, and sortCards groups on it. When
    // honorSuit is 4, no card matches the first branch, so every level card gets rank+40 and no
    // suit is trump. A suit-4 card with a rank other than 15 or 16 keeps its earlier score.
    int len = columns[index].list.size();
    for (int i = 0; i < len; i++)
    {
      Cell cp;
      if (((cp = (Cell)columns[index].list.elementAt(i)).suit == state.honorSuit) && 
        (cp.suit != 4))
      {
        cp.honor = 1;
        if (cp.rank == state.currentValue)
          cp.score = (cp.rank + 60);
        else
          cp.score = (cp.rank + 20);
      }
      else if ((cp.suit != state.honorSuit) && 
        (cp.suit != 4))
      {
        if (cp.rank == state.currentValue)
        {
          cp.honor = 1;
          cp.score = (cp.rank + 40);
        }
        else
        {
          cp.honor = 0;
          cp.score = cp.rank;
        }
      }
      else if (cp.suit == 4)
      {
        cp.honor = 1;
        if (cp.rank == 15)
          cp.score = 80;
        else if (cp.rank == 16)
          cp.score = 100;
      }
    }
  }

  /**
   * Bubble sort that is stable through adjacent swaps. Plain cards (honor 0) come first, grouped
   * by suit and then value. Trump cards follow, ordered by key and then suit.
   */
  public final void sortCards(Vector cards)
  {
    int size = cards.size();

    // Each pass moves the largest remaining card to position a. Swaps happen only on strictly
    // greater keys, so equal cards keep their order.
    for (int a = size - 1; a > 0; a--)
    {
      for (int b = 0; b < a; b++)
      {
        Cell cpa = (Cell)cards.elementAt(b);
        Cell cpb = (Cell)cards.elementAt(b + 1);
        if (cpa.honor > cpb.honor)
        {
          swapAt(cards, b);
        }
        else if (cpa.honor == cpb.honor)
        {
          if (cpa.honor == 0)
          {
            if (cpa.suit > cpb.suit)
            {
              swapAt(cards, b);
            }
            else if ((cpa.suit == cpb.suit) && 
              (cpa.score > cpb.score))
            {
              swapAt(cards, b);
            }

          }
          else if (cpa.honor == 1)
          {
            if (cpa.score > cpb.score)
            {
              swapAt(cards, b);
            }
            else if ((cpa.score == cpb.score) && 
              (cpa.suit > cpb.suit)) {
              swapAt(cards, b);
            }

          }

        }

      }

    }

  }

  /**
   * Moves the element at index one place to the right, which swaps it with its neighbour. index+1
   * must be within the vector.
   */
  private static void swapAt(Vector vector, int index)
  {
    Object obj = vector.elementAt(index);
    vector.removeElementAt(index);
    vector.insertElementAt(obj, index + 1);
  }

  /**
   * Splits the column's list into per-suit buckets and fills counts. Slot rank-2 is for plain cards,
   * so rank must be at least 2. Slots 13+suit hold off-suit level cards, 17 the trump-suit level card,
   * and 18/19 the rank 15/16 cards. Trump cards go into the trump suit's bucket. The list is emptied
   * afterwards.
   */
  public final void distribute(BucketList hand)
  {
    int size = hand.list.size();

    // Counts are cleared first so they describe only this pass.
    hand.resetCounts();

    for (int i = 0; i < size; i++)
    {
      Cell cp;
      if ((((cp = (Cell)hand.list.elementAt(i)).suit != 4) && 
        (cp.rank != state.currentValue)))
      {
        hand.buckets[cp.suit].addElement(cp);

        // For example, a plain 7 of suit 1 adds to counts[1][5].
        hand.counts[cp.suit][(cp.rank - 2)]++;
      }
      else if (cp.suit == 4)
      {
        // When honorSuit is 4, these cards land in bucket 4.
        hand.buckets[state.honorSuit].addElement(cp);

        if (cp.rank == 15)
          hand.counts[state.honorSuit][18]++;
        else if (cp.rank == 16)
          hand.counts[state.honorSuit][19]++;
      }
      else if (cp.rank == state.currentValue)
      {
        hand.buckets[state.honorSuit].addElement(cp);
        if (cp.suit != state.honorSuit)
          hand.counts[state.honorSuit][(13 + cp.suit)]++;
        else
          hand.counts[state.honorSuit][17]++;
      }

    }

    // After this the cards exist only in the buckets, so rankCards and sortCards on this list
    // would see nothing.
    hand.list.removeAllElements();
  }

  public final void collectMatches()
  {
    // An automatic declarer has eight cards chosen here. A manual declarer relies on marks already
    // set, for example by setCardFlag.
    if (columns[state.declarer].automatic)
    {
      Vector[] buckets = state.hands[state.declarer].buckets;
      int[] idx;
      int pos = 0;
      int a = 0;
      int b = 0;
      Vector order = new Vector();

      // Each entry holds a bucket size and its suit index, for all five buckets.
      for (pos = 0; pos < 5; pos++)
      {
        int[] entry = new int[2];

        entry[0] = buckets[pos].size();
        entry[1] = pos;

        order.addElement(entry);
      }

      // Sorts the entries by size ascending. Equal sizes keep suit order.
      for (a = 4; a > 0; a--)
      {
        for (b = 0; b < a; b++)
        {
          int[] idxa = (int[])order.elementAt(b);
          int[] idxb = (int[])order.elementAt(b + 1);

          if (idxa[0] > idxb[0])
          {
            order.removeElementAt(b);
            order.insertElementAt(idxa, b + 1);
          }
        }
      }

      // Marks eight cards to put away, shortest suits first, trump suit after the others
      int marked = 0;
      for (a = 0; a < 3; a++)
      {
        // Pass a=0 works through the non-trump suits and a=1 the trump suit. Suit 4 is never a
        // target in either. Pass a=2 marks any still-unmarked cards outside bucket 4, shortest
        // buckets first.
        for (pos = 0; pos < 5; pos++)
        {
          idx = (int[])order.elementAt(pos);

          if (((idx[1] != 4) && (idx[1] != state.honorSuit) && (a == 0)) || 
            ((idx[1] != 4) && (idx[1] == state.honorSuit) && (a == 1)))
          {
            Vector cards = buckets[idx[1]];
            int size = cards.size();

            // Four picks per bucket. pk0 takes singletons of rank 12 or lower other than 5 and 10.
            // pk1 takes single 5s. pk2 takes pairs whose next rank is not also a pair. pk3 takes a
            // single 13 when the 14s are not a pair, and single 10s.
            for (int pk = 0; pk < 4; pk++)
            {
              for (b = 0; b < size; b++)
              {
                Cell cp = (Cell)cards.elementAt(b);

                if ((pk == 0) && 
                  (cp.rank != 5) && 
                  (cp.rank != 10) && 
                  (cp.rank <= 12) && 
                  (state.hands[state.declarer].counts[idx[1]][(cp.rank - 2)] == 1))
                {
                  cp.marked = true;
                  marked++;
                }
                else if ((pk == 1) && (cp.rank == 5) && 
                  (state.hands[state.declarer].counts[idx[1]][(cp.rank - 2)] == 1))
                {
                  cp.marked = true;
                  marked++;
                }
                else if ((pk == 2) && 
                  (cp.rank != 10) && 
                  (cp.rank <= 12))
                {
                  if ((state.hands[state.declarer].counts[idx[1]][(cp.rank - 1)] != 2) && 
                    (state.hands[state.declarer].counts[idx[1]][(cp.rank - 2)] == 2))
                  {
                    cp.marked = true;

                    marked++;
                  }
                  else if ((state.hands[state.declarer].counts[idx[1]][(cp.rank - 1)] == 2) && 
                    (state.hands[state.declarer].counts[idx[1]][(cp.rank - 2)] == 2))
                  {
                    // When the next rank is also a pair, the following card is skipped. For
                    // example, pairs of 6s and 7s set counts[4] and counts[5] to 2, so neither 6
                    // is marked.
                    b++;
                  }
                  else if ((state.hands[state.declarer].counts[idx[1]][cp.rank] == 2) && 
                    (state.hands[state.declarer].counts[idx[1]][(cp.rank - 2)] == 2) && 
                    (cp.rank + 1 == state.currentValue))
                  {
                    // When the level rank sits between two pairs, two cards are skipped so the
                    // pair is kept.
                    b += 2;
                  }
                }
                else if ((pk == 3) && 
                  (state.hands[state.declarer].counts[idx[1]][(cp.rank - 2)] == 1))
                {
                  if ((cp.rank == 13) && 
                    (state.hands[state.declarer].counts[idx[1]][12] != 2))
                  {
                    cp.marked = true;
                    marked++;
                  }
                  else if (cp.rank == 10)
                  {
                    cp.marked = true;
                    marked++;
                  }

                }

                // Stops as soon as eight are marked, so later picks never run.
                if (marked == 8)
                {
                  commitSelection();

                  return;
                }
              }
            }
          }
          else if (a == 2)
          {
            if (idx[1] != 4)
            {
              Vector cards = buckets[idx[1]];
              int size = cards.size();

              for (b = 0; b < size; b++)
              {
                Cell cp = (Cell)cards.elementAt(b);
                if (cp.marked) continue;
                cp.marked = true;
                marked++;

                if (marked == 8)
                {
                  commitSelection();

                  return;
                }
              }
            }
          }

        }

      }

      // If fewer than eight were marked, commitSelection removes nothing and the phase stays at 2.
      commitSelection();
    }
    else if (!columns[state.declarer].automatic)
    {
      commitSelection();
    }
  }

  private void commitSelection()
  {
    // Only an exact count of eight commits, so seven or nine marks leave the hand unchanged.
    Vector[] buckets = columns[state.declarer].buckets;

    int marked = 0;
    for (int suit = 0; suit < 5; suit++)
    {
      Vector cards = buckets[suit];
      int size = cards.size();

      for (int i = 0; i < size; i++)
      {
        if (((Cell)cards.elementAt(i)).marked)
          marked++;
      }
    }

    if (marked == 8)
    {
      for (int suit = 0; suit < 5; suit++)
      {
        Vector cards = buckets[suit];
        int size = cards.size();

        // Walks backwards so each removal does not shift the cards still to be visited. Each
        // removed card is also reported to state.removeTile with its bucket index.
        for (int i = size - 1; i >= 0; i--)
        {
          Cell cp = (Cell)cards.elementAt(i);

          if (cp.marked)
          {
            state.removeTile(cp, suit, state.declarer);
            removedCards.addElement(cp);

            cards.removeElementAt(i);
            state.seat = state.declarer;
            state.gamePhase = 4;
            if (firstMove) firstMove = false;
          }

        }

      }

    }
  }

  /**
   * Treats seat 0's cards as one flat list and sets marked on the card at position value.
   * Non-trump buckets come first in suit order, then the trump bucket. For example, with trump
   * suit 1, three cards in bucket 0 and two in bucket 2, value 4 is bucket 2's second card. A
   * value past the last card changes nothing.
   */
  public final void setCardFlag(int value, boolean flag)
  {
    int index = 0;

    for (int i = 0; i < 2; i++)
    {
      for (int j = 0; j < 5; j++)
      {
        Vector vector = columns[0].buckets[j];

        if (!(((j != state.honorSuit) && (i == 0)) || ((j == state.honorSuit) && (i == 1)))) {
          continue;
        }
        int size = vector.size();
        for (int k = 0; k < size; k++)
        {
          if (value == index)
          {
            ((Cell)vector.elementAt(k)).marked = flag;
          }
          index += 1;
        }

      }

    }

  }

  /**
   * Clears per-hand state. Scores, trump and the deal position all restart. The values in
   * firstMove, declarer and the tick counter carry over.
   */
  public final void reset()
  {
    // honorSuit 4 means no suit is trump yet.
    state.honorSuit = 4;
    round = 0;
    claimCount = 0;
    chosenSuit = 4;
    maxCount = 0;

    scoreA = 0;
    scoreB = 0;

    // Cleared so awardPoints counts only this hand's put-away cards.
    removedCards.removeAllElements();

    state.planType = 0;
    state.planCount = 0;
    state.planSuit = 0;
    state.runLength = 0;

    state.seat = 0;
    state.trickPlays = 0;
    state.bestScore = 0;
    state.bestSeat = 0;
    state.totalValue = 0;

    state.singleCount = 0;
    state.pairCount = 0;
    state.pairsNeeded = 0;

    for (int i = 0; i < 5; i++) suitChosen[i] = false;

    for (int i = 0; i < 11; i++) state.sequenceTally[i] = 0;

    for (int i = 0; i < 4; i++) state.melds[i].removeAllElements();
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < 6; j++)
        suitCounts[i][j] = 0;
  }
}
