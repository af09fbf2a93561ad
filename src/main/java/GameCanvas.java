/*
 * Runs the game on its own thread. Every 50 ms, while the canvas is shown, the loop handles the
 * last stored key, advances the game and repaints. keyPressed only records a code. tick maps that
 * code to an action and clears it afterwards, unless a newer key arrived meanwhile. Which branch
 * runs depends on the shared MeldPlanner's screenId and gamePhase and on the static busy flag:
 * screen 12 is the menu, busy gives keys to TextPager, and otherwise the phases drive dealing,
 * trump claims, burying, playing and the end of a hand. paint follows the same three-way split to
 * draw the menu, the dialogue or the table.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen and its loop. Screen 12 shows the coins and starts a hand in either dialogue
 * mode; the table runs GameEngine and takes the player's claims, bury and plays; after each hand
 * TextPager runs the dialogue. Keys are stored by keyPressed and handled on the next tick.
 */
public class GameCanvas extends Canvas
  implements Runnable
{
  /**
   * Static and set first by the constructor, then kept current by sizeChanged. paint and the
   * dialogue layout read them.
   */
  public static int screenWidth;
  public static int screenHeight;
  public static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static int scrollOffset = 0;
  public static boolean gameOver = false;
  /** the cursor over the player's hand */
  public static int cursor = 0;
  public static int bidLevel = 0;
  /** ticks the current speech bubble has been shown */
  public static int bubbleTicks = 0;
  public static int dealer = 0;
  /** the dialogue runs */
  public static boolean busy = false;
  /**
   * Loaded from the record store by init, and shown on screen 12.
   */
  public static int coins = 0;
  /** 0 the player's side won the hand, 1 it lost */
  public static int handResult = 0;
  /**
   * Reset to 0 when a hand ends and when it is disposed.
   */
  public static int dialogueStep = 0;
  /** who speaks each dialogue step from index 1: 0 the player, 1 the partner, 2 seat 1, 3 seat 3 */
  public static int[] speakerSequence = { 0, 1, 2, 3, 0 };
  /** dialogue steps per handResult in the HG mode */
  public static int[] hgSteps = { 4, 2 };
  /** dialogue steps per handResult in the plain mode */
  public static int[] plainSteps = { 3, 2 };
  /** the character at each seat: 0 the player, 1 to 10 the others */
  public static int[] seatCharacters = { 0, 1, 2, 3 };
  /** the speaker shown: 0 the partner, 1 seat 1, 2 seat 3 */
  public static int speaker = 0;
  /**
   * Filled by loadResources and cleared by releaseResources, together with opponentSprites.
   */
  public static SpriteData partnerSprite;
  public static SpriteData[] opponentSprites = new SpriteData[2];
  /**
   * Written by keyPressed on the event thread and read by tick on the loop thread. 0 means no key
   * is waiting.
   */
  private static int pressedKey = 0;

  /**
   * Maps a speaker index to its seat, so the partner is seat 2. It picks both seatCharacters and
   * spriteImages.
   */
  private static final int[] SPEAKER_SEATS = { 2, 1, 3 };
  /**
   * Indexed by Cell.suit, where index 4 is the jokers' suit.
   */
  private static final String[] SUITS = { "梅", "方", "黑", "红", "王" };
  /**
   * Used by rankName for ranks 11 to 16. Rank 11 maps to index 0, and ranks 15 and 16 are the two
   * jokers.
   */
  private static final String[] RANKS = { "J", "Q", "K", "A", "小", "大" };

  public GameEngine game;
  public TextPager dialogue;
  public SpriteData activeSprite;
  public boolean isPaintReady = false;
  /**
   * Column i is seat i's hand. Column 0 is the player's.
   */
  private BucketList[] columns;
  private PanelRenderer panel;
  private Image digits;
  private Image[][] spriteImages = new Image[3][];
  /**
   * Chosen by startHand and passed to dialogue.update on every confirm.
   */
  private boolean hgMode = false;
  /**
   * The menu item on screen 12: 0 is plain mode, 1 is HG mode and 2 is exit.
   */
  private int menuIndex = 0;
  /**
   * Set as a side effect of bubble(), and read by paint to place the speech bubble.
   */
  private int bubbleSeat = 0;

  public GameCanvas()
  {
    // Full-screen mode is set before the size is read. Any later change of size arrives through
    // sizeChanged.
    setFullScreenMode(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
  }

  protected void sizeChanged(int w, int h)
  {
    screenWidth = w;
    screenHeight = h;
  }

  /**
   * init must finish before the thread starts. tick uses game, columns and dialogue without a null
   * check.
   */
  public void start()
  {
    init();
    new Thread(this).start();
  }

  /** Builds the game's parts and reads the saved coins. */
  void init()
  {
    columns = new BucketList[4];
    // Only seat 0, the player, gets false as the second argument.
    for (int i = 0; i < 4; i++) columns[i] = new BucketList(i, i != 0);
    game = new GameEngine(columns, new CardDeck());
    panel = new PanelRenderer();
    dialogue = new TextPager(screenWidth, screenHeight, this, false);
    new MessageTable();
    try
    {
      // If loading fails, digits stays null and paint simply leaves out the score digits.
      digits = Image.createImage("/num.png");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // readCoins gives 0 when neither store holds a saved total.
    coins = RecordWriter.readCoins();
  }

  public void run()
  {
    // Ticks only while the canvas is shown, so a hidden game pauses. It sleeps 50 ms either way,
    // which makes at most about 20 ticks a second.
    while (true)
    {
      if (isShown())
      {
        tick();
        repaint();
        serviceRepaints();
      }
      try
      {
        Thread.sleep(50);
      }
      catch (InterruptedException e)
      {}
    }
  }

  protected void keyPressed(int keyCode)
  {
    // Only the latest key is kept. A second press before the next tick replaces the first.
    pressedKey = keyCode;
  }

  public static void clearKeyStates()
  {
    pressedKey = 0;
  }

  /** One step of the loop: the stored key, then the screen's own work. */
  void tick()
  {
    int key = pressedKey;
    int action = 0;
    try
    {
      // getGameAction throws IllegalArgumentException for a code that is not a valid key. The
      // action then stays 0, while confirm and back still test the raw code.
      if (key != 0) action = getGameAction(key);
    }
    catch (Exception e)
    {}
    boolean select = action == FIRE;
    boolean confirm = key == -6 || key == KEY_STAR;
    boolean back = key == -7 || key == KEY_POUND;
    MeldPlanner state = game.state;

    if (state.screenId == 12)
    {
      // UP adds 2 and DOWN adds 1, modulo 3, so each moves one item with wraparound. From item 0,
      // UP gives 2.
      if (action == UP || action == DOWN) menuIndex = (menuIndex + (action == UP ? 2 : 1)) % 3;
      if (select && menuIndex < 2) startHand(menuIndex == 1);
      // This parses as (select && menuIndex == 2) || back, so back leaves the menu from any item.
      if (select && menuIndex == 2 || back) SK_MIDlet.instance.showForm();
    }
    else if (busy)
    {
      // While the dialogue runs, only fire, star or -6 reach it. Other keys are dropped.
      if (select || confirm) dialogue.update(hgMode);
    }
    else
    {
      // Each bubble stays up for 20 ticks, about one second, and then bubble(true) lowers its
      // flag. The next raised flag, if any, starts a fresh count from 0.
      if ((bubble(false) != null) && (++bubbleTicks >= 20))
      {
        bubble(true);
        bubbleTicks = 0;
      }
      int phase = state.gamePhase;
      // In these phases the engine advances on its own, one step per tick.
      if ((phase == 0) || (phase == 1) || (phase == 2) || (phase == 4) || (phase == 7))
      {
        game.step();
      }
      else if (phase == 19)
      {
        // Dealing resumes only once the claim and team bubbles are down. With bubbleTicks at 0,
        // the 20th tick lowers the bubble above and reaches this check in the same tick.
        if (!GameTextData.claimBubble && !GameTextData.teamBBubble && !GameTextData.teamABubble) state.gamePhase = 1;
      }
      else if (phase == 10)
      {
        // The player's claim is kept as an automatic one is; cancel gives the trump back.
        if (select || confirm)
        {
          // The claim's strength becomes seat 0's count in suitCounts for the chosen suit.
          // honorSuit already holds that suit, so confirming keeps it.
          game.maxCount = game.suitCounts[0][game.chosenSuit];
          // Only a claim made on the first move makes the player the declarer.
          if (game.firstMove) state.declarer = 0;
          state.gamePhase = 1;
        }
        else if (back)
        {
          state.honorSuit = game.previousSuit;
          state.gamePhase = 1;
        }
      }
      else if ((phase == 3) || (phase == 5))
      {
        // Phase 3 is burying and phase 5 is playing. The cursor walks the same order that
        // setCardFlag uses.
        Vector hand = handOrder();
        int size = hand.size();
        // Adding size - 1 steps left without going negative. For example, at 0 with 25 cards the
        // cursor moves to 24.
        if (action == LEFT) cursor = (cursor + size - 1) % size;
        if (action == RIGHT) cursor = (cursor + 1) % size;
        if (select) game.setCardFlag(cursor, !((Cell)hand.elementAt(cursor)).marked);
        // The bury needs exactly 8 marked cards. With any other number, confirm does nothing.
        if (confirm && (phase == 3) && (markedCount() == 8)) state.gamePhase = 2;
        // evaluateHand judges the player's marked cards and moves the phase on.
        if (confirm && (phase == 5)) state.evaluateHand(columns[0]);
        // A play removes cards, so the cursor goes back to 0 once it points past the shortened
        // hand.
        if (cursor >= handOrder().size()) cursor = 0;
      }
      else if (phase == 6)
      {
        // The trick is over, so the four table rows are cleared. An empty player hand ends the
        // hand; otherwise phase 4 goes on to the next trick.
        for (int i = 0; i < 4; i++) state.melds[i].removeAllElements();
        if (columns[0].totalCount() == 0) endHand(); else state.gamePhase = 4;
      }
      // Phase 10 uses back as cancel, so only the other phases let it open the form.
      if (back && (phase != 10)) SK_MIDlet.instance.showForm();
    }
    // A key pressed during this tick is left for the next one.
    if (pressedKey == key) clearKeyStates();
  }

  /**
   * Setting screenId 0 hands the next tick to the phase branch, starting at phase 0.
   */
  private void startHand(boolean hg)
  {
    hgMode = hg;
    game.state.updateValue();
    game.state.gamePhase = 0;
    game.state.screenId = 0;
  }

  /** The hand is over: bottom points, levels, then the dialogue. */
  void endHand()
  {
    // Buried points are added before advanceTurn, which moves the levels by the scores. For
    // example, 15 buried points doubled for seat 1 raise scoreB from 30 to 60.
    game.awardPoints();
    game.advanceTurn();
    gameOver = true;
    // This reads as two && pairs joined by ||. With sideIndex 1 and 60 points the hand is won
    // (handResult 0); with sideIndex 0 and 60 points it is lost.
    boolean won = (GameEngine.sideIndex == 1) && (GameEngine.sideTotal < 80) ||
      (GameEngine.sideIndex == 0) && (GameEngine.sideTotal >= 80);
    handResult = won ? 0 : 1;
    dialogueStep = 0;
    activeSprite = null;
    // Sprites are loaded before busy turns on, so the dialogue screen can draw the speaker.
    loadResources();
    dialogue.layoutText(6, screenHeight >> 1, screenWidth - 6, 50, textFont,
      (won ? "本局获胜！" : "本局失利。") + "闲家得分" + GameEngine.sideTotal + "。", 0xFFFFFF, null);
    // From the next tick on, both tick and paint switch to the dialogue.
    busy = true;
  }

  /**
   * Each of the three speakers gets its own SpriteData read from /s.bin and a one-image array.
   * isPaintReady turns true only when all three load. If a load throws, the sprites read so far
   * are still stored.
   */
  private void loadResources()
  {
    SpriteData[] loaded = new SpriteData[3];
    try
    {
      for (int i = 0; i < 3; i++)
      {
        loaded[i] = new SpriteData();
        loaded[i].load(new DataInputStream(getClass().getResourceAsStream("/s.bin")));
        // Speaker 0 is seat 2, whose character is 2, so the file read is "/c2.png".
        spriteImages[i] = new Image[] { Image.createImage("/c" + seatCharacters[SPEAKER_SEATS[i]] + ".png") };
      }
      isPaintReady = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    partnerSprite = loaded[0];
    opponentSprites[0] = loaded[1];
    opponentSprites[1] = loaded[2];
  }

  public void releaseResources()
  {
    partnerSprite = null;
    opponentSprites[0] = null;
    opponentSprites[1] = null;
    activeSprite = null;
    spriteImages = new Image[3][];
    // With this false, paint no longer draws a speaker sprite.
    isPaintReady = false;
  }

  /** Clears the finished hand after its dialogue; screen 12 starts the next one. */
  public void dispose()
  {
    for (int i = 0; i < 4; i++) columns[i].clear();
    game.reset();
    dialogueStep = 0;
  }

  /** The player's cards in GameEngine.setCardFlag's order: plain buckets, then the trump bucket. */
  Vector handOrder()
  {
    Vector cards = new Vector();
    for (int i = 0; i < 2; i++)
      for (int j = 0; j < 5; j++)
        if ((j != game.state.honorSuit) == (i == 0))
          for (int k = 0; k < columns[0].buckets[j].size(); k++) cards.addElement(columns[0].buckets[j].elementAt(k));
    // When every bucket is empty, the seat's list is returned instead.
    return cards.isEmpty() ? columns[0].list : cards;
  }

  private int markedCount()
  {
    int count = 0;
    Vector cards = handOrder();
    // Counted in handOrder, the same cards the cursor marks.
    for (int i = 0; i < cards.size(); i++) if (((Cell)cards.elementAt(i)).marked) count++;
    return count;
  }

  /**
   * The text of the flag shown now, or null when none is up; bubbleSeat is the seat that says it.
   * lower takes that flag down.
   */
  private String bubble(boolean lower)
  {
    // The checks run in a fixed order: claim, points, team, then play, seat and tractor. Only the
    // first raised flag is reported, and lowering it lets the next one show.
    if (GameTextData.claimBubble)
    {
      bubbleSeat = game.lastColumn;
      if (lower) GameTextData.claimBubble = false;
      return GameTextData.callTexts[GameTextData.claimCall];
    }
    if (GameTextData.pointsBubble)
    {
      bubbleSeat = game.state.bestSeat;
      if (lower) GameTextData.pointsBubble = false;
      return GameTextData.remarkTexts[GameTextData.remark];
    }
    if (GameTextData.teamBBubble || GameTextData.teamABubble)
    {
      // Texts from 9 up are trump claims made while dealing; the rest are the player's plays.
      bubbleSeat = GameTextData.remark >= 9 ? game.lastColumn : 0;
      if (lower) GameTextData.teamBBubble = GameTextData.teamABubble = false;
      return GameTextData.remarkTexts[GameTextData.remark];
    }
    // This is set before the last three checks, so bubbleSeat changes even when null is returned.
    bubbleSeat = GameTextData.lastPlaySeat;
    if (GameTextData.playBubble)
    {
      if (lower) GameTextData.playBubble = false;
      return GameTextData.callTexts[GameTextData.playCall];
    }
    if (GameTextData.seatBubble)
    {
      if (lower) GameTextData.seatBubble = false;
      return GameTextData.seatRemarkTexts[GameTextData.seatRemark];
    }
    if (GameTextData.tractorBubble)
    {
      if (lower) GameTextData.tractorBubble = false;
      // The player's tractor uses remarkTexts, and any other seat's uses seatRemarkTexts.
      return bubbleSeat == 0 ? GameTextData.remarkTexts[GameTextData.remark] : GameTextData.seatRemarkTexts[GameTextData.seatRemark];
    }
    return null;
  }

  public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int colour, int outlineColour)
  {
    // Four one-pixel offsets in the outline colour form the outline, and the text is drawn over
    // them last.
    g.setColor(outlineColour);
    g.drawString(text, x - 1, y, anchor);
    g.drawString(text, x + 1, y, anchor);
    g.drawString(text, x, y - 1, anchor);
    g.drawString(text, x, y + 1, anchor);
    g.setColor(colour);
    g.drawString(text, x, y, anchor);
  }

  private static String rankName(int rank)
  {
    // Ranks 2 to 10 print as digits. Rank 14 gives RANKS[3] and rank 16 gives RANKS[5].
    return rank <= 10 ? String.valueOf(rank) : RANKS[rank - 11];
  }

  private static void drawCard(Graphics g, Cell card, int x, int y)
  {
    g.setColor(0xFFFFFF);
    g.fillRect(x, y, 18, 30);
    g.setColor(0x000000);
    g.drawRect(x, y, 18, 30);
    // Odd suits and the rank-16 joker are drawn in red.
    g.setColor(((card.suit % 2 == 1) || (card.rank == 16)) ? 0xCC0000 : 0x000000);
    g.drawString(rankName(card.rank), x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
    g.drawString(SUITS[card.suit], x + 2, y + 15, Graphics.TOP | Graphics.LEFT);
  }

  /** Draws a row of cards; anchor 0 starts at x, 1 centres on x, 2 ends at x. */
  private static void drawCards(Graphics g, Vector cards, int x, int y, int anchor)
  {
    // Cards step 12 px and the last one is 18 wide, so a row is n × 12 + 6 wide. For example, with
    // 3 cards and anchor 2 at x = 100, left is 58 and the last card ends at 100.
    int left = x - anchor * (cards.size() * 12 + 6) / 2;
    for (int i = 0; i < cards.size(); i++) drawCard(g, (Cell)cards.elementAt(i), left + i * 12, y);
  }

  protected void paint(Graphics g)
  {
    // paint can run before init has built the game.
    if (game == null) return;
    g.setClip(0, 0, screenWidth, screenHeight);
    g.setFont(textFont);
    g.setColor(0x1E6B34);
    g.fillRect(0, 0, screenWidth, screenHeight);
    MeldPlanner state = game.state;
    if (state.screenId == 12)
    {
      panel.drawMessage(g, "金币" + coins, 0, 40, -1, textFont);
      g.setColor(0xFFFFFF);
      g.drawString("A级 " + rankName(state.primaryValue) + "   B级 " + rankName(state.secondaryValue),
        screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
      String[] items = { "普通模式", "HG模式", "退出" };
      for (int i = 0; i < 3; i++)
      {
        g.setColor(i == menuIndex ? 0xFFF000 : 0xFFFFFF);
        g.drawString((i == menuIndex ? "> " : "") + items[i], screenWidth / 2, 140 + i * 24, Graphics.TOP | Graphics.HCENTER);
      }
      return;
    }
    if (busy)
    {
      g.setColor(0x000000);
      g.fillRect(0, 0, screenWidth, screenHeight);
      // The sprite is drawn only after all three speakers loaded.
      if ((activeSprite != null) && isPaintReady)
      {
        activeSprite.draw(g, spriteImages[speaker], screenWidth / 2 - 32, screenHeight / 2 - 100, 0,
          seatCharacters[SPEAKER_SEATS[speaker]] - 1);
      }
      dialogue.paint(g);
      return;
    }
    // Top line: levels, trump, declaring team and the two scores.
    g.setColor(0xFFFFFF);
    // The declaring team is shown as "-" when there is no declarer yet, A for even seats and B for
    // odd seats. For example, declarer 3 shows B.
    g.drawString("A" + rankName(state.primaryValue) + " B" + rankName(state.secondaryValue) + " 主" + SUITS[state.honorSuit] +
      " 庄" + (state.declarer < 0 ? "-" : (state.declarer % 2 == 0 ? "A" : "B")), 2, 2, Graphics.TOP | Graphics.LEFT);
    g.drawString("A", screenWidth - 84, 2, Graphics.TOP | Graphics.LEFT);
    g.drawString("B", screenWidth - 42, 2, Graphics.TOP | Graphics.LEFT);
    if (digits != null)
    {
      RegionDrawer.create(g).drawText(digits, String.valueOf(game.scoreA), "0123456789", screenWidth - 74, 4, 7, 10, Graphics.TOP | Graphics.LEFT, 0, 0);
      RegionDrawer.create(g).drawText(digits, String.valueOf(game.scoreB), "0123456789", screenWidth - 32, 4, 7, 10, Graphics.TOP | Graphics.LEFT, 0, 0);
    }
    // The full clip is restored before the rest of the table, whatever the digit drawing left.
    g.setClip(0, 0, screenWidth, screenHeight);
    g.setColor(0xFFFFFF);
    // Each other seat's card count is its list plus its buckets: seat 2 at the top, seat 1 on the
    // right and seat 3 on the left.
    g.drawString((columns[2].list.size() + columns[2].totalCount()) + "张", screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
    g.drawString((columns[1].list.size() + columns[1].totalCount()) + "张", screenWidth - 2, 100, Graphics.TOP | Graphics.RIGHT);
    g.drawString((columns[3].list.size() + columns[3].totalCount()) + "张", 2, 100, Graphics.TOP | Graphics.LEFT);
    drawCards(g, state.melds[2], screenWidth / 2, 38, 1);
    drawCards(g, state.melds[1], screenWidth - 2, 118, 2);
    drawCards(g, state.melds[3], 2, 118, 0);
    drawCards(g, state.melds[0], screenWidth / 2, screenHeight / 2 - 10, 1);

    // The player's hand in two rows, marked cards raised, the cursor framed in red.
    Vector hand = handOrder();
    // This rounds up. With 25 cards, 13 go in the first row and card 13 starts the second.
    int perRow = (hand.size() + 1) / 2;
    for (int i = 0; i < hand.size(); i++)
    {
      Cell card = (Cell)hand.elementAt(i);
      int x = 4 + (i % perRow) * 12;
      // Rows are 36 px apart, and a marked card is raised 6 px.
      int y = screenHeight - 72 + (i / perRow) * 36 - (card.marked ? 6 : 0);
      drawCard(g, card, x, y);
      if ((i == cursor) && ((state.gamePhase == 3) || (state.gamePhase == 5)))
      {
        g.setColor(0xFF0000);
        g.drawRect(x - 1, y - 1, 20, 32);
      }
    }
    g.setColor(0xFFF000);
    if (state.gamePhase == 3) g.drawString("选8张底牌 已选" + markedCount(), screenWidth / 2, screenHeight - 92, Graphics.TOP | Graphics.HCENTER);
    if (state.gamePhase == 5) g.drawString("请出牌", screenWidth / 2, screenHeight - 92, Graphics.TOP | Graphics.HCENTER);
    if (state.gamePhase == 10)
    {
      TextPager.drawWrappedText(g, game.prompt + " 确认(*)/取消(#)", 10, screenHeight - 116, screenWidth - 20, Graphics.TOP | Graphics.LEFT, 0xFFF000, textFont);
    }
    String text = bubble(false);
    if ((text != null) && (text.length() > 0))
    {
      // Indexed by bubbleSeat: seat 0 bottom left, seat 1 right, seat 2 top, seat 3 left. The seat
      // is also passed to drawMessage.
      int[] x = { 20, screenWidth - 10, screenWidth / 2, 10 };
      int[] y = { screenHeight - 128, 70, 40, 70 };
      panel.drawMessage(g, text, x[bubbleSeat], y[bubbleSeat], bubbleSeat, textFont);
    }
  }
}
