/**
 * Message flags and their texts. A flag up asks GameCanvas for a speech bubble: playBubble shows
 * callTexts[playCall], claimBubble callTexts[claimCall], teamABubble, teamBBubble and pointsBubble
 * remarkTexts[remark], seatBubble seatRemarkTexts[seatRemark], and tractorBubble remarkTexts from
 * seat 0, else seatRemarkTexts. Suit texts run spades, hearts, clubs, diamonds (suits 2, 3, 0, 1).
 */
public final class GameTextData {

	public static boolean playBubble = false;
	public static boolean teamABubble = false;
	public static boolean teamBBubble = false;
	public static boolean pointsBubble = false;
	public static boolean seatBubble = false;
	public static boolean claimBubble = false;
	public static boolean tractorBubble = false;

	public static int playCall = 0;
	public static byte remark = 0;
	public static byte seatRemark = 0;
	public static byte claimCall = 0;

	/** the seat whose accepted play raised playBubble, seatBubble or tractorBubble */
	public static int lastPlaySeat = 0;

	/**
	 * Entries 16 and 17 are empty, and GameCanvas draws no bubble for empty text.
	 */
	public static final String[] callTexts = {
		"出张黑桃", "出张红桃", "出张梅花", "出张方块",
		"黑桃对子", "红桃对子", "梅花对子", "方块对子",
		"出张主牌", "主牌对子",
		"我亮黑桃", "我亮红桃", "我亮梅花", "我亮方块",
		"跟一张", "跟一对", "", "", "没有对子了", "跟牌"
	};

	/**
	 * Texts from 9 up are claims made while dealing, said from game.lastColumn's seat. The player
	 * says the rest.
	 */
	public static final String[] remarkTexts = {
		"我们抢到分了", "这分归我们", "", "", "主牌毙了", "对王出手",
		"拖拉机", "甩牌", "看我的王", "我反主", "我来反主", "我亮无主"
	};

	/**
	 * Indexed by seatRemark; entry 2 is empty and shows no bubble.
	 */
	public static final String[] seatRemarkTexts = { "毙了", "拖拉机", "", "对王出手" };

	/**
	 * Row c holds character c's lines beside the player, row c + 11 as an opponent; three
	 * variants each. Rows of characters that sit at no seat stay null.
	 */
	public static String[][] dialogueHG = new String[22][];
	public static String[][] dialoguePlain = new String[22][];

	static {
		dialogueHG[0] = new String[] { "好，下一局继续。", "牌局还长着呢。", "再来一局吧！" };
		dialogueHG[2] = new String[] { "搭档，配合得不错。", "下一局看我的。", "这手牌真有意思。" };
		dialogueHG[12] = new String[] { "你们别太得意。", "下局换我们赢。", "再来，谁怕谁。" };
		dialogueHG[14] = new String[] { "这局打得真快。", "我还没热身呢。", "牌运总会转的。" };
		dialoguePlain[0] = new String[] { "我们接着打。", "这局收工。", "休息一下再来。" };
		dialoguePlain[2] = new String[] { "记得留好主牌。", "分数要抓紧。", "多看看底牌。" };
		dialoguePlain[12] = new String[] { "下局不会让你。", "牌不错嘛。", "还要再来吗？" };
		dialoguePlain[14] = new String[] { "算你们运气好。", "好戏在后头。", "继续，继续。" };
	}
}
