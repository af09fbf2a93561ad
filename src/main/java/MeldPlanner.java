import java.util.Vector;

/**
 * AI planner for the table. Keeps track of the state that is needed to
 * decide which tiles a player lays down during a round.
 */
public final class MeldPlanner 
{
	/** type of the current plan: 0 single, 1 pair, 2 sequence, 3 mixed */
	public int planType = 0;
	
	/** number of tiles that belong to the current plan */
	public int planCount = 0;
	
	/** the suit the current plan is played in */
	public int planSuit = 0;
	
	/** holds the length of the sequence in the current plan */
	public int runLength = 0;
	
	/** the seat number of the player to move */
	public int seat = 0;
	
	/** number of plays made so far in this round */
	public int trickPlays = 0;
	
	/** highest value laid down so far */
	public int bestScore = 0;
	
	/** stores the seat number of the player that laid down the best value */
	public int bestSeat = 0;
	
	/** points collected from the played tiles */
	public int totalValue = 0;
	
	/** the game's phase, which GameEngine.step dispatches on; set to 4 after every play */
	public int gamePhase = 0;
	
	/** reset after every play */
	public int waitingCount = 0;
	
	/** reset after every play */
	public int waitingSum = 0;
	
	/** counts the number of singles in the current plan */
	public int singleCount = 0;
	
	/** counts the number of pairs in the current plan */
	public int pairCount = 0;
	
	/** number of sequences in the plan per length (length = index + 2) */
	public int[] sequenceTally = new int[11];
	
	/** number of pairs needed for a mixed plan */
	public int pairsNeeded = 0;
	
	/** the declaring seat [-1,3], which selects the current value **/
	public int declarer = -1;
	
	/** the primary value **/
	public int primaryValue = 2;
	
	/** the secondary value **/
	public int secondaryValue = 2;
	
	/** the value currently in use **/
	public int currentValue = 2;
	
	/** the index of the honor suit **/
	public int honorSuit = 4;
	
	/** tiles last laid down by each of the four players */
	public Vector[] melds = new Vector[4];
	
	/** hands of all four players */
	public BucketList[] hands;
	
	/** the screen GameCanvas shows: 12 the coins and mode menu, 0 the table */
	public int screenId = 12;
	
	/**
	 * Creates an empty planner.
	 */
	public MeldPlanner()
	{
	}
	
	/**
	 * Used to init the buffer for the player and its cards.
	 * 
	 * @param hands Pointer to all the players in the game
	 */
	public MeldPlanner(BucketList[] hands)
	{
		// The array is shared, not copied, so count changes made by removeTile are seen by every
		// holder of it.
		this.hands = hands;
		for (int i = 0; i < 4; i++)
		{
			// Each seat starts with an empty meld so melds[hand.seat] is never null before the
			// first play.
			this.melds[i] = new Vector();
		}
	}

	/**
	 * Updates the current value based on the declarer.
	 */
	public final void updateValue()
	{
		// A declarer of -1, the initial value, matches neither branch and leaves currentValue
		// unchanged.
		if (this.declarer == 0 || (this.declarer == 2))
		{
			this.currentValue = this.primaryValue;
		}
		else if (this.declarer == 1 || (this.declarer == 3))
		{
			this.currentValue = this.secondaryValue;
		}
	}
	
	/**
	 * Sets the primary and secondary value in the game
	 * 
	 * @param s Value For the primary color
	 * @param e Value For the secondary color
	 */
	public final void setValues(int s, int e)
	{
		this.primaryValue = s;
		this.secondaryValue = e;
	}
	
	/**
	 * Clears the marks of all tiles in the hand.
	 * 
	 * @param hand The hand to clear.
	 */
	private static void clearMarks(BucketList hand)
	{
		int i, j, k;

		// Buckets 0-4 are walked; the hand is expected to hold exactly five buckets.
		for (i = 0; i < 5; i++)
		{
			j = hand.buckets[i].size();
			for (k = 0; k < j; k++)
			{
				((Cell) hand.buckets[i].elementAt(k)).marked = false;
			}
		}
	}
	
	/**
	 * Counts the tiles of a vector per slot. Slots 0-12 are plain values,
	 * 13-16 the current value per suit, 17 the current value in the honor
	 * suit and 18-19 the two jokers.
	 * 
	 * @param v Pointer to the vector of cells
	 * @return Returns the counts per slot
	 */
	private int[] countTiles(Vector v)
	{
		// Twenty slots: 13 plain ranks (rank 2 maps to slot 0), four current-value suit slots, one
		// honor current-value slot and two joker slots.
		int[] count = new int[20];
        int size = v.size();
        int i;

        for (i = 0; i < size; i++)
        {
        	Cell c = (Cell) v.elementAt(i);
            // A plain tile of rank r lands in slot r - 2, so rank 14 lands in slot 12; a rank
            // equal to currentValue never reaches this branch.
            if (c.suit != 4 && c.rank != this.currentValue)
            {
                count[c.rank - 2]++;
            }
            else if (c.suit == 4)
            {
                // Suit 4 tiles with a rank other than 15 or 16 are not counted at all.
                if (c.rank == 15)
                {
                    count[18]++;
                }
                else if (c.rank == 16)
                {
                    count[19]++;
                }
            }
            else if (c.rank == this.currentValue)
            {
                if (c.suit != this.honorSuit)
                {
                    // Example: the current value in suit 2 goes to slot 15.
                    count[13 + c.suit]++;
                }
                else
                {
                    count[17]++;
                }
            }
        }
        return count; // return the counted tiles
	}
	
	/**
	 * Counts the number of pairs that is present in the integer array of the
	 * hand
	 * 
	 * @param tiles A pointer to the integer array that belongs to the hand
	 * @return return the number of pairs in the hand
	 */
	private static int countPairs(int[] tiles)
	{
		int pairs = 0;
		int i;
		
		// Only counts of exactly 2 are pairs; a slot holding 3 or more tiles is not counted.
		for (i = 0; i < 20; i++)
		{
			if (tiles[i] == 2)
			{
				pairs++;
			}
		}
		
		return pairs;
	}
	
	/**
	 * Removes one pair from the integer representation of the hand
	 * 
	 * @param tiles A pointer to the integer array in the hand to be modified.
	 * @param index The index to start searching in the array from.
	 */
	private static void removePair(int[] tiles, int index)
	{		
		for (int i = index; i < 20; i++)
		{
			if (tiles[i] == 2)
			{
				// Only the first slot at or above index holding exactly two tiles is cleared.
				tiles[i] -= 2;
				break;
			}
		}
	}
	
	/**
	 * Removes a number of pairs upwards from the given index.
	 * 
	 * @param tiles A pointer to the integer array in the hand to be modified
	 * @param index starting index for search within the array
	 * @param length Max number of pairs to remove from hand
	 */
	private static void removeSequences(int[] tiles, int index, int length)
	{
		int i, tmp;
		tmp = 0;
		
		for (i = index; i < 20; i++)
		{
			// When a pair is found anywhere in 13-16, it is taken from its slot and the loop jumps
			// past the block.
			if (i >= 13 && i <= 16)
			{
				// Slots 13-16 count as one step
				if (tiles[i] == 2)
				{
					tiles[i] -= 2;
					tmp++;
					i = 16;
					// The removal stops after length pairs; with fewer pairs available it simply
					// removes all it finds.
					if (length == tmp)
					{
						return;
					}
				}
			}
			else if (tiles[i] == 2)
			{
				tmp++;
				tiles[i] -= 2;
				if (length == tmp)
				{
					return;
				}
			}
		}	
	}
	
	/**
	 * Finds the highest slot holding any tile.
	 * 
	 * @param tiles Pointer to the counts to search through.
	 * @return Returns the highest used index or -1
	 */
	private static int highestTileIndex(int[] tiles)
	{
        // Returns the topmost slot with any tile, so a joker slot outranks every plain slot.
        for (int i = 19; i >= 0; i--)
		{
			if (tiles[i] > 0)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Find the first single that we can find in the hand.
	 * 
	 * @param tiles Pointer to the counts to search through.
	 * @return Returns the index we found or -1 if none
	 */
	private static int firstSingleIndex(int[] tiles)
	{
		for (int i = 0; i < 20; i++)
		{
			if (tiles[i] == 1)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Finds the highest pair in the counts.
	 * 
	 * @param tiles Pointer to the counts to search through.
	 * @return Returns the index of the highest pair, or -1 if there is none.
	 */
	private static int highestPairIndex(int[] tiles)
	{
		// Slots are scanned from 19 down, so a joker pair beats any plain pair.
		for(int i = 19; i >= 0; i--)
		{
			if(tiles[i] == 2)
			{
				return i;
			}	
		}
		
		return -1;
	}
	
	/**
	 * Find the first pair in the hand.
	 * 
	 * @param tiles Pointer to the counts to search through.
	 * @return Return the index of the first pair, or -1 if there is none
	 */
	private static int firstPairIndex(int[] tiles)
	{
		for(int i = 0; i < 20; i++)
		{
			if(tiles[i] == 2)
			{
				return i;
			}	
		}
		
		return -1;
	}
	
	/**
	 * Finds a sequence of pairs, searching downwards.
	 * 
	 * @param tiles Pointer to the counts of the hand.
	 * @param index The current value; its slot may be skipped as a gap.
	 * @param runLength The length of the sequence that we want to search for.
	 * @return Returns the lowest index of the highest sequence of the
	 * specified length, -1 if there is none.
	 */
	private static int findSequence(int[] tiles, int index, int runLength)
	{
		int i, consec, start, j;
		int levelPair;
		
		levelPair = 0;
		
		// levelPair records whether any current-value suit slot (13-16) holds a pair; the 13-16
		// block then counts as one step of a sequence.
		for(i = 13; i <= 16; i++)
		{
			if(tiles[i] == 2)
			{
				levelPair = 1;
				break;
			}
		}
		
		// Walk down from the top looking for a place a sequence can start
		for (i = 19; i > 0; i--)
		{
			start = -1;
			if (tiles[i] == 2)
			{
				if (i <= 12)
				{
					// Look for a consecutive number
					if (tiles[i - 1] == 2)
					{
						start = i;
					}
					// Allow for one gap at the current value
					else if (i == index - 2 + 1 && i != 1
									&& tiles[i - 2] == 2)
					{
						start = i;
					}
				}
				else if ((i == 18 || i == 19) && tiles[i - 1] == 2)
				{
					start = i;
				}
				else if (i == 17 && levelPair == 1)
				{
					start = i;
				}
				else if ((i >= 13 && i <= 16) && tiles[12] == 2)
				{
					start = 16;
				}
			}
			
			consec = 0;
			if (start != -1)
			{
				// Loop backwards looking for consecutive numbers
				for (j = start; j >= 0; j--)
				{
					// Slots 13-16 count as a single step
					if (j == 16)
					{
						// Reaching the 13-16 block without a pair there breaks the run.
						if (levelPair != 1)
						{
							break;
						}
						consec++;
						// j is set to 13 so the loop's decrement continues from slot 12 next.
						j = 13;
						// The run completes inside the block; 13 is returned as its lowest index.
						if (consec != 0 && consec == runLength)
						{
							return 13;
						}
					}
					else if (tiles[j] == 2 && j != index - 2)
					{
						consec++;
						if (consec != 0 && consec == runLength)
						{
							return j;
						}
					}
					// The sequence is broken unless this is the gap
					else if (j != index - 2)
					{
						break;
					}
				}
			}
		}

		return -1;
	}
	
	/**
	 * Finds a sequence of pairs, searching upwards.
	 * 
	 * @param tiles Pointer to the array used for searching the sequence
	 * @param index The current value; its slot may be skipped as a gap.
	 * @param runLength length of the sequence we are searching for
	 * @return the starting index of the first sequence of the specified
	 * length, -1 if there is none.
	 */
	private static int findSequenceUp(int[] tiles, int index, int runLength)
	{
		int i, consec, start, j;
		int levelPair;
		
		levelPair = 0;
		
		for (i = 13; i <= 16; i++)
		{
			if (tiles[i] == 2)
			{
				levelPair = 1;
				break;
			}
		}
		
		// Stops at 18 since a start at i reads tiles[i + 1].
		for (i = 0; i < 19; i++)
		{
			start = -1;
			if (tiles[i] == 2)
			{	
				if (i < 12)
				{
					// Look for a consecutive number
					if (tiles[i + 1] == 2)
					{
						start = i;
					}
					// Allow for one gap at the current value
					else if (i == index - 2 - 1 && tiles[i + 2] == 2)
					{
						start = i;
					}
				}
				else if (i >= 17 && tiles[i + 1] == 2)
				{
					start = i;
				}
				else if (i >= 13 && i <= 16 && tiles[17] == 2)
				{
					// Any pair in 13-16 followed by the honor current-value pair at 17 starts at
					// 13, the bottom of the block.
					start = 13;
				}
				else if (i == 12 && levelPair == 1)
				{
					start = i;
				}
				
				consec = 0;
				if (start != -1)
				{
					for (j = start; j <= 19; j++)
					{
						// Slots 13-16 count as a single step
						if (j == 13)
						{
							if (levelPair != 1)
							{
								break;
							}
							
							consec++;
							// j becomes 16 so the increment resumes at slot 17.
							j = 16;
							if (consec != 0 && consec == runLength)
							{
								return start;
							}
						}
						else if (tiles[j] == 2 && j != index - 2)
						{
							consec++;
							
							if (consec != 0 && consec == runLength)
							{
								return start;
							}
						}
						else if (j != index - 2)
						{
							break;
						}
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Gives the value of a slot in a suit.
	 * 
	 * @param slot Slot of the tile.
	 * @param suit Suit for the tile.
	 * @return the value of the tile
	 */
	private int tileValue(int slot, int suit)
	{
        // Plain slots are worth rank (slot + 2); the honor suit adds 20, so slot 12 is 14 in a
        // plain suit and 34 in the honor suit.
        if (slot <= 12)
        {
            if (suit != this.honorSuit)
            {
                return slot + 2;
            }
            if (suit == this.honorSuit)
            {
                return slot + 20 + 2;
            }
        }
        else
        {
        	if (slot >= 13 && slot <= 16)
        	{
        		// Current-value slots rank above every plain tile: with currentValue 2, slots
        		// 13-16 give 42, slot 17 gives 62, jokers 80 and 100.
        		return this.currentValue + 40;
        	}
        	if (slot == 17)
        	{
        		return this.currentValue + 60;
        	}
        	if (slot == 18)
        	{
        		return 80;
        	}
        	if (slot == 19)
        	{
        		return 100;
        	}
        }

        // Reached only for slots outside 0-19.
        return 0;
	}
	
	/**
	 * Checks that no other hand has a higher single or pair.
	 * 
	 * @param hand The hand to check.
	 * @param index The index of the tile to take.
	 * @param suit The suit of the tile.
	 * @param inHonorSuit 1 to look in the honor suit, 0 to look in the suit.
	 * @param checkPairs 1 to compare pairs, 0 to compare singles.
	 * @return true if the tile can be taken
	 */
	private boolean canTakeSingle(BucketList hand, int index, int suit,
										int inHonorSuit, int checkPairs)
	{
		int i;
		int topSlot = -1;
		boolean canTake = true;
		
		for (i = 0; i < 4; i++)
		{
			int tmp;

			tmp = 0;
			// Skips the checked hand by comparing its seat with the loop's seat, so hand.seat must
			// equal the hand's index in hands.
			if (i == hand.seat)
			{
				continue;
			}
			if (inHonorSuit == 1 && checkPairs == 0)
			{	
				tmp = highestTileIndex(hands[i].counts[this.honorSuit]);
			}
			else if (inHonorSuit == 0 && checkPairs == 0)
			{	
				tmp = highestTileIndex(hands[i].counts[suit]);
			}
			else if (inHonorSuit == 1 && checkPairs == 1)
			{
				tmp = highestPairIndex(hands[i].counts[this.honorSuit]);
			}
			else if (inHonorSuit == 0 && checkPairs == 1)
			{
				tmp = highestPairIndex(hands[i].counts[suit]);
			}
			
			// A missing tile gives -1 and never raises topSlot.
			if (tmp > topSlot)
			{
				topSlot = tmp;
			}
		}
		// Ties are allowed: the tile can be taken when it sits at or above every other hand's best
		// slot.
		if (index < topSlot)
		{
			canTake = false;
		}
		
		return canTake;
	}
	
	/**
	 * Checks that no other hand has a higher sequence of the same length.
	 * 
	 * @param hand The hand to check.
	 * @param hIndex Index of the sequence.
	 * @param seqLength Length of the sequence.
	 * @param suit Suit of the sequence.
	 * @param inHonorSuit Set this to 1 to look in the honor suit.
	 * @return true if the sequence can be taken
	 */
	private boolean canTakeSequence(BucketList hand, int hIndex, 
										int seqLength, int suit, int inHonorSuit)
	{
        int i;
		int topSlot = -1;
		boolean canTake = true;
		
		for (i = 0; i < 4; i++)
		{
			int tmp;

			tmp = 0;
			
			// Skip the hand we are checking for
			if (i == hand.seat)
			{
				continue;
			}
			else if (inHonorSuit == 1)
			{
				tmp = findSequence(hands[i].counts[this.honorSuit],
										this.currentValue, seqLength);
			}
			else if (inHonorSuit == 0)
			{
				tmp = findSequence(hands[i].counts[suit],
										this.currentValue, seqLength);
			}
			
			// findSequence returns the lowest slot of the highest run, so that slot is compared
			// with hIndex.
			if (tmp > topSlot)
			{
				topSlot = tmp;
			}
		}
		if (hIndex < topSlot)
		{
			canTake = false;
		}
		return canTake;
	}
	
	/**
	 * Finds the highest single or pair among all hands but the partner's.
	 * 
	 * @param suit Suit to look in.
	 * @param inHonorSuit 1 to look in the honor suit.
	 * @param pairs 1 for pairs, 0 for singles.
	 * @return the highest index found
	 */
	private int maxOtherCount(int suit, int inHonorSuit, int pairs)
	{
		int i;
        int tmp;
		int topSlot = -1;
		
		for (i = 0; i < 4; i++)
		{
			tmp = 0;
			// The seat across (seat + 2) is skipped; the current seat itself is still included.
			if (i == (this.seat + 2) % 4)
			{
				continue;
			}
			
			if (inHonorSuit == 1 && pairs == 0)
			{
				tmp = highestTileIndex(hands[i].counts[this.honorSuit]);
			}
			else if (inHonorSuit == 0 && pairs == 0)
			{
				tmp = highestTileIndex(hands[i].counts[suit]);
			}
			else if (inHonorSuit == 1 && pairs == 1)
			{
				tmp = highestPairIndex(hands[i].counts[this.honorSuit]);
			}
			else if (inHonorSuit == 0 && pairs == 1)
			{
				tmp = highestPairIndex(hands[i].counts[suit]);
			}
			
			if (tmp > topSlot)
			{
				topSlot = tmp;
			}
		}
		
		return topSlot;
	}

	/**
	 * Finds the highest sequence of a length among all hands.
	 * 
	 * @param suit Suit to look in.
	 * @param value The current value.
	 * @param length Length of the sequence.
	 * @param inHonorSuit 1 to look in the honor suit.
	 * @return the highest sequence index found
	 */
	private int maxOtherSequence(int suit, int value, int length, int inHonorSuit)
	{
		int i, tmp;
		int topSlot = -1;
		
		// Unlike maxOtherCount, every seat, including the current one, is searched.
		for (i = 0; i < 4; i++)
		{
			tmp = 0;
			if (inHonorSuit == 0)
			{
				tmp = findSequence(hands[i].counts[suit], value, length);
			}
			else if (inHonorSuit == 1)
			{
				tmp = findSequence(hands[i].counts[this.honorSuit], value,
										length);
			}
			
			if (tmp > topSlot)
			{
				topSlot = tmp;
			}
		}
		
		return topSlot;
	}
	

	/**
	 * Removes a cell from the counts of a player.
	 * 
	 * @param cell The cell to remove
	 * @param bucket The bucket the cell lies in
	 * @param player the player whose counts are updated.
	 */
	public final void removeTile(Cell cell, int bucket, int player)
	{
		// The bucket is used for plain tiles, but jokers and current-value tiles are always
		// taken from the honor suit's counts, matching where countTiles places them.
		if (cell.suit != 4 && cell.rank != this.currentValue)
		{
			this.hands[player].counts[bucket][cell.rank - 2]--;
			return;
		}
		if (cell.suit == 4)
		{
			if (cell.rank == 15)
			{
				this.hands[player].counts[this.honorSuit][18]--;
				return;
			}
			if (cell.rank == 16)
			{
				this.hands[player].counts[this.honorSuit][19]--;
				return;
			}
		}
		else if (cell.rank == this.currentValue)
		{
			if (cell.suit != this.honorSuit)
			{
				this.hands[player].counts[this.honorSuit][13 + cell.suit]--;
				return;
			}
			this.hands[player].counts[this.honorSuit][17]--;
		}
	}
	
	/**
	 * Marks tiles of a slot in the current player's hand.
	 * 
	 * @param suit The bucket to mark in.
	 * @param index The slot of the tiles.
	 * @param runLength The number of tiles to mark.
	 */
	private void markTiles(int suit, int index, int runLength)
	{
		Cell c;
		
		int j, tmp;
		int cScore = tileValue(index, suit);
		// Marks land on cells of the current seat, whatever hand the caller is planning for.
		Vector marks = hands[this.seat].buckets[suit];
		tmp = 0;
		
		j = marks.size();
		for (int i = 0; i < j; i++)
		{
			c = (Cell) marks.elementAt(i);
			// Cells are matched by their score, so tileValue must agree with how Cell.score is
			// set.
			if (c.score == cScore)
			{
				if (index < 13 || index > 16)
				{
					if (!c.marked)
					{
						c.marked = true;
						tmp++;
						
						if (tmp == runLength)
						{
							return;
						}
					}
				}
				else if (index >= 13 && index <= 16)
				{
					// The current value slots are told apart by suit
					if (!c.marked && c.suit == index - 13)
					{
                        c.marked = true;
						tmp++;
						
						if (tmp == runLength)
						{
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks a sequence of pairs in the current player's hand.
	 * 
	 * @param suit The bucket to mark in.
	 * @param index Which index the sequence starts at.
	 * @param runLength How many pairs to mark.
	 */
	private void markSequence(int suit, int index, int runLength)
	{
		Cell c, prev;
		
		int i, j, tmp, prevScore;
		int cScore = tileValue(index, suit);
		Vector bucket = hands[this.seat].buckets[suit];

		tmp = 0;
		prevScore = 0;
		
		j = bucket.size();
	
		// Stops one short of the end because each step reads the next cell as the partner.
		for (i = 0; i < j - 1; i++)
		{
			c = (Cell) bucket.elementAt(i);
			// Once the first pair is marked, later cells are accepted regardless of score so the
			// run continues upward; the rising score test rejects a repeat of the same pair.
			if (c.score == cScore || tmp > 0)
			{
				prev = (Cell) bucket.elementAt(i + 1);
				// Assumes the two tiles of a pair sit next to each other in the bucket.
				if (c.suit == prev.suit && c.rank == prev.rank && c.score > prevScore)
				{
					// Mark both tiles of the pair
                    c.marked = true;
					prev.marked = true;
					prevScore = c.score;
					tmp++;
					
					if (tmp == runLength)
					{
						return;
					}
				}
			}
		}
	}

	/**
	 * Collects the marked cells of a hand.
	 * 
	 * @param h Pointer to the hand we want to check.
	 * @return Returns a vector of the marked cells.
	 */
	private static Vector collectMarked(BucketList h)
	{
       	Vector marked = new Vector();
	    Vector[] buckets = h.buckets;
		
	    for (int i = 0; i < 5; i++) {
	        int s = buckets[i].size();
	        for (int j = 0; j < s; j++) {
	        	Cell tmp = (Cell)buckets[i].elementAt(j);
	        	if (tmp.marked)	{
	        			marked.addElement(tmp);
	          	}
	        }   
	    }       
	    return marked;            
	}

	/**
	 * Calculates the points of the cells.
	 * @param hand The cells to count.
	 * @return the total points of the cells
	 */
	public static int handValue(Vector hand)
	{
		Cell c;
		
		int i;
		int j;
		int score = 0;

		j = hand.size();
		for (i = 0; i < j; i++)
		{
			c = (Cell) hand.elementAt(i);
            // Fives count 5 points
			if (c.rank == 5)
			{
				score += 5;
			}
			// Tens and thirteens count 10 points
			else if (c.rank == 10 || c.rank == 13)
			{
				score += 10;
			}
		}
		
		return score;
	}
	
	
	/**
	 * Picks a loose tile, preferring singles not at 3, 8 or 11.
	 * @param tiles Pointer to the tiles in the hand we are searching.
	 * @return the chosen index or -1
	 */
	private static int pickLooseTile(int[] tiles)
	{
		// Four passes in preference order; tiles at slots 3, 8 and 11 are kept back until the
		// plain ones run out.
		for (int j = 0; j < 4; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Look for a single that isn't a 3, 8, 11
				if (j == 0 && tiles[i] == 1
                      && i != 3 && i != 8 && i != 11)
				{
					return i;
				}
				// Look for a pair that isn't a 3, 8, 11
				else if (j == 1 && tiles[i] == 2
                            && i != 3 && i != 8 && i != 11)
				{
					return i;
				}
				// Any single
				else if (j == 2 && tiles[i] == 1)
				{
					return i;		
				}
				// Any pair
				else if (j == 3 && tiles[i] == 2)
				{
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Takes singles, those not at 3, 8 or 11 first.
	 * @param tiles Pointer to the tiles in the hand we are searching.
	 * @param amount Amount to return from the hand.
	 * @return the chosen indexes, or null if there are too few
	 */
	private static int[] takeSingles(int[] tiles, int amount)
	{
		int count = 0;
		// When amount is 0 the loops run to the end and null is returned, not an empty array.
		int[] ret = new int[amount];

		for (int j = 0; j < 2; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Single that isn't a 3, 8, 11
				if (j == 0 && tiles[i] == 1
                        && i != 3 && i != 8 && i != 11)
				{
					// A pair slot never counts here; only exact singles are taken.
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Single that is a 3, 8, 11
				else if (j == 1 && tiles[i] == 1
                            && (i == 3 || i == 8 || i == 11))
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Takes loose tiles, a pair giving two tiles.
	 * @param tiles Pointer to the tiles we are looking thru.
	 * @param amount Number of tiles to pick from the hand
	 * @return the chosen indexes, or null if there are too few
	 */
	private static int[] takeLooseTiles(int[] tiles, int amount)
	{		
		int count = 0;
		int[] ret = new int[amount];

		for (int j = 0; j < 4; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Look for a single that isn't a 3, 8, 11
				if (j == 0 && tiles[i] == 1
                      && i != 3 && i != 8 && i != 11)
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Look for a pair that isn't a 3, 8, 11
				else if (j == 1 && tiles[i] == 2
                            && i != 3 && i != 8 && i != 11)
				{
					// A pair fills two entries with the same slot so the caller marks one tile per
					// entry.
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Look for a single that is a 3, 8, 11
				else if (j == 2 && tiles[i] == 1
                            && (i == 3 || i == 8 || i == 11))
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Look for a pair that is a 3, 8, 11
				else if (j == 3 && tiles[i] == 2
                            && (i == 3 || i == 8 || i == 11))
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the first pair, those not at 3, 8 or 11 first.
	 * @param tiles Pointer to the tiles we are looking thru.
	 * @return the index of the pair or -1
	 */
	private static int firstPairPlain(int[] tiles)
	{
		int i;
		
		for (int j = 0; j < 2; j++)
		{
			for (i = 0; i < 20; i++)
			{
				// Look for a pair that isn't a 3, 8, 11
				if (j == 0 && tiles[i] == 2
                        && i != 3 && i != 8 && i != 11)
				{
					return i;
				}
				// Look for a pair that is a 3, 8, 11
				else if (j == 1 && tiles[i] == 2
                            && (i == 3 || i == 8 || i == 11))
				{
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Takes pairs, those not at 3, 8 or 11 first.
	 * @param tiles Pointer to the tiles we are looking thru.
	 * @param amount the number of pairs to take from the hand
	 * @return the chosen indexes, or null if there are too few
	 */
	private static int[] takePairsPlain(int[] tiles, int amount)
	{
		int count = 0;
		int[] ret = new int[amount];
		if (amount == 0)
		{
			return ret;
		}
		
		for (int j = 0; j < 2; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Look for a pair that isn't a 3, 8, 11
				if (j == 0 && tiles[i] == 2
                        && i != 3 && i != 8 && i != 11)
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Look for a pair that is a 3, 8, 11
				else if (j == 1 && tiles[i] == 2
                            && (i == 3 || i == 8 || i == 11))
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Picks a tile, preferring singles at 3, 8 or 11.
	 * @param tiles pointer to the tiles we are looking at
	 * @return the chosen index or -1
	 */
	private static int pickSingleFirst(int[] tiles)
	{
		for (int j = 0; j < 4; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Look for a single that is a 3, 8, 11
				if (j == 0 && tiles[i] == 1
                        && (i == 3 || i == 8 || i == 11))
				{
					return i;
				}
				// Any single
				else if (j == 1 && tiles[i] == 1)
				{
					return i;
				}
				// Look for a pair that is a 3, 8, 11
				else if (j == 2 && tiles[i] == 2
                            && (i == 3 || i == 8 || i == 11))
				{
					return i;
				}
				// Any pair
				else if (j == 3 && tiles[i] == 2)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Gets the first pair, those at 3, 8 or 11 first.
	 * 
	 * @param tiles Pointer to the tiles we are looking at in the hand
	 * @return the index of the pair or -1
	 */
	private static int firstPairSpecial(int[] tiles)
	{
		for (int j = 0; j < 2; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Look for a pair that is a 3, 8, 11
				if (j == 0 && tiles[i] == 2
                        && (i == 3 || i == 8 || i == 11))
				{
					return i;
				}
				// Any pair
				else if (j == 1 && tiles[i] == 2)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Finds a tile worth more than the given value.
	 * 
	 * @param tiles Pointer to the counts we are searching.
	 * @param suit Suit of the counts
	 * @param higher The value to beat
	 * @return the chosen index or -1
	 */
	private int findSingleAbove(int[] tiles, int suit, int higher)
	{		
		// Six preference passes; the same slot test repeats, so each pass costs a tileValue call
		// per slot.
		for (int j = 0; j < 6; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Single at 8 or 11
				if (j == 0 && tileValue(i, suit) > higher 
									&& tiles[i] == 1 &&
                		(i == 8 || i == 11))
				{
					return i;
				}
				// Single at 3
				else if (j == 1 && tileValue(i, suit) > higher &&
									tiles[i] == 1 && i == 3)
				{
					return i;
				}
				// Pair at 8 or 11
				else if (j == 2 && tileValue(i, suit) > higher &&
									tiles[i] == 2 && 
				(i == 8 || i == 11))
				{
					return i;
				}
				// Pair at 3
				else if (j == 3 && tileValue(i, suit) > higher &&
										tiles[i] == 2 && i == 3)
				{
					return i;
				}
				// Any single
				else if (j == 4 && tileValue(i, suit) > higher &&
										tiles[i] == 1)
				{
					return i;
				}
				// Any pair
				else if (j == 5 && tileValue(i, suit) > higher &&
										tiles[i] == 2)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Finds a pair worth more than the given value.
	 * 
	 * @param tiles Pointer to the counts we are searching.
	 * @param suit Suit of the counts.
	 * @param higher The value to beat.
	 * @return the chosen index or -1
	 */
	private int findPairAbove(int tiles[], int suit, int higher)
	{
		for (int j = 0; j < 3; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Pair at 8 or 11
				if (j == 0 && tileValue(i, suit) > higher && 
											tiles[i] == 2 
									&& (i == 8 || i == 11))
				{
					return i;
				}
				// Pair at 3
				else if (j == 1 && tileValue(i, suit) > higher && 
										tiles[i] == 2 && i == 3)
				{
					return i;
				}
				// Any pair
				else if (j == 2 && tileValue(i, suit) > higher && 
											tiles[i] == 2)
				{
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/** 
	 * Picks a tile, preferring singles at 8, 11 and 3.
	 * @param tiles Pointer to the tiles we are checking
	 * @return the chosen index or -1
	 */
	private static int pickLooseTileAlt(int[] tiles)
	{
		for (int j = 0; j < 6; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Single at 8 or 11
				if (j == 0 && tiles[i] == 1 && 
								(i == 8 || i == 11))
				{
					return i;
				}
				// Single at 3
				else if (j == 1 && tiles[i] == 1 && i == 3)
				{
					return i;
				}
				// Pair at 8 or 11
				else if (j == 2 && tiles[i] == 2 &&
								(i == 8 || i == 11))
				{
					return i;
				}
				// Pair at 3
				else if (j == 3 && tiles[i] == 2 && i == 3)
				{
					return i;
				}
				// Any single
				else if (j == 4 && tiles[i] == 1)
				{
					return i;
				}
				// Any pair
				else if (j == 5 && tiles[i] == 2) 
				{
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Takes loose tiles, preferring those at 8, 11 and 3. A pair gives two
	 * tiles.
	 * 
	 * @param tiles Pointer to the counts.
	 * @param amount the number of tiles to take
	 * @return the chosen indexes, or null if there are too few
	 */
	private static int[] takeLooseTilesAlt(int[] tiles, int amount)
	{
		int count = 0;
		int[] ret = new int[amount];

		for (int j = 0; j < 6; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Single at 8 or 11
				if (j == 0 && tiles[i] == 1 && 
								(i == 8 || i == 11))
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Single at 3
				else if (j == 1 && tiles[i] == 1 && i == 3)
				{
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
				}
				// Pair at 8 or 11
				else if (j == 2 && tiles[i] == 2 &&
								(i == 8 || i == 11))
				{
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
					ret[count] = i;
					count++;

					if (count == amount)
					{
						return ret;
					}
				}
				// Pair at 3
				else if (j == 3 && tiles[i] == 2 && i == 3)
				{
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
				}
				// Single that isn't a 3, 8, 11
				else if (j == 4 && tiles[i] == 1
						&& i != 3 && i != 8 && i != 11)
				{
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
				}
				// Pair that isn't a 3, 8, 11
				else if (j == 5 && tiles[i] == 2
						&& i != 3 && i != 8 && i != 11)
				{
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
					ret[count] = i;
					count++;
					
					if (count == amount)
					{
						return ret;
					}
				}
			}
		}
		return null;
	}
	
	/** 
	 * Takes singles, preferring those at 8, 11 and 3.
	 * 
	 * @param tiles Pointer to the tiles we are checking
	 * @param amount the amount of singles we want from the hand
	 * @return the chosen indexes, or null if there are too few
	 */
	private static int[] takeSinglesAlt(int[] tiles, int amount)
	{
		int count = 0;
		int[] ret = new int[amount];

		for (int j = 0; j < 3; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Single at 8 or 11
				if (j == 0 && tiles[i] == 1 && 
								(i == 8 || i == 11))
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Single at 3
				else if (j == 1 && tiles[i] == 1 && i == 3)
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Single that isn't a 3, 8, 11
				else if (j == 2 && tiles[i] == 1 &&
							i != 3 && i != 8 && i != 11)
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first pair, those at 8, 11 and 3 first.
	 * 
	 * @param tiles Pointer to the tiles we are checking
	 * @return the index of the pair or -1
	 */
	private static int firstPairAlt(int[] tiles)
	{
		int i;
		
		for (int j = 0; j < 3; j++)
		{
			for (i = 0; i < 20; i++)
			{
				// Pair at 8 or 11
				if (j == 0 && tiles[i] == 2
                        && (i == 8 || i == 11))
				{
					return i;
				}
				// Pair at 3
				else if (j == 1 && tiles[i] == 2
                            && i == 3)
				{
					return i;
				}
				// Any pair
				else if (j == 2 && tiles[i] == 2)
				{
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Takes pairs, those at 8, 11 and 3 first.
	 * 
	 * @param tiles Pointer to the tiles we are looking thru.
	 * @param amount the number of pairs to take from the hand
	 * @return the chosen indexes, or null if there are too few
	 */
	private static int[] takePairsAlt(int[] tiles, int amount)
	{
		int count = 0;
		int[] ret = new int[amount];
		if (amount == 0)
		{
			return ret;
		}

		for (int j = 0; j < 3; j++)
		{
			for (int i = 0; i < 20; i++)
			{
				// Pair at 8 or 11
				if (j == 0 && tiles[i] == 2
                        && (i == 8 || i ==11))
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Pair at 3
				else if (j == 1 && tiles[i] == 2 && i == 3)
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
				// Pair that isn't a 3, 8, 11
				else if (j == 2 && tiles[i] == 2
                            && i != 3 && i != 8 && i != 11)
				{
					ret[count] = i;
					count++;
					if (count == amount)
					{
						return ret;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Finds a tile to lay down, outside the honor suit first.
	 * @param hand The hand to search.
	 * @param suit A suit to skip, or -1
	 * @return the suit and index of the tile, -1 and -1 if none
	 */
	private int[] findTileToDiscard(BucketList hand, int suit)
	{
		int[] tmp = new int[2];
		
		for (int k = 0; k < 2; k++)
		{
			for (int j = 0; j < 4; j++)
			{
				for (int i = 0; i < 20; i++)
				{
					// Suits are scanned innermost, so the lowest slot wins across suits before a
					// higher slot in any suit; k == 0 covers the plain suits, k == 1 the honor
					// suit.
					for (int r = 0; r < 5; r++)
					{
						// The skipped suit lets the caller fill a play from every suit but the one
						// already emptied.
						if (suit != -1 && r == suit)
						{
							continue;
						}
						if ((!(r == this.honorSuit) && k == 0)
								|| (r == this.honorSuit && k == 1))
						{
							// Single that isn't a 3, 8, 11
							if (j == 0 && hand.counts[r][i] == 1 &&
                           					  i != 3 && i != 8 	&& i != 11)
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
							// Pair that isn't a 3, 8, 11
							else if (j == 1 && hand.counts[r][i] == 2 &&
                                    i != 3 && i != 8 && i != 11)
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
							// Any single
							else if (j == 2 && hand.counts[r][i] == 1)
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
							// Any pair
							else if (j == 3 && hand.counts[r][i] == 2)
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
						}
					}
				}
			}
		}
		tmp[0] = -1;
		tmp[1] = -1;
		return tmp;
	}

	/**
	 * Finds tiles to lay down, outside the honor suit first.
	 * 
	 * @param hand The hand to search.
	 * @param amount Number of tiles we want to find in the hand.
	 * @param suit A suit to skip, or -1.
	 * @return the suits and indexes found, or null if there are too few.
	 */
	private int[][] findTilesToTake(BucketList hand, int amount, int suit)
	{
		int count = 0;
		int[][] tmp = new int[amount][2];

		for (int k = 0; k < 2; k++)
		{
			for (int j = 0; j < 4; j++)
			{
				for (int i = 0; i < 20; i++)
				{
					for (int r = 0; r < 5; r++)
					{
						if (suit != -1 && r == suit)
						{
							continue;
						}
						if ((!(r == this.honorSuit) && k == 0)
								|| (r == this.honorSuit && k == 1))
						{
							// Single that isn't a 3, 8, 11
							if (j == 0 && hand.counts[r][i] == 1 &&
                                    i != 3 && i != 8 && i != 11)
							{								
								tmp[count][0] = r;
								tmp[count][1] = i;
								
								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
							// Pair that isn't a 3, 8, 11
							else if (j == 1 && hand.counts[r][i] == 2 &&
                                    i != 3 && i != 8 && i != 11)
							{								
								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}

								// A pair adds the same suit and slot twice; the amount can end
								// with only one tile of it taken.
								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;

								if (count == amount)
								{
									return tmp;
								}
							}
							// Single that is a 3, 8, 11
							else if (j == 2 && hand.counts[r][i] == 1 &&
                                (i == 3 || i == 8 || i == 11))
							{
								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
							// Pair that is a 3, 8, 11
							else if (j == 3 && hand.counts[r][i] == 2 &&
                                (i == 3 || i == 8 || i == 11))
							{							
								tmp[count][0] = r;
								tmp[count][1] = i;
							
								count++;
								if (count == amount)
								{
									return tmp;
								}				

								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Picks a tile to lay down, preferring those at 8, 11 and 3.
	 * 
	 * @param hand The hand to search.
	 * @param suit A suit to skip, or -1
	 * @return the suit and index of the tile, -1 and -1 if none
	 */
	private int[] pickTileToDiscard(BucketList hand, int suit)
	{
		int[] tmp = new int[2];
		
		for (int k = 0; k < 2; k++)
		{
			for (int j = 0; j < 6; j++)
			{
				for (int i = 0; i < 20; i++)
				{
					for (int r = 0; r < 5; r++)
					{
						if (suit != -1 && r == suit)
						{
							continue;
						}
						if ((!(r == this.honorSuit) && k == 0)
								|| (r == this.honorSuit && k == 1))
						{
							// Single at 8 or 11
							if (j == 0 && hand.counts[r][i] == 1 &&
                                    (i == 8 || i == 11))
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
							// Single at 3
							else if (j == 1 && hand.counts[r][i] == 1 &&
                                            i == 3)
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
							// Pair at 8 or 11
							else if (j == 2 && hand.counts[r][i] == 2 && 
                                (i == 8 || i == 11))
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
							// Pair at 3
							else if (j == 3 && hand.counts[r][i] == 2 &&
											i == 3)
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
							// Any single
							else if (j == 4 && hand.counts[r][i] == 1)
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
							// Any pair
							else if (j == 5 && hand.counts[r][i] == 2)
							{
								tmp[0] = r;
								tmp[1] = i;
								return tmp;
							}
						}
					}
				}
			}
		}

		tmp[0] = -1;
		tmp[1] = -1;
		
		return tmp;
	}

	/**
	 * Picks tiles to lay down, preferring those at 8, 11 and 3.
	 * 
	 * @param hand The hand to search.
	 * @param amount Amount of tiles we are picking up from the hand.
	 * @param suit A suit to skip, or -1.
	 * @return the suits and indexes found, or null if there are too few.
	 */
	private int[][] pickTilesToTake(BucketList hand, int amount, int suit)
	{
		int count = 0;
		int[][] tmp = new int[amount][2];
		
		for (int k = 0; k < 2; k++)
		{
			for (int j = 0; j < 6; j++)
			{
				for (int i = 0; i < 20; i++)
				{
					for (int r = 0; r < 5; r++)
					{
						if (suit != -1 && r == suit)
						{
							continue;
						}
						if ((!(r == this.honorSuit) && k == 0)
								|| (r == this.honorSuit && k == 1))
						{
							// Single at 8 or 11
							if (j == 0 && hand.counts[r][i] == 1 &&	(i == 8 || i == 11))
							{
								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
							// Single at 3
							else if (j == 1 && hand.counts[r][i] == 1 && i == 3)
							{
								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
							// Pair at 8 or 11
							else if (j == 2 && hand.counts[r][i] == 2 && (i == 8 || i == 11))
							{							
								tmp[count][0] = r;
								tmp[count][1] = i;
								
								count++;
								if (count == amount)
								{
									return tmp;
								}	

								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
							// Pair at 3
							else if (j == 3 && hand.counts[r][i] == 2 && i == 3)
							{
								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}

								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
							// Single that isn't a 3, 8, 11
							else if (j == 4 && hand.counts[r][i] == 1 
								&& i != 3 && i != 8 && i != 11)
							{
								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
							// Pair that isn't a 3, 8, 11
							else if (j == 5 && hand.counts[r][i] == 2 
									&& i != 3 && i != 8 && i !=11)
							{
								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}

								tmp[count][0] = r;
								tmp[count][1] = i;

								count++;
								if (count == amount)
								{
									return tmp;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Plans an opening play from the plain suits, taking the parts that no
	 * other hand can beat.
	 * 
	 * @param h The hand to plan for.
	 * @return true if a plan was made
	 */
	private boolean planSuits(BucketList h)
	{
		int i;
		for (i = 0; i < 5; i++)
		{
			int pairs, runCount, total;
			int[] tiles;
			boolean nextLoop;

			// runCount keeps the first, and so longest, sequence length taken in this suit.
			runCount = -1;
			total = 0;
			pairs = 0;

			if (i == this.honorSuit)
			{
				continue;
			}

			tiles = countTiles(h.buckets[i]);

			// Take the highest singles as long as nobody can beat them
			nextLoop = true;
			// Repeatedly takes the topmost single while no other hand holds a higher tile in this
			// suit.
			while (nextLoop)
			{
				int tmp = -1;
				int loc;

				nextLoop = false;

				for (loc = 19; loc >= 0; loc--)
				{
					if (tiles[loc] == 1)
					{
						tmp = loc;
						break;
					}
				}

				if (tmp != -1 && canTakeSingle(h, tmp, i, 0, 0))
				{
					total++;
					singleCount++;
					nextLoop = true;

					// The scan from tmp upward finds tmp itself, since tiles[tmp] is 1.
					for (loc = tmp; loc < 20; loc++)
					{
						if (tiles[loc] == 1)
						{
							tiles[loc]--;
							break;
						}
					}
					markTiles(i, tmp, 1);
				}
			}

			// Next, take the longest sequences nobody can beat
			for (int j = 10; j >= 0; j--)
			{
				boolean hasSet = true;
				while (hasSet)
				{
					hasSet = false;
					
					int sequenceSize = j + 2;
					int tmp = findSequence(tiles, this.currentValue, sequenceSize);
					if (tmp != -1 && canTakeSequence(h, tmp, sequenceSize,
                                i, 0))
					{
						pairs += sequenceSize;
						// Each pair in a sequence gives two tiles: a 3-pair run adds 6 to total.
						total += sequenceSize << 1;
						sequenceTally[j]++;
						hasSet = true;
						removeSequences(tiles, tmp, sequenceSize);
						markSequence(i, tmp, sequenceSize);
						// Save the longest sequence length
						if (runCount == -1)
						{
							runCount = sequenceSize;
						}
					}
				}
			}

			// Then the highest pairs nobody can beat
			boolean hasPairs = true;
			while (hasPairs)
			{
				hasPairs = false;
				int tmp = highestPairIndex(tiles);
				if (tmp != -1 && canTakeSingle(h, tmp, i, 0, 1))
				{
					pairs++;
					total += 2;
					pairCount++;
					hasPairs = true;
					removePair(tiles, tmp);
					markTiles(i, tmp, 2);
				}
			}

			// Count the planned sequences
			int count = 0;
			// sequenceTally, singleCount and pairCount are fields and are not reset here, so they
			// carry over from earlier suits and rounds.
			for (int j = 0; j < 11; j++)
			{
				count += sequenceTally[j];
			}
			int all = singleCount + pairCount + count;

			// Determine which type of plan this is
			int type = -1;
			if (singleCount == 1 && all == 1)
			{
				type = 0;
			}
			else if (pairCount == 1 && all == 1)
			{
				type = 1;
			}
			else if (count == 1 && all == 1)
			{
				type = 2;
			}
			else if (all > 1)
			{
				type = 3;
			}

			if (type != -1)
			{
				this.planSuit = i;
				// 14 is the value of the top plain slot, used as the play to beat for a multi-part
				// plan.
				bestScore = 14;
				bestSeat = h.seat;
				if (type == 0)
				{
					planCount = 1;
					planType = 0;
				}
				else if (type == 1)
				{
					planCount = 2;
					planType = 1;
				}
				else if (type == 2)
				{
					// A single sequence of runCount pairs lays down twice that many tiles.
					planCount = runCount << 1;
					planType = 2;
					runLength = runCount;
				}
				else if (type == 3)
				{
					planCount = total;
					planType = 3;
					runLength = runCount;
					pairsNeeded = pairs;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Plans an opening play from the honor suit.
	 * 
	 * @param h The hand to plan for.
	 * @return true if a plan was made
	 */
	private boolean planHonors(BucketList h)
	{
		int i;
		int tmp;

		int[] tiles = countTiles(h.buckets[this.honorSuit]);

		// Honor sequences are searched upward, so the lowest run of each length is proposed first.
		for (i = 10; i >= 0; i--)
		{
			int sequenceSize = i + 2;
			tmp = findSequenceUp(tiles, this.currentValue, sequenceSize);

			if (tmp != -1 && canTakeSequence(h, tmp,
                    sequenceSize, this.honorSuit, 1))
			{
				this.planSuit = this.honorSuit;
				bestScore = tmp;
				bestSeat = h.seat;
				planCount = sequenceSize << 1;
				planType = 2;
				runLength = sequenceSize;
				markSequence(this.honorSuit, tmp, sequenceSize);
				return true;
			}
		}
		tmp = firstSingleIndex(tiles);
		// Singles above slot 12 (current values and jokers) and at 3, 8 or 11 are not opened with.
		if (tmp != -1 && tmp != 3 && tmp != 8 && tmp != 11 && tmp <= 12)
		{
			this.planSuit = this.honorSuit;
			bestScore = tileValue(tmp, this.honorSuit);
			bestSeat = h.seat;
			planCount = 1;
			planType = 0;
			markTiles(this.honorSuit, tmp, 1);
			return true;
		}
		tmp = firstPairIndex(tiles);
		if (tmp != -1 && tmp != 3 && tmp != 8	&& tmp != 11 && tmp <= 12)
		{
			this.planSuit = this.honorSuit;
			bestScore = tileValue(tmp, this.honorSuit);
			bestSeat = h.seat;
			planCount = 2;
			planType = 1;
			markTiles(this.honorSuit, tmp, 2);
			return true;
		}
		return false;
	}

	/**
	 * Plans a pair or single in the suit that is shortest in the hand of
	 * the declarer.
	 * 
	 * @param h The hand to plan for.
	 * @return true if a plan was made
	 */
	private boolean planByLength(BucketList h)
	{
		int i, tmp, loc;
		
		// declarer indexes a seat here, so it must be 0-3 before this is called.
		Vector[] buckets = hands[this.declarer].buckets;

		// Pair each suit with its length
		Vector order = new Vector();
		for (i = 0; i < 5; i++)
		{
			int[] p = new int[2];
			p[0] = buckets[i].size();
            p[1] = i;
			order.addElement(p);
		}

		// Sort the suits by length
		for (i = 4; i > 0; i--)
		{
			for (loc = 0; loc < i; loc++)
			{
				if (((int[]) order.elementAt(loc))[0] > ((int[]) order.elementAt(loc
						+ 1))[0])
				{
					int[] moved = (int[]) order.elementAt(loc);
					order.removeElementAt(loc);
					order.insertElementAt(moved, loc + 1);
				}
			}
		}

		// Look at each suit and try to form a plan
		for (i = 0; i < 5; i++)
		{
			int[] suit = (int[]) order.elementAt(i);
			int[] tiles;
			// Bucket 4 is excluded along with the honor suit.
			if (suit[1] == 4
                    || suit[1] == this.honorSuit)
			{
				continue;
			}
			tiles = countTiles(h.buckets[suit[1]]);
			tmp = firstPairIndex(tiles);
			if (tmp != -1)
			{
				this.planSuit = suit[1];
				bestScore = tileValue(tmp, suit[1]);
				bestSeat = h.seat;
				planCount = 2;
				planType = 1;
				markTiles(suit[1], tmp, 2);
				return true;
			}
			tmp = firstSingleIndex(tiles);
			if (tmp != -1)
			{
				this.planSuit = suit[1];
				bestScore = tileValue(tmp, suit[1]);
				bestSeat = h.seat;
				planCount = 1;
				planType = 0;
				markTiles(suit[1], tmp, 1);
				return true;
			}
		}
		return false;
	}

	/**
	 * Plans any single or pair when nothing else worked.
	 * @param h The hand to plan for.
	 * @return true if a plan was made
	 */
	private boolean planFallback(BucketList h)
	{
		int i, j, k;
		int[] tmp;

		// First, choose a single if possible
		tmp = findTileToDiscard(h, -1);

		if (tmp[1] != -1)
		{
			this.planSuit = tmp[0];
			bestScore = tileValue(tmp[1], tmp[0]);
			bestSeat = h.seat;
			planCount = 1;
			planType = 0;

			markTiles(tmp[0], tmp[1], 1);
			return true;
		}
		// Second, choose a pair
		tmp = new int[2];
		tmp[0] = -1;
		tmp[1] = -1;

		// Labeled so one break leaves all four loops once a pair is found.
		search:
		for (k = 0; k < 2; k++)
		{
			for (j = 0; j < 2; j++)
			{
				for (i = 0; i < 20; i++)
				{
					for (int r = 0; r < 5; r++)
					{
						if ((!(r == this.honorSuit) && k == 0)
								|| (r == this.honorSuit && k == 1))
						{
							// Pair that isn't a 3, 8, 11
							if (j == 0 && h.counts[r][i] == 2 &&
									i != 3 && i != 8 && i != 11)
							{
								tmp[0] = r;
								tmp[1] = i;
								break search;
							}
							// Any pair
							else if (j == 1 && h.counts[r][i] == 2)
							{
								tmp[0] = r;
								tmp[1] = i;
								break search;
							}
						}
					}
				}
			}
		}

		if (tmp[1] != -1)
		{
			this.planSuit = tmp[0];
			bestScore = tileValue(tmp[1], tmp[0]);
			bestSeat = h.seat;
			planCount = 2;
			planType = 1;

			markTiles(tmp[0], tmp[1], 2);
			return true;
		}
		return false;
	}

	/** 
	 * Chooses and marks the tiles the current player lays down, then
	 * evaluates the play.
	 */
	public final void playTurn()
	{
		boolean success;
		
		// Opening play of the round
		if (this.trickPlays == 0)
		{
			// Opening strategies are tried in order; each marks tiles on success.
			success = planSuits(hands[this.seat]);

			if (!success)
			{
				success = planHonors(hands[this.seat]);
			}
			if (!success)
			{
				success = planByLength(hands[this.seat]);
			}
			if (!success)
			{
				// planFallback may find nothing, leaving no marks; evaluateHand then returns
				// early.
				planFallback(hands[this.seat]);
			}
		}
		else if (this.trickPlays == 1)
		{
			if (this.planType == 0)
			{
				boolean flag = false;

				int cScore;
				int topOther;
				int tile;

				if (this.planSuit != this.honorSuit)
				{
					topOther = maxOtherCount(this.planSuit, 0, 0);
				}
				else
				{
					topOther = maxOtherCount(this.planSuit, 1, 0);
				}

				tile = highestTileIndex(
                        hands[this.seat].counts[this.planSuit]);

				if (tile == -1)
				{
					flag = true;
				}

				if (!flag)
				{
					cScore = tileValue(tile, this.planSuit);

					// The highest tile is played only if it beats the best so far and nobody else
					// holds a higher slot; otherwise a loose tile is laid.
					if (bestScore < cScore && topOther <= tile)
					{
						bestScore = cScore;
						bestSeat = this.seat;
						markTiles(this.planSuit, tile, 1);
					}
					else
					{
						tile = pickLooseTile(
                                hands[this.seat].counts[this.planSuit]);

						// pickLooseTile can return -1 here; tileValue then returns 0.
						if (tileValue(tile, this.planSuit)
								> bestScore)
						{
							bestScore = tileValue(tile, this.planSuit);
							bestSeat = this.seat;
						}
						markTiles(this.planSuit, tile, 1);
					}
				}
				else
				{
					// Out of the suit, use an honor tile
					tile = pickSingleFirst(hands[this.seat]
                            			.counts[this.honorSuit]);

					if (tile != -1)
					{
						bestScore = tileValue(tile, this.honorSuit);
						bestSeat = this.seat;

						markTiles(this.honorSuit, tile, 1);
					}
					else
					{
						int[] tmp = findTileToDiscard(hands[this.seat], -1);
						markTiles(tmp[0], tmp[1], 1);
					}
				}
			}
			else if (this.planType == 1)
			{
				int cScore;
				int topOther;
				// size counts cells in the bucket, while counts may place current-value tiles
				// under the honor suit.
				int size = hands[this.seat].buckets[this.planSuit].size();
				int tile;

				if (this.planSuit != this.honorSuit)
				{
					topOther = maxOtherCount(this.planSuit, 0, 1);
				}
				else
				{
					topOther = maxOtherCount(this.planSuit, 1, 1);
				}

				// Look for the highest pair in the plan
				tile = highestPairIndex(hands[this.seat].counts[this.planSuit]);

				if (size > 1)
				{
					if (tile != -1)
					{
						cScore = tileValue(tile, this.planSuit);

						if (bestScore < cScore && topOther <= tile)
						{
							bestScore = cScore;
							bestSeat = this.seat;
							markTiles(this.planSuit, tile, 2);
						}
						else
						{
							tile = firstPairPlain(
                                    hands[this.seat].counts[this.planSuit]);

							if (tileValue(tile, this.planSuit) 
										> bestScore)
							{
								bestScore = tileValue(tile, this.planSuit);
								bestSeat = this.seat;
							}
							markTiles(this.planSuit, tile, 2);
						}
					}
					else
					{
						int[] tmp = takeLooseTiles(
                                hands[this.seat].counts[this.planSuit], 2);

						for (int j = 0; j < 2; j++)
						{
							// Each entry of takeLooseTiles is one tile, so a pair slot is marked once
							// per entry.
							markTiles(this.planSuit, tmp[j], 1);
						}
					}
				}
				// One tile of the suit left, add another tile
				else if (size == 1)
				{	
					tile = firstSingleIndex(
                                        hands[this.seat].counts[this.planSuit]);
					markTiles(this.planSuit, tile, 1);

					// The second tile comes from any other suit since this suit has one tile left.
					int[] tmp = findTileToDiscard(hands[this.seat], this.planSuit);
					markTiles(tmp[0], tmp[1], 1);
				}
				// Out of the suit, try an honor pair
				else if (size == 0)
				{
					tile = firstPairSpecial(hands[this.seat]
							.counts[this.honorSuit]);
					
					if (tile != -1)
					{
						bestScore = tileValue(tile, this.honorSuit);
						bestSeat = this.seat;
						markTiles(this.honorSuit, tile, 2);
					}
					else
					{
						int[][] picks = findTilesToTake(hands[this.seat],
                                                            2, -1);

						for (int j = 0; j < 2; j++)
						{
							markTiles(picks[j][0], picks[j][1], 1);
						}
					}
				}
			}
			else if (this.planType == 2)
			{
				int size = hands[this.seat].buckets[this.planSuit].size();
				int tile;

				// Look for the highest sequence
				tile = findSequence(
                        hands[this.seat].counts[this.planSuit],
                        this.currentValue, this.runLength);
				// Enough tiles to follow the plan's length inside the suit.
				if (size >= this.planCount)
				{
					if (tile != -1)
					{
						if (tileValue(tile, this.planSuit) 
										> bestScore)
						{
							bestScore = tileValue(tile, this.planSuit);
							bestSeat = this.seat;
						}

						markSequence(this.planSuit, tile, this.runLength);
					}
					else
					{
						int tmp = countPairs(
                                hands[this.seat].counts[this.planSuit]);
						
						if (tmp >= this.runLength)
						{
							int[] p = countTiles(hands[this.seat]
                                           .buckets[this.planSuit]);
							int remainder = this.runLength;

							// Cover the length with shorter sequences
							for (int j = this.runLength - 3; j >= 0; j--)
							{
								boolean nextLoop = true;

								while (nextLoop)
								{
									nextLoop = false;
									tile = findSequence(p, this.currentValue,
											j + 2);
									if (tile != -1)
									{
										remainder -= j + 2;
										markSequence(this.planSuit,
												tile, j + 2);
										removeSequences(p, tile, j + 2);
										nextLoop = true;
									}
									// remainder counts pairs still needed; shorter runs stop when
									// they no longer fit.
									if (remainder < j + 2)
									{
										nextLoop = false;
									}
								}
								if (remainder < 2)
								{
									break;
								}
							}

							// Fill up with pairs the runs left
							int[] nums = takePairsPlain(p, remainder);

							for (int j = 0; j < remainder; j++)
							{
								markTiles(this.planSuit, nums[j], 2);
							}
						}
						else if (tmp < this.runLength)
						{
							if (tmp > 0)
							{
								int[] nums = 
                                    takePairsPlain(
                                            hands[this.seat]
                                            	.counts[this.planSuit], tmp);

								for (int j = 0; j < tmp; j++)
								{
									markTiles(this.planSuit, nums[j], 2);
								}
							}
							// Finally, add singles
							int[] singles = 
                                takeSingles(
                                        hands[this.seat]
                                        .counts[this.planSuit],
                                        this.planCount - (tmp << 1));

							// planCount minus twice the pairs taken gives the singles needed: 6
							// tiles with 2 pairs leaves 2 singles.
							for (int j = 0; j < this.planCount
									- (tmp << 1); j++)
							{
								markTiles(this.planSuit, singles[j], 1);
							}
						}
					}
				}
				else if (size < this.planCount && size > 0)
				{
					// Lay down the rest of the suit
					int[] singles = takeLooseTiles(hands[this.seat]
                                         .counts[this.planSuit], size);

					for (int j = 0; j < size; j++)
					{
						markTiles(this.planSuit, singles[j], 1);
					}

					// and fill up from the other suits
					size = this.planCount - size;

					int[][] picks = findTilesToTake(
							hands[this.seat], size, this.planSuit);

					for (int j = 0; j < size; j++)
					{
						markTiles(picks[j][0], picks[j][1], 1);
					}
				}
				else if (size == 0)
				{
					// Look for a sequence in the honor suit
					tile = 
						findSequence(hands[this.seat]
                                     .counts[this.honorSuit],
							this.currentValue, this.runLength);
					if (tile != -1)
					{
						if (tileValue(tile, this.honorSuit) 
											> bestScore)
						{
							bestScore = tileValue(tile, this.honorSuit);
							bestSeat = this.seat;
						}
						markSequence(this.honorSuit, tile, this.runLength);
					}
					else
					{
						int[][] picks = 
						findTilesToTake(hands[this.seat], this.planCount, -1);

						for (int j = 0; j < this.planCount; j++)
						{
							markTiles(picks[j][0], picks[j][1], 1);
						}
					}
				}
			}
			else if (this.planType == 3)
			{
				int size;
				int tile;
				int tmp1;
				int[] tiles;

				if ((size = hands[this.seat].buckets[this.planSuit].size())
						>= this.planCount)
				{
					tmp1 = countPairs(
                            hands[this.seat].counts[this.planSuit]);

					// Not enough pairs to rebuild the plan, so every pair is played and singles
					// fill the rest.
					if (tmp1 < pairsNeeded)
					{
						int[] picks = 
							takePairsPlain(
								hands[this.seat]
                                .counts[this.planSuit], tmp1);

						for (int j = 0; j < tmp1; j++)
						{
							markTiles(this.planSuit, picks[j], 2);
						}
						// Fill up with singles
						int singlesLeft = this.planCount - (tmp1 << 1);
						int[] singles = 
							takeSingles(hands[this.seat]
                            .counts[this.planSuit], singlesLeft);

						for (int j = 0; j < singlesLeft; j++)
						{
							markTiles(this.planSuit, singles[j], 1);
						}
					}
					else if (pairsNeeded <= tmp1)
					{
						boolean hasSequences = true;

						tiles = 
							countTiles(hands[this.seat]
                            .buckets[this.planSuit]);
						// remainder counts tiles, each sequence pair taking two.
						int remainder = this.planCount;
						int sequenceSize = 0;

						for (int j = 10; j >= 0; j--)
						{
							if (this.sequenceTally[j] > 0)
							{
								for (int k = 0; k < this.sequenceTally[j]; k++)
								{
									tile = findSequence(tiles,
											this.currentValue, j + 2);
									if (tile != -1)
									{
										sequenceSize += j + 2;
										remainder -= (j + 2) << 1;
										markSequence(this.planSuit,
												tile, j + 2);
										removeSequences(tiles, tile, j + 2);
									}
									else
									{
										hasSequences = false;
									}
								}
							}
						}

						// All planned sequences were found,
						// finish by adding pairs and loose tiles
						if (hasSequences == true)
						{
							if (this.pairCount > 0)
							{
								int[] picks = takePairsPlain(tiles, this.pairCount);

								for (int j = 0; j < this.pairCount; j++)
								{
									remainder -= 2;
									markTiles(this.planSuit, picks[j], 2);
									removePair(tiles, picks[j]);
								}
							}

							if (remainder > 0)
							{
								int[] singles = takeLooseTiles(tiles,
										remainder);

								for (int j = 0; j < remainder; j++)
								{
									markTiles(this.planSuit, singles[j], 1);
								}
							}
						}
						// Cover the missing pairs with shorter sequences
						else if (hasSequences == false)
						{
							// pairsNeeded is the planned number of pairs; pairs already covered by
							// sequences are subtracted.
							int pairsLeft = pairsNeeded - sequenceSize;

							for (int j = pairsLeft - 3; j >= 0; j--)
							{
								boolean nextLoop = true;

								while (nextLoop)
								{
									nextLoop = false;
									tile = 
										findSequence(
                                                tiles,
                                                this.currentValue,
                                                j + 2);
									if (tile != -1)
									{
										remainder -= (j + 2) << 1;
										pairsLeft -= j + 2;
										markSequence(this.planSuit,
												tile, j + 2);
										removeSequences(tiles, tile, j + 2);

										nextLoop = true;
									}

									if (pairsLeft < j + 2)
									{
										nextLoop = false;
									}
								}
								if (pairsLeft < 2)
								{
									break;
								}
							}
							// Add the remaining pairs
							if (pairsLeft > 0)
							{
								int[] picks = 
                                    takePairsPlain(tiles, pairsLeft);

								for (int j = 0; j < pairsLeft; j++)
								{
									remainder -= 2;
									markTiles(this.planSuit, picks[j], 2);
									removePair(tiles, picks[j]);
								}
							}

							if (remainder > 0)
							{
								int[] singles = 
                                    takeLooseTiles(tiles, remainder);

								for (int j = 0; j < remainder; j++)
								{
									markTiles(this.planSuit, singles[j], 1);
								}
							}
						}
					}
				}
				else if (size < this.planCount && size > 0)
				{
					// Lay down the rest of the suit
					int[] singles = takeLooseTiles(
                            hands[this.seat].counts[this.planSuit], size);

					for (int j = 0; j < size; j++)
					{
						markTiles(this.planSuit, singles[j], 1);
					}
					// and fill up from the other suits
					size = this.planCount - size;
					int[][] picks = findTilesToTake(hands[this.seat], 
                                            size, this.planSuit);
					for (int j = 0; j < size; j++)
					{
						markTiles(picks[j][0], picks[j][1], 1);
					}
				}
				else if (size == 0)
				{
					int honorSize;
					honorSize = hands[this.seat].buckets[this.honorSuit].size();
					tmp1 = countPairs(hands[this.seat].counts[this.honorSuit]);

					if (honorSize >= this.planCount && tmp1 >= pairsNeeded)
					{
						boolean hasSets = true;

						tiles = 
							countTiles(hands[this.seat].buckets[this.honorSuit]);

						int highTile = -1;
						int total = this.planCount;

						for (int k = 10; k >= 0; k--)
						{
							if (this.sequenceTally[k] > 0)
							{
								for (int j = 0; j < this.sequenceTally[k]; j++)
								{
									tile = findSequence(tiles,
                                                    this.currentValue, k + 2);

									if (tile != -1)
									{
										total -= (k + 2) << 1;
										markSequence(this.honorSuit, tile, k + 2);
										removeSequences(tiles, tile, k + 2);

										if (highTile == -1)
										{
											highTile = tile;
											// The first sequence must beat the best play
											if (tileValue(highTile, this.honorSuit)
														< bestScore)
											{
												hasSets = false;
											}
										}
									}
									else
									{
										hasSets = false;
									}
								}
							}
						}

						if (hasSets == true)
						{
							if (this.pairCount > 0)
							{
								int highPair = -1;
								int[] picks = takePairsPlain(tiles, this.pairCount);
								for (int k = 0; k < this.pairCount; k++)
								{
									total -= 2;
									markTiles(this.honorSuit, picks[k], 2);
									removePair(tiles, picks[k]);

									if (highPair < picks[k])
									{
										highPair = picks[k];
									}
								}
								if (highTile == -1)
								{
									highTile = highPair;
								}
							}

							if (total > 0)
							{
								int[] picks = takeLooseTiles(tiles, total);
								int highSingle = -1;
								for (int k = 0; k < total; k++)
								{
									markTiles(this.honorSuit,
													picks[k], 1);

									if (highSingle < picks[k])
									{
										highSingle = picks[k];
									}
								}
								if (highTile == -1)
								{
									highTile = highSingle;
								}
							}

							// highTile stays -1 when no part was laid, which tileValue turns into
							// 0.
							bestScore = tileValue(highTile, this.honorSuit);
							bestSeat = this.seat;
						}
						else if (hasSets == false)
						{
							// The plan cannot be completed, lay down other tiles
							clearMarks(hands[this.seat]);
							int[][] picks = 
									findTilesToTake(
                                            hands[this.seat], this.planCount, -1);

							for (int j = 0; j < this.planCount; j++)
							{
								markTiles(picks[j][0], picks[j][1], 1);
							}
						}
					}
					else
					{
						int[][] picks = 
							findTilesToTake(
                                    hands[this.seat], this.planCount, -1);

						for (int j = 0; j < this.planCount; j++)
						{
							markTiles(picks[j][0], picks[j][1], 1);
						}
					}
				}
			}
		}
		else if (this.trickPlays == 2)
		{
			if (this.planType == 0)
			{
				boolean flag = false;
				boolean partnerWins = false;
				boolean opponentWins = false;

				int cScore;
				int topOther;
				int tile;

				if (this.planSuit != this.honorSuit)
				{
					topOther = maxOtherCount(this.planSuit, 0, 0);
				}
				else
				{
					topOther = maxOtherCount(this.planSuit, 1, 0);
				}

				tile = highestTileIndex(
                        hands[this.seat].counts[this.planSuit]);
				if (tile == -1)
				{
					flag = true;
				}

				// The player across holds the best play
				if ((bestSeat == (this.seat + 2) % 4) &&
						(bestScore >= tileValue(
                                topOther, this.planSuit)))
				{
					partnerWins = true;
				}
				// The previous player holds the best play
				else if ((bestSeat == (this.seat + 3) % 4)
						&& (bestScore >= tileValue(
                                topOther, this.planSuit)))
				{
					opponentWins = true;
				}

				if (!flag)
				{
					if (partnerWins == true)
					{
						tile = pickLooseTileAlt(
                                hands[this.seat].counts[this.planSuit]);
						if (tileValue(tile, this.planSuit) 
									> bestScore)
						{
							bestScore = tileValue(tile, this.planSuit);
							bestSeat = this.seat;
						}
						markTiles(this.planSuit, tile, 1);
					}
					else if (opponentWins == true)
					{
						tile = pickLooseTile(hands[this.seat]
								.counts[this.planSuit]);
						markTiles(this.planSuit, tile, 1);
					}
					// Play normally
					else
					{
						cScore = tileValue(tile, this.planSuit);

						if (bestScore < cScore && topOther <= tile)
						{
							bestScore = cScore;
							bestSeat = this.seat;
							markTiles(this.planSuit, tile, 1);
						}
						else
						{
							tile = pickLooseTile(
                                    hands[this.seat].counts[this.planSuit]);
							if (tileValue(tile, this.planSuit) 
										> bestScore)
							{
								bestScore = tileValue(tile, this.planSuit);
								bestSeat = this.seat;
							}
							markTiles(this.planSuit, tile, 1);
						}
					}
				}
				else
				{
					// Out of the suit
					tile = pickSingleFirst(hands[this.seat]
                                    .counts[this.honorSuit]);
					if (tile != -1)
					{
						if (partnerWins == true)
						{
							int[] tmp = pickTileToDiscard(hands[this.seat], -1);
							markTiles(tmp[0], tmp[1], 1);

							// The tile was already marked; the value is only used to update the
							// best play.
							if (tileValue(tmp[1], tmp[0])
									> bestScore)
							{
								bestScore = tileValue(tmp[1], tmp[0]);
								bestSeat = this.seat;
							}
						}
						else
						{
							// Try to beat the best play with an honor tile
							tile = findSingleAbove(hands[this.seat]
									.counts[this.honorSuit],
									this.honorSuit,
                                    bestScore);
							if (tile != -1)
							{
								bestScore = tileValue(tile, this.honorSuit);
								bestSeat = this.seat;
								markTiles(this.honorSuit, tile, 1);
							}
							else
							{
								int[] tmp = findTileToDiscard(hands[this.seat], -1);
								markTiles(tmp[0], tmp[1], 1);
							}
						}
					}
					else if (partnerWins == true)
					{
						int[] tmp = pickTileToDiscard(hands[this.seat], -1);
						markTiles(tmp[0], tmp[1], 1);
					}
					else
					{
						int[] tmp = findTileToDiscard(hands[this.seat], -1);
						markTiles(tmp[0], tmp[1], 1);
					}
				}
			}
			else if (this.planType == 1)
			{
				int cScore;
				int topOther;
				int size = hands[this.seat].buckets[this.planSuit].size();
				int tile;
				boolean opponentWins = false;
				boolean partnerWins = false;

				if (this.planSuit != this.honorSuit)
				{
					topOther = maxOtherCount(this.planSuit, 0, 1);
				}
				else
				{
					topOther = maxOtherCount(this.planSuit, 1, 1);
				}

				// Look for the highest pair in the plan
				tile = highestPairIndex(
                    hands[this.seat].counts[this.planSuit]);

				if ((bestSeat == (this.seat + 2) % 4) &&
						(bestScore >= tileValue(
                                topOther, this.planSuit)))
				{
					partnerWins = true;
				}
				else if ((bestSeat == (this.seat + 3)
                            % 4) && (bestScore >= tileValue(
                                    topOther, this.planSuit)))
				{
					opponentWins = true;
				}

				if (size > 1)
				{
					if (partnerWins == true)
					{
						int pair = firstPairAlt(
                                hands[this.seat].counts[this.planSuit]);

						cScore = tileValue(pair, this.planSuit);

						if (pair != -1)
						{
							if (cScore > bestScore)
							{
								bestScore = cScore;
								bestSeat = this.seat;
							}
							markTiles(this.planSuit, pair, 2);
						}
						else
						{
							int[] tmp = 
   								takeLooseTilesAlt(hands[this.seat].
                                                counts[this.planSuit], 2);
							for (int j = 0; j < 2; j++)
							{
								markTiles(this.planSuit, tmp[j], 1);
							}
						}
					}
					else if (opponentWins == true)
					{
						// Choose a non 3, 8, 11 pair
						int pair = firstPairPlain(hands[this.seat]
                                              .counts[this.planSuit]);
						if (pair != -1)
						{
							markTiles(this.planSuit, pair, 2);
						}
						else
						{
							int[] tmp = 
                                takeLooseTiles(
                                      hands[this.seat].
                                      counts[this.planSuit], 2);
							for (int j = 0; j < 2; j++)
							{
								markTiles(this.planSuit, tmp[j], 1);
							}
						}
					}
					// Play normally
					else
					{
						if (tile != -1)
						{
							cScore = tileValue(tile, this.planSuit);

							if (bestScore < cScore && topOther <= tile)
							{
								bestScore = cScore;
								bestSeat = this.seat;
								markTiles(this.planSuit, tile, 2);
							}
							else
							{
								// Choose a non 3, 8, 11 pair
								int pair = firstPairPlain(
										hands[this.seat].counts[this.planSuit]);

								if (tileValue(pair, this.planSuit)
										> bestScore)
								{
									bestScore = tileValue(pair, this.planSuit);
									bestSeat = this.seat;
								}
								markTiles(this.planSuit, pair, 2);
							}
						}
						else
						{
							int[] tmp = takeLooseTiles(
                                hands[this.seat].counts[this.planSuit], 2);

							for (int j = 0; j < 2; j++)
							{
								markTiles(this.planSuit, tmp[j], 1);
							}
						}
					}
				}
				// One tile of the suit left, add another tile
				else if (size == 1)
				{
					int[] tmp;
					tile = firstSingleIndex(
                           hands[this.seat].counts[this.planSuit]);

					markTiles(this.planSuit, tile, 1);

					if (partnerWins == true)
					{
						tmp = pickTileToDiscard(hands[this.seat], this.planSuit);
						markTiles(tmp[0], tmp[1], 1);
					}
					else
					{
						tmp = findTileToDiscard(hands[this.seat], this.planSuit);
						markTiles(tmp[0], tmp[1], 1);
					}
				}
				// Out of the suit, try an honor pair
				else if (size == 0)
				{
					tile = firstPairSpecial(hands[this.seat]
                         	.counts[this.honorSuit]);

					if (tile != -1)
					{
						if (partnerWins == true)
						{
							int[][] picks =
								pickTilesToTake(hands[this.seat], 2, -1);

							for (int j = 0; j < 2; j++)
							{
								markTiles(picks[j][0], picks[j][1], 1);
							}

							// Both picks formed a pair
							if (picks[0][0] == picks[1][0]
                                     && picks[0][1] == picks[1][1]
									 && tileValue(picks[0][1], picks[0][0]) 
									 				> bestScore)
							{
								bestScore = tileValue(picks[0][1], picks[0][0]);
								bestSeat = this.seat;
							}
						}
						else
						{
							// Try to beat the best play with an honor pair
							tile = findPairAbove(hands[this.seat]
									.counts[this.honorSuit], this.honorSuit,
                                    bestScore);

							if (tile != -1)
							{
								bestScore = tileValue(tile, this.honorSuit);
								bestSeat = this.seat;

								markTiles(this.honorSuit, tile, 2);
							}
							else
							{
								int[][] picks = findTilesToTake(
                                            hands[this.seat], 2, -1);

								for (int j = 0; j < 2; j++)
								{
									markTiles(picks[j][0], picks[j][1], 1);
								}
							}
						}
					}
					else if (partnerWins == true)
					{
						int[][] picks =
							pickTilesToTake(
                                        hands[this.seat], 2, -1);

						for (int j = 0; j < 2; j++)
						{
							markTiles(picks[j][0], picks[j][1], 1);
						}
					}
					else
					{
						int[][] picks = findTilesToTake(
                                        hands[this.seat], 2, -1);

						for (int j = 0; j < 2; j++)
						{
							markTiles(picks[j][0], picks[j][1], 1);
						}
					}
				}
			}
			else if (this.planType == 2)
			{
				playSequenceLate();
			}
			else if (this.planType == 3)
			{
				playMixedLate();
			}
		}
		else if (this.trickPlays == 3)
		{
			if (this.planType == 0)
			{
				boolean flag = false;
				boolean partnerWins = false;
				boolean opponent = false;
				int tile;

				tile = highestTileIndex(hands[this.seat].counts[this.planSuit]);
				if (tile == -1)
				{
					flag = true;
				}

				// The player across holds the best play
				if (bestSeat == (this.seat + 2) % 4)
				{
					partnerWins = true;
				}
				// An opponent holds the best play
				else if (bestSeat == (this.seat + 1) % 4
						|| bestSeat == (this.seat + 3) % 4)
				{
					opponent = true;
				}

				if (!flag)
				{
					if (opponent)
					{
						tile = findSingleAbove(hands[this.seat].counts[this.planSuit],
								this.planSuit, bestScore);
						if (tile == -1)
						{
							tile = pickLooseTile(hands[this.seat].counts[this.planSuit]);
							markTiles(this.planSuit, tile, 1);
						}
						else
						{
							bestScore = tileValue(tile, this.planSuit);
							bestSeat = this.seat;
							markTiles(this.planSuit, tile, 1);
						}
					}
					else if (partnerWins)
					{
						tile = pickLooseTileAlt(hands[this.seat].counts[this.planSuit]);
						int cScore = tileValue(tile, this.planSuit);
						if (cScore > bestScore)
						{
							bestScore = cScore;
							bestSeat = this.seat;
						}
						markTiles(this.planSuit, tile, 1);
					}
				}
				else
				{
					tile = pickSingleFirst(hands[this.seat].counts[this.honorSuit]);
					if (tile != -1)
					{
						if (partnerWins)
						{
							int[] tmp = pickTileToDiscard(hands[this.seat], -1);
							if (tileValue(tmp[1], tmp[0]) > bestScore)
							{
								bestScore = tileValue(tmp[1], tmp[0]);
								bestSeat = this.seat;
							}
							markTiles(tmp[0], tmp[1], 1);
						}
						else
						{
							tile = findSingleAbove(hands[this.seat].counts[this.honorSuit],
									this.honorSuit, bestScore);
							if (tile != -1)
							{
								bestScore = tileValue(tile, this.honorSuit);
								bestSeat = this.seat;
								markTiles(this.honorSuit, tile, 1);
							}
							else
							{
								int[] tmp = findTileToDiscard(hands[this.seat], -1);
								markTiles(tmp[0], tmp[1], 1);
							}
						}
					}
					else if (partnerWins)
					{
						int[] tmp = pickTileToDiscard(hands[this.seat], -1);
						markTiles(tmp[0], tmp[1], 1);
					}
					else
					{
						int[] tmp = findTileToDiscard(hands[this.seat], -1);
						markTiles(tmp[0], tmp[1], 1);
					}
				}
			}
			else if (this.planType == 1)
			{
				int size = hands[this.seat].buckets[this.planSuit].size();
				boolean partnerWins = false;
				boolean opponent = false;
				int tile;

				if (bestSeat == (this.seat + 2) % 4)
				{
					partnerWins = true;
				}
				else if (bestSeat == (this.seat + 1) % 4
						|| bestSeat == (this.seat + 3) % 4)
				{
					opponent = true;
				}

				if (size > 1)
				{
					if (opponent)
					{
						tile = findPairAbove(hands[this.seat].counts[this.planSuit],
								this.planSuit, bestScore);
						if (tile != -1)
						{
							bestScore = tileValue(tile, this.planSuit);
							bestSeat = this.seat;
							markTiles(this.planSuit, tile, 2);
						}
						else
						{
							tile = firstPairPlain(hands[this.seat].counts[this.planSuit]);
							if (tile != -1)
							{
								markTiles(this.planSuit, tile, 2);
							}
							else
							{
								int[] tmp = takeLooseTiles(hands[this.seat].counts[this.planSuit], 2);
								for (int j = 0; j < 2; j++)
								{
									markTiles(this.planSuit, tmp[j], 1);
								}
							}
						}
					}
					else if (partnerWins)
					{
						tile = firstPairAlt(hands[this.seat].counts[this.planSuit]);
						if (tile != -1)
						{
							int cScore = tileValue(tile, this.planSuit);
							if (cScore > bestScore)
							{
								bestScore = cScore;
								bestSeat = this.seat;
							}
							markTiles(this.planSuit, tile, 2);
						}
						else
						{
							int[] tmp = takeLooseTilesAlt(hands[this.seat].counts[this.planSuit], 2);
							for (int j = 0; j < 2; j++)
							{
								markTiles(this.planSuit, tmp[j], 1);
							}
						}
					}
				}
				else if (size == 1)
				{
					tile = firstSingleIndex(hands[this.seat].counts[this.planSuit]);
					markTiles(this.planSuit, tile, 1);
					int[] tmp;
					if (partnerWins)
					{
						tmp = pickTileToDiscard(hands[this.seat], this.planSuit);
					}
					else
					{
						tmp = findTileToDiscard(hands[this.seat], this.planSuit);
					}
					markTiles(tmp[0], tmp[1], 1);
				}
				else if (size == 0)
				{
					tile = pickSingleFirst(hands[this.seat].counts[this.honorSuit]);
					if (tile != -1)
					{
						if (partnerWins)
						{
							int[][] picks = pickTilesToTake(hands[this.seat], 2, -1);
							for (int j = 0; j < 2; j++)
							{
								markTiles(picks[j][0], picks[j][1], 1);
							}
							// Both picks formed a pair
							if (picks[0][0] == picks[1][0]
									&& picks[0][1] == picks[1][1]
									&& tileValue(picks[0][1], picks[0][0]) > bestScore)
							{
								bestScore = tileValue(picks[0][1], picks[0][0]);
								bestSeat = this.seat;
							}
						}
						else
						{
							tile = findPairAbove(hands[this.seat].counts[this.honorSuit],
									this.honorSuit, bestScore);
							if (tile != -1)
							{
								bestScore = tileValue(tile, this.honorSuit);
								bestSeat = this.seat;
								markTiles(this.honorSuit, tile, 2);
							}
							else
							{
								int[][] picks = findTilesToTake(hands[this.seat], 2, -1);
								for (int j = 0; j < 2; j++)
								{
									markTiles(picks[j][0], picks[j][1], 1);
								}
							}
						}
					}
					else if (partnerWins)
					{
						int[][] picks = pickTilesToTake(hands[this.seat], 2, -1);
						for (int j = 0; j < 2; j++)
						{
							markTiles(picks[j][0], picks[j][1], 1);
						}
					}
					else
					{
						int[][] picks = findTilesToTake(hands[this.seat], 2, -1);
						for (int j = 0; j < 2; j++)
						{
							markTiles(picks[j][0], picks[j][1], 1);
						}
					}
				}
			}
			else if (this.planType == 2)
			{
				playSequenceLate();
			}
			else if (this.planType == 3)
			{
				playMixedLate();
			}
		}
		// Every branch only marks tiles; evaluateHand decides whether they form a valid play.
		this.evaluateHand(hands[this.seat]);
	}

	/**
	 * Plays a sequence plan after the second play of the round.
	 */
	private void playSequenceLate()
	{
		boolean partnerWins = false;
		int topOther;
		int size = hands[this.seat].buckets[this.planSuit].size();
		int tile;
		if (this.planSuit != this.honorSuit)
		{
			topOther = maxOtherSequence(this.planSuit, this.currentValue, 
								this.runLength, 0);
		}
		else
		{
			topOther = maxOtherSequence(this.planSuit, this.currentValue,
										this.runLength, 1);
		}

		// Look for the highest sequence
		tile = findSequence(hands[this.seat].counts[this.planSuit],
                        this.currentValue, this.runLength);

		// The player across holds the best play
		if ((bestSeat == (this.seat + 2) % 4) &&
				(bestScore >= tileValue(topOther, this.planSuit)))
		{
			partnerWins = true;
		}

		if (size >= this.planCount)
		{
			if (tile != -1)
			{
				if (tileValue(tile, this.planSuit) > bestScore)
				{
					bestScore = tileValue(tile, this.planSuit);
					bestSeat = this.seat;
				}

				markSequence(this.planSuit, tile, this.runLength);
			}
			else
			{
				int tmp = countPairs(
                        hands[this.seat].counts[this.planSuit]);
				int[] nums;
				
				if (tmp >= this.runLength)
				{
					int[] p = countTiles(hands[this.seat]
                                 .buckets[this.planSuit]);
					int pairsLeft = this.runLength;

					// Cover the length with shorter sequences
					for (int j = this.runLength - 3; j >= 0; j--)
					{
						boolean nextLoop = true;

						while (nextLoop)
						{
							nextLoop = false;
							tile = findSequence(p, this.currentValue, 
									j + 2);
							if (tile != -1)
							{
								pairsLeft -= j + 2;
								markSequence(this.planSuit, tile,
                                                j + 2);
								removeSequences(p, tile, j + 2);
								nextLoop = true;
							}
							if (pairsLeft < j + 2)
							{
								nextLoop = false;
							}
						}
						if (pairsLeft < 2)
						{
							break;
						}
					}

					// Fill up with pairs the runs left
					if (partnerWins == true)
					{
						nums = takePairsAlt(p, pairsLeft);
					}
					else
					{
						nums = takePairsPlain(p, pairsLeft);
					}

					for (int j = 0; j < pairsLeft; j++)
					{
						markTiles(this.planSuit, nums[j], 2);
					}
				}
				else if (tmp < this.runLength)
				{
					if (tmp > 0)
					{						
						nums = takePairsPlain(
                                    hands[this.seat]
                                    .counts[this.planSuit], tmp);
						for (int j = 0; j < tmp; j++)
						{
							markTiles(this.planSuit, nums[j], 2);
						}
					}

					// grab some loose tiles and be done
					if (partnerWins == true)
					{
						nums =  takeSinglesAlt(
                                        hands[this.seat]
                                            .counts[this.planSuit],
                                        this.planCount - 
                                                    (tmp << 1));
					}
					else
					{
						nums = takeSingles(
                                      hands[this.seat]
                                      .counts[this.planSuit],
                                      this.planCount - 
                                                    (tmp << 1));
					}
					for (int j = 0; j < this.planCount - 
								(tmp << 1); j++)
					{
						markTiles(this.planSuit, nums[j], 1);
					}
				}
			}
		}
		else if (size < this.planCount && size > 0)
		{
			// Lay down the rest of the suit
			int[] singles = takeLooseTiles(
                    hands[this.seat].counts[this.planSuit], size);

			for (int j = 0; j < size; j++)
			{
				markTiles(this.planSuit, singles[j], 1);
			}

			// and fill up from the other suits
			size = this.planCount - size;
			int[][] picks;
			if (partnerWins == true)
			{
				picks = pickTilesToTake(hands[this.seat], size,
							this.planSuit);
			}
			else
			{
				picks = findTilesToTake(
                        hands[this.seat], size, this.planSuit);
			}
			for (int j = 0; j < size; j++)
			{
				markTiles(picks[j][0], picks[j][1], 1);
			}
		}
		else if (size == 0)
		{
			// Look for a sequence in the honor suit
			tile = findSequence(hands[this.seat].counts[this.honorSuit],
                   this.currentValue, this.runLength);

			if (tile != -1)
			{
				if (partnerWins == true)
				{
					// Only beat the partner if the picked tiles do not
					// form the sequence anyway
					boolean canDo = true;
					int[][] tmp = pickTilesToTake(hands[this.seat],
                                this.planCount, -1);
					// newHonor counts only the honor tiles among the picks, to see whether they
					// would form a run on their own.
					int[] newHonor = new int[20];

					for (int j = 0; j < this.planCount; j++)
					{
						if (tmp[j][0] == this.honorSuit)
						{
							newHonor[tmp[j][1]]++;
						}
					}

					// With a plan of 6 tiles this asks for a 3-pair run among them.
					if (findSequence(newHonor, this.currentValue,
							this.planCount / 2) == -1)
					{
						canDo = false;
					}

					if (canDo == false)
					{
						for (int j = 0; j < this.planCount; j++)
						{
							markTiles(tmp[j][0], tmp[j][1], 1);
						}
					}
					else
					{
						if (tileValue(tile, this.honorSuit)
                                            > bestScore)
						{
							bestScore = tileValue(tile, this.honorSuit);
							bestSeat = this.seat;
						}

						markSequence(this.honorSuit, tile,
                                        this.runLength);
					}
				}
				else
				{
					if (tileValue(tile, this.honorSuit) > bestScore)
					{
						bestScore = tileValue(tile, this.honorSuit);
						bestSeat = this.seat;
					}

					markSequence(this.honorSuit, tile, this.runLength);
				}
			}
			else
			{
				int[][] picks = findTilesToTake(hands[this.seat],
                                    this.planCount, -1);

				for (int j = 0; j < this.planCount; j++)
				{
					markTiles(picks[j][0], picks[j][1], 1);
				}
			}
		}
	}

	/**
	 * Plays a mixed plan after the second play of the round.
	 */
	private void playMixedLate()
	{
		int size;
		int tile;
		int tmp1;
		int[] tiles;
		boolean partnerWins = false;
		if (bestSeat == (this.seat + 2) % 4)
		{
			partnerWins = true;
		}

		if ((size = hands[this.seat].buckets[this.planSuit].size())
                >= this.planCount)
		{
			tmp1 = countPairs(
                    hands[this.seat].counts[this.planSuit]);

			if (tmp1 < pairsNeeded)
			{
				int[] picks = takePairsPlain(
						hands[this.seat].counts[this.planSuit], tmp1);

				for (int j = 0; j < tmp1; j++)
				{
					markTiles(this.planSuit, picks[j], 2);
				}
				// Fill up with singles
				int singlesLeft = this.planCount - (tmp1 << 1);
				int[] singles;
				if (partnerWins == true)
				{
					singles = takeSinglesAlt(
                            hands[this.seat].counts[this.planSuit], singlesLeft);
				}
				else
				{
					singles = takeSingles(
                            hands[this.seat].counts[this.planSuit], singlesLeft);
				}
				for (int j = 0; j < singlesLeft; j++)
				{
					markTiles(this.planSuit, singles[j], 1);
				}
			}
			else if (tmp1 >= pairsNeeded)
			{
				boolean hasSets = true;

				tiles = countTiles(hands[this.seat]
                                   .buckets[this.planSuit]);

				// tilesLeft counts tiles still to lay; pairsInRuns counts pairs placed in sequences.
				int tilesLeft = this.planCount;
				int pairsInRuns = 0;

				for (int j = 10; j >= 0; j--)
				{
					if (this.sequenceTally[j] > 0)
					{
						for (int k = 0; k < this.sequenceTally[j]; k++)
						{
							tile = findSequence(tiles, this.currentValue,
									j + 2);

							if (tile != -1)
							{
								pairsInRuns += j + 2;
								tilesLeft -= (j + 2) << 1;
								markSequence(this.planSuit, tile, j + 2);
								removeSequences(tiles, tile, j + 2);
							}
							else
							{
								hasSets = false;
							}
						}
					}
				}
				if (hasSets == true)
				{
					if (this.pairCount > 0)
					{
						int[] picks;
						if (partnerWins == true)
						{
							picks = takePairsAlt(tiles, this.pairCount);
						}
						else
						{
							picks = takePairsPlain(tiles, this.pairCount);
						}
						for (int j = 0; j < this.pairCount; j++)
						{
							tilesLeft -= 2;
							markTiles(this.planSuit,
                                        picks[j], 2);
							removePair(tiles, picks[j]);
						}
					}

					if (tilesLeft > 0)
					{
						int[] picks;
						if (partnerWins == true)
						{
							picks = takeLooseTilesAlt(tiles, tilesLeft);
						}
						else
						{
							picks = takeLooseTiles(tiles, tilesLeft);
						}
						for (int j = 0; j < tilesLeft; j++)
						{
							markTiles(this.planSuit, picks[j], 1);
						}
					}
				}
				// Cover the missing pairs with shorter sequences
				else if (hasSets == false)
				{
					int pairsLeft = pairsNeeded - pairsInRuns;
					for (int j = pairsLeft - 3; j >= 0; j--)
					{
						boolean nextLoop = true;

						while (nextLoop)
						{
							nextLoop = false;
							tile = findSequence(tiles, this.currentValue,
									j + 2);

							if (tile != -1)
							{
								tilesLeft -= (j + 2) << 1;
								pairsLeft -= j + 2;
								markSequence(this.planSuit, tile, j + 2);
								removeSequences(tiles, tile, j + 2);
								nextLoop = true;
							}

							if (pairsLeft < j + 2)
							{
								nextLoop = false;
							}
						}
						if (pairsLeft < 2)
						{
							break;
						}
					}
					// Add the remaining pairs
					if (pairsLeft > 0)
					{
						int[] picks;

						if (partnerWins == true)
						{	
							picks = takePairsAlt(tiles, pairsLeft);
						}
						else
						{
							picks = takePairsPlain(tiles, pairsLeft);
						}

						for (int j = 0; j < pairsLeft; j++)
						{
							tilesLeft -= 2;

							markTiles(this.planSuit, picks[j], 2);
							removePair(tiles, picks[j]);
						}
					}

					if (tilesLeft > 0)
					{
						int[] picks;

						if (partnerWins == true)
						{
							picks = takeLooseTilesAlt(tiles, tilesLeft);
						}
						else
						{
							picks = takeLooseTiles(tiles, tilesLeft);
						}

						for (int j = 0; j < tilesLeft; j++)
						{
							markTiles(this.planSuit, picks[j], 1);
						}
					}
				}
			}
		}
		else if (size < this.planCount && size > 0)
		{
			// Lay down the rest of the suit
			int[] singles = takeLooseTiles(
					hands[this.seat].counts[this.planSuit], size);

			for (int j = 0; j < size; j++)
			{
				markTiles(this.planSuit, singles[j], 1);
			}
			// and fill up from the other suits
			size = this.planCount - size;
			int[][] picks;

			if (partnerWins == true)
			{
				picks = pickTilesToTake(
                          hands[this.seat], size,
                          this.planSuit);
			}
			else
			{
				picks = findTilesToTake(
                        hands[this.seat], size,
                        this.planSuit);
			}
			for (int j = 0; j < size; j++)
			{
				markTiles(picks[j][0], picks[j][1], 1);
			}
		}
		else if (size == 0)
		{
			int honorSize;

			honorSize = hands[this.seat].buckets[this.honorSuit].size();

			tmp1 = countPairs(
                    hands[this.seat].counts[this.honorSuit]);

			if (honorSize >= this.planCount
					&& tmp1 >= pairsNeeded && partnerWins == false)
			{
				boolean canDo = true;

				tiles = countTiles(hands[this.seat]
                                   .buckets[this.honorSuit]);

				int highTile = -1;
				int total = this.planCount;
				for (int k = 10; k >= 0; k--)
				{
					if (this.sequenceTally[k] > 0)
					{
						for (int j = 0; j < this.sequenceTally[k]; j++)
						{
							tile = findSequence(tiles, this.currentValue, k + 2);

							if (tile != -1)
							{
								total -= (k + 2) << 1;
								markSequence(this.honorSuit, tile, k + 2);
								removeSequences(tiles, tile, k + 2);

								if (highTile == -1)
								{
									highTile = tile;
									// The first sequence must beat the best play
									if (tileValue(highTile, this.honorSuit)
                                        < bestScore)
									{
										canDo = false;
									}
								}
							}
							else
							{
								canDo = false;
							}
						}
					}
				}

				if (canDo == true)
				{
					if (this.pairCount > 0)
					{
						int highPair = -1;
						int[] picks = 
                            takePairsPlain(tiles, this.pairCount);

						for (int k = 0; k < this.pairCount; k++)
						{
							total -= 2;
							markTiles(this.honorSuit, picks[k], 2);
							removePair(tiles, picks[k]);

							if (highPair < picks[k])
							{
								highPair = picks[k];
							}
						}
						if (highTile == -1)
						{
							highTile = highPair;
						}
					}

					if (total > 0)
					{
						int highSingle = -1;
						int[] picks =
                            	takeLooseTiles(tiles, total);

						for (int k = 0; k < total; k++)
						{
							markTiles(this.honorSuit, picks[k], 1);

							if (highSingle < picks[k])
							{
								highSingle = picks[k];
							}
						}
						if (highTile == -1)
						{
							highTile = highSingle;
						}
					}

					if (tileValue(highTile, this.honorSuit) > bestScore)
					{
						bestScore = tileValue(highTile, this.honorSuit);
						bestSeat = this.seat;
					}
					else
					{
						clearMarks(hands[this.seat]);
						int[][] picks = 
							findTilesToTake(
                                    hands[this.seat],
                                    this.planCount, -1);

						for (int j = 0; j < this.planCount; j++)
						{
							markTiles(
                                picks[j][0], picks[j][1], 1);
						}
					}
				}
				else if (canDo == false)
				{
					clearMarks(hands[this.seat]);

					int[][] picks = 
                           findTilesToTake(
                                hands[this.seat],
                                this.planCount, -1);

					for (int j = 0; j < this.planCount; j++)
					{
						markTiles(picks[j][0], picks[j][1], 1);
					}
				}
			}
			else
			{
				int[] temp = new int[20];
				int[][] picks;

				// Point tiles are given by preference only when the partner is ahead.
				if (partnerWins == true)
				{
					picks = pickTilesToTake(hands[this.seat],
                                this.planCount, -1);
				}
				else
				{
					picks = findTilesToTake(hands[this.seat],
                                this.planCount, -1);
				}

				for (int j = 0; j < this.planCount; j++)
				{
					if (picks[j][0] == this.honorSuit)
					{
						temp[picks[j][1]]++;
					}
					markTiles(picks[j][0], picks[j][1], 1);
				}

				// Check whether the honor tiles taken still form the plan
				if (countPairs(temp) >= pairsNeeded)
				{
					int run;
					boolean canDo = true;
					int highTile = -1;
					for (int k = 10; k >= 0; k--)
					{
						if (this.sequenceTally[k] > 0)
						{
							for (int j = 0;
                                j < this.sequenceTally[k]; j++)
							{
								run = findSequence(temp,
                                        this.currentValue, k + 2);

								if (run != -1)
								{
									removeSequences(temp, run, k + 2);

									if (highTile == -1)
									{
										highTile = tileValue(run, this.honorSuit);
										if (highTile < bestScore)
										{
											canDo = false;
										}
									}
								}
								else
								{
									canDo = false;
								}
							}

							if (canDo == false)
							{ 
								break;
							}
						}
					}

					if (canDo == true)
					{
						int count = 0;
						int pairSlots = 0;
						for (int j = 0; j < 20; j++)
						{
							if (temp[j] == 2)
							{
								pairSlots++;
							}
						}

						// A missing pair or tile gives index -1 and a value of 0.
						int pairValue = tileValue(highestPairIndex(temp), this.honorSuit);
						int singleValue = tileValue(highestTileIndex(temp), this.honorSuit);

						if (this.pairCount > 0 && pairSlots >= this.pairCount)
						{
							if (highTile == -1 && pairValue > bestScore)
							{
								highTile = pairValue;
							}
							count = 1;
						}
						else if (this.pairCount == 0)
						{
							if (highTile == -1 && 
									singleValue > bestScore && 
									this.planCount == this.singleCount)
							{
								highTile = singleValue;
							}
							count = 1;
						}

						if (highTile != -1 && count == 1 && highTile > bestScore)
						{
							bestScore = highTile;
							bestSeat = this.seat;
						}
					}
				}
			}
		}
	}

	/**
	 * Clears the marks of the hand and marks a sequence instead.
	 * 
	 * @param hand Current working hand.
	 * @param suit Suit to mark the sequence in.
	 * @param start Index where the sequence starts.
	 * @param runLength Length of the sequence.
	 */
	private void markSequenceOnly(BucketList hand, int suit, 
                                                int start, int runLength)
	{
        clearMarks(hand);
        markSequence(suit, start, runLength);
	}

	/**
	 * Checks whether the cells come from more than one group.
	 * 
	 * @param h The cells to check.
	 * @return true if the cells span more than one group
	 */
	private static boolean spansMultipleGroups(Vector h)
	{
		int size = h.size();
		Cell c;

		// Index 4 collects honor cells; plain cells use their suit, which must be 0-4.
		boolean[] b = new boolean[5];
		int count = 0;
		int j;

		for (j = 0; j < 5; j++)
		{
			b[j] = false;
		}

		for (j = 0; j < size; j++)
		{
			c = (Cell) h.elementAt(j);

			// Honor cells form their own group
			if (c.honor == 1)
			{
				b[4] = true;
			}
			else if (c.honor != 1)
			{
				b[c.suit] = true;
			}
		}

		for (j = 0; j < 5; j++)
		{
			if (b[j])
			{
				count++;
				if (count > 1)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Clears the marks of the hand and marks a number of cells, starting
	 * with the first cell of the given value.
	 * 
	 * @param hand The hand to mark in.
	 * @param index Index of the first cell.
	 * @param suit Suit to mark in.
	 * @param runLength How many cells to mark.
	 */
	private void markGroup(BucketList hand, int index, int suit, 
                                                    int runLength)
	{
		Cell c;

		int i,  j, cScore;
		Vector marks;

		clearMarks(hand);

		cScore = tileValue(index, suit);
		marks = hand.buckets[suit];
		j = marks.size();

		for (i = 0; i < j; i++)
		{
			c = (Cell) marks.elementAt(i);
			if (c.score == cScore)
			{
				// Marks runLength cells from the first match onward, assuming equal tiles sit
				// together; runs past the bucket end would throw.
				for (int count = 0; count < runLength; count++)
				{
					c = (Cell) marks.elementAt(i + count);
					c.marked = true;
				}

				return;
			}
		}
	}
	
	/**
	 * Evaluates the tiles marked in the hand. An accepted play is recorded
	 * and removed from the hand and the turn moves on.
	 * 
	 * @param hand The hand whose marked tiles are played
	 */
	public final void evaluateHand(BucketList hand)
	{
		int i, j, k;
		int tmp, tmp1;
		boolean next;
		Cell c, d;
		int size;
		int[] tiles;

		Vector marked = collectMarked(hand);

		i = marked.size();
		// set when the marked tiles are accepted as a play
		next = false;
		// Nothing marked: the turn is not taken and the seat stays the same.
		if (i == 0)
		{
			return;
		}

		// The opening play sets the plan for the rest of the round.
		if (this.trickPlays == 0)
		{
			// All marked tiles must come from one group
			if (!spansMultipleGroups(marked))
			{
				if (i == 1)
				{
					c = (Cell) marked.firstElement();

					if (c.honor == 1)
					{
						this.planSuit = this.honorSuit;
					}
					else
					{
						this.planSuit = c.suit;
					}

					// The flag states here are set per suit and play shape; their meaning lies
					// with GameTextData.
					if (this.planSuit == 0 && c.honor != 1)
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 2;
					}
					else if (this.planSuit == 1 && c.honor != 1)
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 3;
					}
					else if (this.planSuit == 2 && c.honor != 1)
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 0;
					}
					else if (this.planSuit == 3 && c.honor != 1)
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 1;
					}
					else if (this.seat == 0)
					{
						if (c.rank != 15 && c.rank != 16)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 8;
						}
						else
						{
							GameTextData.teamABubble = true;
							GameTextData.remark = 8;
						}
					}
					else
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 8;
					}

					// The opening records the raw cell score, not tileValue.
					bestScore = c.score;
					this.planCount = 1;
					bestSeat = hand.seat;
					this.planType = 0;
					next = true;
				}
				else if (i == 2)
				{
					c = (Cell) marked.elementAt(0);
					d = (Cell) marked.elementAt(1);
					if (c.rank == d.rank && c.suit == d.suit)
					{
						if (c.honor == 1)
						{
							this.planSuit = this.honorSuit;
						}
						else
						{
							this.planSuit = c.suit;
						}

						if (this.planSuit == 0 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 6;
						}
						else if (this.planSuit == 1 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 7;
						}
						else if (this.planSuit == 2 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 4;
						}
						else if (this.planSuit == 3 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 5;
						}
						else if (this.seat == 0)
						{
							if (c.honor == 1 &&
									(c.rank == 15 || c.rank == 16))
							{
								GameTextData.teamABubble = true;
								GameTextData.remark = 5;
							}
							else
							{
								GameTextData.playBubble = true;
								GameTextData.playCall = 9;
							}
						}
						else if (this.seat != 0)
						{
							if (c.honor == 1 &&
									(c.rank == 15 || c.rank == 16))
							{
								GameTextData.seatBubble = true;
								GameTextData.seatRemark = 3;
							}
							else
							{
								GameTextData.playBubble = true;
								GameTextData.playCall = 9;
							}
						}

						bestScore = c.score;
						this.planCount = 2;
						bestSeat = hand.seat;
						this.planType = 1;
						next = true;
					}
				}
				else if ((i % 2) == 0 && i >= 4)
				{
					tiles = countTiles(marked);
					j = i / 2;
					tmp = findSequenceUp(tiles, this.currentValue, j);

					if (tmp != -1)
					{
						c = (Cell) marked.firstElement();
						if (c.honor == 1)
						{
							this.planSuit = this.honorSuit;
						}
						else
						{
							this.planSuit = c.suit;
						}

						if (this.seat == 0)
						{
							GameTextData.tractorBubble = true;
							GameTextData.remark = 6;
						}
						else
						{
							GameTextData.tractorBubble = true;
							GameTextData.seatRemark = 1;
						}

						bestScore = tileValue(tmp, this.planSuit);
						this.planCount = i;
						bestSeat = hand.seat;
						this.planType = 2;
						runLength = j;
						next = true;
					}
				}

				if (i >= 2 && !next)
				{
					// Split the marked tiles into sequences, pairs and singles
					tiles = countTiles(marked);
					c = (Cell) marked.firstElement();

					boolean pairNotPlanned = true;
					boolean singleNotPlanned = true;
					// Despite the name, an entry is true when the sequence cannot be beaten, and
					// stays true when no sequence of that length exists.
					boolean[] failedSequences = new boolean[11];
					int[] prioritySequence = new int[11];

					// pairsNeeded becomes the pair count before sequences are removed.
					pairsNeeded = countPairs(tiles);

					for (j = 10; j >= 0; j--)
					{
						int sequenceSize = j + 2;

						failedSequences[j] = true;
						sequenceTally[j] = 0;

						boolean nextLoop = true;
						while (nextLoop)
						{
							nextLoop = false;
							tmp = findSequence(tiles, this.currentValue,
									sequenceSize);
							if (tmp != -1)
							{
								// true when no other hand can beat the sequence
								prioritySequence[j] = tmp;
								failedSequences[j]
										= canTakeSequence(hand, tmp, sequenceSize,
										c.suit, c.honor);

								removeSequences(tiles, tmp, sequenceSize);
								sequenceTally[j]++;

								nextLoop = true;
							}
						}
					}

					tmp = firstPairIndex(tiles);
					if (tmp != -1)
					{
						// The flag is true when no other hand has a higher pair; false means the
						// pair can be beaten.
						pairNotPlanned = canTakeSingle(hand, tmp, c.suit, c.honor, 1);
					}

					tmp1 = firstSingleIndex(tiles);
					if (tmp1 != -1)
					{
						singleNotPlanned = canTakeSingle(hand, tmp1, c.suit, c.honor, 0);
					}

					// A single can be beaten: play it alone
					if (!singleNotPlanned)
					{
						if (c.honor == 1)
						{
							this.planSuit = this.honorSuit;
							bestScore = tileValue(tmp1, this.honorSuit);
						}
						else
						{
							this.planSuit = c.suit;
							bestScore = tileValue(tmp1, c.suit);
						}

						if (this.planSuit == 0 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 2;
						}
						else if (this.planSuit == 1 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 3;
						}
						else if (this.planSuit == 2 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 0;
						}
						else if (this.planSuit == 3 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 1;
						}
						else if (c.honor == 1 && c.rank == 15
								&& this.seat == 0)
						{
							GameTextData.teamABubble = true;
							GameTextData.remark = 8;
						}
						else if (c.honor == 1
                                && c.rank == 16 && this.seat == 0)
						{
							GameTextData.teamABubble = true;
							GameTextData.remark = 8;
						}
						else
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 8;
						}

						this.planCount = 1;
						bestSeat = hand.seat;
						this.planType = 0;

						if (c.honor == 1)
						{
							markGroup(hand, tmp1, this.honorSuit, 1);
						}
						else if (c.honor != 1)
						{
							markGroup(hand, tmp1, c.suit, 1);
						}
					}
					// A pair can be beaten: play it alone
					else if (!pairNotPlanned)
					{
						if (c.honor == 1)
						{
							this.planSuit = this.honorSuit;
							bestScore = tileValue(tmp, this.honorSuit);
						}
						else
						{
							this.planSuit = c.suit;
							bestScore = tileValue(tmp, c.suit);
						}

						if (this.planSuit == 0 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 6;
						}
						else if (this.planSuit == 1 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 7;
						}
						else if (this.planSuit == 2 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 4;
						}
						else if (this.planSuit == 3 && c.honor != 1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 5;
						}
						else if (this.planSuit == 4 && c.rank == 15)
						{
							GameTextData.teamABubble = true;
							GameTextData.remark = 5;
						}
						else if (this.planSuit == 4 && c.rank == 16)
						{
							GameTextData.teamABubble = true;
							GameTextData.remark = 5;
						}
						else
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 9;
						}

						bestScore = tileValue(tmp, this.planSuit);
						this.planCount = 2;
						bestSeat = hand.seat;
						this.planType = 1;

						if (c.honor == 1)
						{
							markGroup(hand, tmp, this.honorSuit, 2);
						}
						else if (c.honor != 1)
						{
							markGroup(hand, tmp, c.suit, 2);
						}
					}
					else
					{
						boolean resolved = true;

						// Play the first sequence that can be beaten
						for (j = 0; j < 11; j++)
						{
							// resolved guards so only the shortest beatable sequence is played.
							if (!failedSequences[j] && resolved)
							{
								if (c.honor == 1)
								{
									this.planSuit = this.honorSuit;
									bestScore = tileValue(prioritySequence[j],
                                                             this.honorSuit);
								}
								else
								{
									this.planSuit = c.suit;
									bestScore = tileValue(prioritySequence[j], c.suit);
								}

								if (this.seat == 0)
								{
									GameTextData.teamABubble = true;
									GameTextData.remark = 6;
								}

								this.planCount = (j + 2) << 1;
								bestSeat = hand.seat;
								this.planType = 2;
								runLength = j + 2;

								if (c.honor == 1)
								{
									markSequenceOnly(hand, this.honorSuit,
											prioritySequence[j], j + 2);
								}
								else if (c.honor != 1)
								{
									markSequenceOnly(hand, c.suit,
											prioritySequence[j], j + 2);
								}

								resolved = false;
							}
						}

						// Nothing can be beaten: play everything as a mixed set
						if (resolved)
						{
							singleCount = 0;
							pairCount = 0;
							for (k = 0; k < 20; k++)
							{
								if (tiles[k] == 1)
								{
									singleCount++;
								}
								else if (tiles[k] == 2)
								{
									pairCount++;
								}
							}

							if (c.honor == 1)
							{
								this.planSuit = this.honorSuit;
							}
							else
							{
								this.planSuit = c.suit;
							}

							if (this.seat == 0)
							{
								GameTextData.teamABubble = true;
								GameTextData.remark = 7;
							}

							this.planCount = i;
							this.planType = 3;
							bestSeat = hand.seat;
						}
					}
					// The opening with two or more marked tiles is always accepted in some form.
					next = true;
				}
			}
		}
		else if (this.trickPlays != 0)
		{
			if (this.planType == 0 && i == 1)
			{
				c = (Cell) marked.firstElement();

				size = hand.buckets[this.planSuit].size();
				if (size > 0)
				{
					// The tile must follow the planned suit
					if ((c.honor == 1 && this.planSuit == this.honorSuit)
							|| (c.honor == 0 && this.planSuit == c.suit))
					{
						if (c.score > bestScore)
						{
							bestScore = c.score;
							bestSeat = hand.seat;

							if (this.seat == 0)
							{
								if (c.rank != 15 && c.rank != 16)
								{
									GameTextData.playBubble = true;
									GameTextData.playCall = 14;
								}
								else
								{
									GameTextData.teamABubble = true;
									GameTextData.remark = 8;
								}
							}
						}
						else
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 14;
						}
						next = true;
					}
				}
				else if (size == 0)
				{
					if (c.honor == 1)
					{
						if (c.score > bestScore)
						{
							if (this.seat == 0)
							{
								GameTextData.teamABubble = true;
								GameTextData.remark = 4;
							}
							else
							{
								GameTextData.seatBubble = true;
								GameTextData.seatRemark = 0;
							}

							bestScore = c.score;
							bestSeat = hand.seat;
						}
						else
						{
							GameTextData.seatBubble = true;
							GameTextData.seatRemark = 0;
						}

						next = true;
					}
					else if (c.honor == 0)
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 14;
						next = true;
					}
				}
			}
			else if (this.planType == 1 && i == 2)
			{
				c = (Cell) marked.elementAt(0);
				d = (Cell) marked.elementAt(1);

				// size is read from the current seat, not from hand; the two must be the same.
				size = hands[this.seat].buckets[this.planSuit].size();

				if (size > 1)
				{
					if ((c.rank == d.rank) && (c.suit == d.suit))
					{
						if ((c.honor == 1 && this.planSuit == this.honorSuit)
								|| (c.honor == 0 && this.planSuit == c.suit))
						{
							if (c.score > bestScore)
							{
								bestScore = c.score;
								bestSeat = hand.seat;
							}

							if (c.rank != 15 && c.rank != 16)
							{
								GameTextData.playBubble = true;
								GameTextData.playCall = 15;
							}
							else if (this.seat == 0)
							{
								GameTextData.teamABubble = true;
								GameTextData.remark = 5;
							}
							else
							{
								GameTextData.seatBubble = true;
								GameTextData.seatRemark = 3;
							}
						}
						next = true;
					}
					else if (c.honor == 1 && d.honor == 1)
					{
						tmp = 0;
						if (this.planSuit == this.honorSuit)
						{
							tmp = highestPairIndex(hand.counts[this.honorSuit]);
						}

						// Two different tiles are allowed when no pair is left
						if (tmp == -1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 18;
							next = true;
						}
					}
					else if (c.honor == 0 && d.honor == 0 && c.suit == d.suit)
					{
						tmp = 0;
						if (this.planSuit == c.suit)
						{
							tmp = highestPairIndex(hand.counts[c.suit]);
						}

						if (tmp == -1)
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 18;
							next = true;
						}
					}
				}
				else if (size == 1)
				{
					Cell last = (Cell) hands[this.seat].buckets[this.planSuit].firstElement();

					// The last tile of the suit must be played
					if (last.equals(c) || last.equals(d))
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 18;
						next = true;
					}
				}
				else if (size == 0)
				{
					if (c.suit == d.suit && c.honor == 1 && d.honor == 1 && c.rank == d.rank)
					{
						if (c.score > bestScore)
						{
							bestScore = c.score;
							bestSeat = hand.seat;
						}

						if (this.seat == 0)
						{
							GameTextData.teamABubble = true;
							GameTextData.remark = 4;
						}
						else
						{
							GameTextData.seatBubble = true;
							GameTextData.seatRemark = 0;
						}
					}
					next = true;
				}
			}
			else if (this.planType == 2 && i % 2 == 0
                            && i == this.planCount)
			{
				size = hands[this.seat].buckets[this.planSuit].size();

				if (size >= i)
				{
					if (!spansMultipleGroups(marked))
					{
						tiles = countTiles(marked);
						tmp = findSequence(tiles,
                                    this.currentValue, this.runLength);

						if (tmp != -1)
						{
							if (tileValue(tmp, this.planSuit) > bestScore)
							{
								if (this.seat == 0)
								{
									GameTextData.tractorBubble = true;
									GameTextData.remark = 6;
								}
								else
								{
									GameTextData.tractorBubble = true;
									GameTextData.seatRemark = 1;
								}

								bestScore = tileValue(tmp, this.planSuit);
								bestSeat = hand.seat;
							}
							// A lower sequence of the suit still follows; it just does not win.
							next = true;
						}
						else if (findSequence(hand.counts[this.planSuit],
								this.currentValue, this.runLength) == -1)
						{
							// No full sequence in the hand; check that the
							// play is the best the hand can do
							int playedPairs = countPairs(countTiles(marked));
							tmp = countPairs(hand.counts[this.planSuit]);

							// With fewer pairs than the run, the play must hold every pair the
							// hand has.
							if (this.runLength > tmp && playedPairs == tmp)
							{
								GameTextData.playBubble = true;
								GameTextData.playCall = 19;
								next = true;
							}
							else if (this.runLength <= tmp && playedPairs == this.runLength)
							{
								int pairsLeft = runLength;
								boolean flag = true;

								tiles = countTiles(hands[this.seat].buckets[this.planSuit]);

								int playedRun;
								int[] played = countTiles(marked);

								for (j = this.runLength - 3;
                                     j >= 0 && pairsLeft >= 2 && flag == true; j--)
								{
									boolean nextLoop = true;
									while (nextLoop)
									{
										nextLoop = false;
										tmp = findSequence(tiles, this.currentValue, j + 2);

										if (tmp != -1)
										{
											playedRun = findSequence(played,
                                                        this.currentValue, j + 2);
											if (playedRun != -1)
											{
												removeSequences(played, playedRun, j + 2);
											}
											
											pairsLeft -= j + 2;
											removeSequences(tiles, tmp, j + 2);
											nextLoop = true;

											tmp1 = findSequence(tiles,
                                                      this.currentValue, j + 2);

											// A shorter run taken from the hand that differs from
											// the played one fails only when it was the last one
											// that fit.
											if ((tmp != playedRun)
                                                            && (pairsLeft < j + 2)
											     && tmp1 == -1)
											{
												flag = false;
											}
										}

										if ((pairsLeft < j + 2) || (flag == false))
										{
											nextLoop = false;
										}
									}
								}
								
								if (flag)
								{
									GameTextData.playBubble = true;
									GameTextData.playCall = 19;
									next = true;
								}
							}
						}
					}
				}
				else if (size < i && size > 0)
				{
					tmp = 0;
					// The rest of the suit must be part of the play
					for (k = 0; k < i; k++)
					{
						c = (Cell) marked.elementAt(k);
						if (this.planSuit == this.honorSuit && c.honor == 1)
						{
							tmp++;
						}
						else if (this.planSuit != this.honorSuit && c.suit == this.planSuit)
						{
							tmp++;
						}
					}

					if (tmp == size)
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 19;
						next = true;
					}
				}
				else if (size == 0)
				{
					if (!spansMultipleGroups(marked)
							&& ((Cell) marked.firstElement()).honor == 1)
					{
						tiles = countTiles(marked);
						tmp = findSequence(tiles, this.currentValue,
								this.runLength);

						if (tmp != -1)
						{
							if (tileValue(tmp, this.honorSuit) > bestScore)
							{
								if (this.seat == 0)
								{
									GameTextData.teamABubble = true;
									GameTextData.remark = 6;
								}
								else
								{
									GameTextData.seatBubble = true;
									GameTextData.seatRemark = 1;
								}

								bestScore = tileValue(tmp, this.honorSuit);
								bestSeat = hand.seat;
							}
						}
						else
						{
							GameTextData.playBubble = true;
							GameTextData.playCall = 19;
						}
					}
					next = true;
				}
			}
			else if (this.planType == 3 && i == this.planCount)
			{
				c = (Cell) marked.firstElement();

				tiles = countTiles(marked);

				size = hand.buckets[this.planSuit].size();

				// A play from several groups is only accepted when the
				// whole suit is played
				if (spansMultipleGroups(marked))
				{
					int unmarked = 0;
					for (j = 0; j < size; j++)
					{
						if (!((Cell) hand.buckets[this.planSuit].elementAt(j)).marked)
						{
							unmarked++;
						}
					}

					if (unmarked == 0)
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 19;
						next = true;
					}
				}

				if (!spansMultipleGroups(marked)
						&& size == 0)
				{
					if (c.honor == 0)
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 19;
						next = true;
					}
					else if (c.honor == 1)
					{
						tmp1 = countPairs(tiles);

						if (tmp1 >= pairsNeeded)
						{
							int highTile = -1;
							boolean canBeat = true;

							for (j = 10; j >= 0; j--)
							{
								if (sequenceTally[j] > 0)
								{
									for (k = 0; k < sequenceTally[j]; k++)
									{
										tmp = findSequence(tiles, this.currentValue, j + 2);

										if (tmp != -1)
										{
											removeSequences(tiles, tmp, j + 2);
											if (highTile == -1)
											{
												highTile = tileValue(tmp, this.honorSuit);
												if (highTile < bestScore)
												{
													canBeat = false;
												}
											}
										}
										else
										{
											canBeat = false;
										}
									}
									if (!canBeat)
									{
										break;
									}
								}
							}

							if (canBeat)
							{
								int count = 0;
								int pairSlots = 0;

								for (k = 0; k < 20; k++)
								{
									if (tiles[k] == 2)
									{
										pairSlots++;
									}
								}

								int pairValue = tileValue(highestPairIndex(tiles), this.honorSuit);
								int lastScore = ((Cell) marked.lastElement()).score;

								if (this.pairCount > 0 && pairSlots >= this.pairCount)
								{
									if (highTile == -1 && pairValue > bestScore)
									{
										highTile = pairValue;
									}
									count = 1;
								}
								else if (this.pairCount == 0)
								{
									if (highTile == -1 && lastScore > bestScore
											&& marked.size() == this.singleCount)
									{
										highTile = lastScore;
									}
									count = 1;
								}

								if (highTile != -1 && count == 1 && highTile > bestScore)
								{
									bestScore = highTile;
									bestSeat = hand.seat;
								}
							}
						}

						GameTextData.playBubble = true;
						GameTextData.playCall = 19;
						next = true;
					}
				}
				else if (!spansMultipleGroups(marked)
								&& c.suit == this.planSuit)
				{
					int[] handTiles = countTiles(hand.buckets[this.planSuit]);
					int[] taken = new int[11];
					int[] available = new int[11];
					int pairs = countPairs(tiles);

					// Fewer pairs than planned is accepted only when the play holds all pairs the
					// hand has.
					if (countPairs(tiles) < pairsNeeded
							&& countPairs(handTiles) == countPairs(tiles))
					{
						GameTextData.playBubble = true;
						GameTextData.playCall = 19;
						next = true;
					}
					else if (pairsNeeded <= pairs)
					{
						// Count the planned sequences the hand holds
						for (j = 10; j >= 0; j--)
						{
							if (sequenceTally[j] > 0)
							{
								for (k = 0; k < sequenceTally[j]; k++)
								{
									tmp = findSequence(handTiles, this.currentValue, j + 2);
									if (tmp != -1)
									{
										available[j]++;
										removeSequences(handTiles, tmp, j + 2);
									}
								}
							}
						}

						// Every sequence the hand holds must be played
						boolean flag = true;
						for (j = 10; j >= 0; j--)
						{
							if (sequenceTally[j] > 0)
							{
								for (k = 0; k < sequenceTally[j]; k++)
								{
									tmp = findSequence(tiles, this.currentValue, j + 2);
									if (tmp != -1)
									{
										pairs -= j + 2;
										taken[j]++;
										removeSequences(tiles, tmp, j + 2);
									}
									else if (available[j] > taken[j])
									{
										flag = false;
									}
								}
							}
						}

						if (flag)
						{
							boolean runsFit = true;
							int[] rest = countTiles(hands[this.seat].buckets[this.planSuit]);
							int pairsLeft = pairs;

							for (j = pairs - 3; j >= 0; j--)
							{
								boolean nextLoop = true;
								while (nextLoop)
								{
									nextLoop = false;
									tmp = findSequence(rest, this.currentValue, j + 2);
									if (tmp != -1)
									{
										int played = findSequence(countTiles(marked),
												this.currentValue, j + 2);
										pairsLeft -= j + 2;
										removeSequences(rest, tmp, j + 2);
										nextLoop = true;
										tmp1 = findSequence(rest, this.currentValue, j + 2);
										if (tmp != played && pairsLeft < j + 2 && tmp1 == -1)
										{
											runsFit = false;
										}
									}
									if (pairsLeft < j + 2 || !runsFit)
									{
										nextLoop = false;
									}
								}
								if (pairsLeft < 2 || !runsFit)
								{
									break;
								}
							}

							if (runsFit)
							{
								GameTextData.playBubble = true;
								GameTextData.playCall = 19;
								next = true;
							}
						}
					}
				}
			}
		}

		if (next)
		{
			// The seat is recorded before it advances, so it names the player who just laid tiles.
			if (GameTextData.playBubble || GameTextData.seatBubble
								|| GameTextData.tractorBubble)
			{
				GameTextData.lastPlaySeat = this.seat;
			}
			// collectMarked builds a fresh vector, so the stored meld survives the marks being
			// cleared.
			this.melds[hand.seat] = collectMarked(hand);

			waitingCount = 0;
			waitingSum = 0;

			// gamePhase is set to 4 after every accepted play, whatever trickPlays is.
			this.trickPlays++;
			this.gamePhase = 4;
			this.totalValue += handValue(collectMarked(hand));
			// Move on to the next player
			this.seat = (this.seat + 1) % 4;

			// Remove the marked tiles from the hand
			Cell cell;
			int bucketSize;
			for (int bucket = 0; bucket < 5; bucket++)
			{
				bucketSize = hand.buckets[bucket].size();
				// Walks backwards so removing an element does not shift cells not yet visited.
				for (int index = bucketSize - 1; index >= 0; index--)
				{
					cell = (Cell) hand.buckets[bucket].elementAt(index);
					if (cell.marked)
					{
						// Counts must be updated before the cell leaves the bucket, since
						// removeTile reads the cell.
						this.removeTile(cell, bucket, hand.seat);
						hand.buckets[bucket].removeElementAt(index);
					}
				}
			}
		}

		// Marks are always cleared, so a rejected play leaves the hand unmarked for the next try.
		clearMarks(hand);
	}
}
