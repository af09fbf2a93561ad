/*
 * Lays out dialogue text into lines for a 50-pixel box, reveals it on screen one character per
 * frame, and steps a dialogue sequence forward on each confirm press. layoutText() fills lines and
 * resets the reveal position. paint() draws the current page and advances selectedLine, charIndex
 * and charOffset. update() reads those same fields to finish or turn a page, then lays out the
 * next speaker's text from shared GameCanvas state; at the end it saves coins and switches the
 * screen. The static wrapLines(), drawWrappedText() and textHeight() wrap text by pixel width and
 * delimiters, separately from any instance.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextPager {

	GameCanvas owner;

	/**
	 * The clip size set here is what paint() restores when it finishes.
	 */
	public TextPager(int clipWidth, int clipHeight, GameCanvas owner, boolean flag) {
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.owner = owner;
	}

	public TextPager() {
	}

	public final void layoutText(int x, int y, int width, int height, Font font, String text, int textColor,
			Image image) {
		// Only y, width and font come from the arguments; the left edge is fixed at 6, the box
		// height at 50 and the colour at white.
		this.width = width;
		this.textX = 6;
		this.textY = y;
		this.height = 50;
		this.font = font;
		this.textColor = 0xFFFFFF;
		this.lineY = y + 4;
		this.topPadding = 0;
		int n;
		// Earlier lines are dropped before the new text is split.
		if (this.lines != null) {
			for (n = 0; n < this.lines.length; ++n) {
				this.lines[n] = null;
			}

			this.lines = null;
		}

		Vector lineList = new Vector();
		StringBuffer textBuffer = new StringBuffer(text);
		int lineWidth = 0;
		this.lineCount = 0;
		// n becomes the usable width: width minus 5, rounded down to a whole number of the
		// reference wide character's width. Width 234 with a 12-pixel character gives 229 - 1 =
		// 228.
		n = width - 5 - (width - 5) % font.charWidth('媛');
		StringBuffer lineBuffer = new StringBuffer();

		for (int i = 0; i < textBuffer.length(); ++i) {
			char ch;
			// Carriage returns (13) are skipped.
			if ((ch = textBuffer.charAt(i)) != 13) {
				// A line feed (10) fills the line with spaces until at most one space width
				// remains, which normally lets the width check below end the line.
				if (ch == 10) {
					// pad the rest of the line with spaces
					while (n - lineWidth > font.charWidth(' ')) {
						lineBuffer.append(' ');
						lineWidth += font.charWidth(' ');
					}
				} else {
					lineBuffer.append(ch);
					lineWidth += font.charWidth(ch);
				}
			}

			// A line ends once less than one reference character still fits, or at the text's last
			// character; empty text yields no lines.
			if ((n - lineWidth) < font.charWidth('媛') || i == textBuffer.length() - 1) {
				lineList.addElement(new String(lineBuffer));
				// Deleting up to the capacity clears the whole buffer, since the end is clamped to
				// the length.
				lineBuffer.delete(0, lineBuffer.capacity());
				lineWidth = 0;
				++this.lineCount;
			}
		}

		textBuffer.delete(0, textBuffer.length());
		// Each line takes the font height plus 2, plus 6 pixels and the padding: three lines of a
		// 16-pixel font give 18 * 3 + 6 = 60.
		this.contentHeight = (font.getHeight() + 2) * this.lineCount + 4 + this.topPadding + 2;
		// Page size in whole lines: a 16-pixel font gives 50 / 18 = 2.
		this.linesPerPage = 50 / (font.getHeight() + 2);
		this.firstLine = 0;
		this.lines = new String[this.lineCount];

		for (n = 0; n < this.lineCount; ++n) {
			this.lines[n] = (String) lineList.elementAt(n);
		}

		lineList.removeAllElements();
		System.gc();

		// selectedLine 0 starts the reveal from the first line.
		this.selectedLine = 0;
		this.charOffset = 0;
		this.charIndex = 0;
	}

	/**
	 * Called on a confirm key. Pages through the current text first, then steps speakerSequence,
	 * then ends the scene. The two branches differ only in limit table, dialogue set and save
	 * call.
	 */
	public final void update(boolean hgMode) {
		if (hgMode) {
			// While text is still unrevealed, a page boundary with lines left turns the page;
			// otherwise the rest of the page is revealed at once. With 5 lines, 2 per page,
			// firstLine 0 and selectedLine 1, one press sets selectedLine to 2 and the next sets
			// firstLine to 2.
			if (selectedLine < lineCount) {
				if (selectedLine == this.firstLine + this.linesPerPage) {
					this.firstLine += this.linesPerPage;
				} else {
					this.selectedLine = this.lineCount < this.firstLine + this.linesPerPage ? this.lineCount
							: this.firstLine + this.linesPerPage;
				}
				this.charOffset = 0;
				this.charIndex = 0;
			} else if (GameCanvas.dialogueStep < GameCanvas.hgSteps[GameCanvas.handResult]) {
				if (GameCanvas.dialogueStep == 0) {
					// A text variant from 0 to 2 is picked at the first step and kept for the rest
					// of the scene.
					randomIndex = nextRandom(3);
				}
				// Incremented before reading, so speakerSequence[0] is never used as a step.
				GameCanvas.dialogueStep++;
				// Step value 0 keeps the current sprite and speaker and shows seat 0's line, and 1
				// shows the partner with seat 2's line. Values 2 and 3 show opponents with seats 1
				// and 3, whose entries sit 11 rows further into the table.
				if (GameCanvas.speakerSequence[GameCanvas.dialogueStep] == 0) {
					owner.dialogue.layoutText(6, GameCanvas.screenHeight >> 1, GameCanvas.screenWidth - 6, 50,
							GameCanvas.textFont, GameTextData.dialogueHG[GameCanvas.seatCharacters[0]][randomIndex], 0xFFFFFF, null);
				} else if (GameCanvas.speakerSequence[GameCanvas.dialogueStep] == 1) {
					owner.activeSprite = GameCanvas.partnerSprite;
					GameCanvas.speaker = 0;
					owner.dialogue.layoutText(6, GameCanvas.screenHeight >> 1, GameCanvas.screenWidth - 6, 50,
							GameCanvas.textFont, GameTextData.dialogueHG[GameCanvas.seatCharacters[2]][randomIndex], 0xFFFFFF, null);
				} else if (GameCanvas.speakerSequence[GameCanvas.dialogueStep] == 2) {
					owner.activeSprite = GameCanvas.opponentSprites[0];
					GameCanvas.speaker = 1;
					owner.dialogue.layoutText(6, GameCanvas.screenHeight >> 1, GameCanvas.screenWidth - 6, 50,
							GameCanvas.textFont, GameTextData.dialogueHG[GameCanvas.seatCharacters[1]+11][randomIndex], 0xFFFFFF, null);
				} else if (GameCanvas.speakerSequence[GameCanvas.dialogueStep] == 3) {
					owner.activeSprite = GameCanvas.opponentSprites[1];
					GameCanvas.speaker = 2;
					owner.dialogue.layoutText(6, GameCanvas.screenHeight >> 1, GameCanvas.screenWidth - 6, 50,
							GameCanvas.textFont, GameTextData.dialogueHG[GameCanvas.seatCharacters[3]+11][randomIndex], 0xFFFFFF, null);
				} else {
					// Any other value switches to the second opponent without laying out new text,
					// so only the reveal counters below restart.
					owner.activeSprite = GameCanvas.opponentSprites[1];
					GameCanvas.speaker = 2;
				}
				// These are reset here as well because the last branch above does not call
				// layoutText.
				this.selectedLine = 0;
				this.charOffset = 0;
				this.charIndex = 0;
			} else {
				// With the steps used up, the scene ends.
				GameCanvas.busy = false;
				if (owner.isPaintReady) {
					owner.releaseResources();
				}

				// Coins gain sideTotal when side 1 ends with 0 to 79, or side 0 with 80 or more.
				// For example, side 0 at 95 adds 95, while side 0 at 70 adds nothing.
				if (GameEngine.sideIndex == 1 && GameEngine.sideTotal >= 0
						&& GameEngine.sideTotal < 80 || GameEngine.sideIndex == 0
						&& GameEngine.sideTotal >= 80) {
					GameCanvas.coins += GameEngine.sideTotal;
				}

				// The coin total is written and stored with saveHG in this branch, and with save
				// in the other.
				RecordWriter recordWriter = new RecordWriter();
				recordWriter.open();
				recordWriter.write(GameCanvas.coins);
				recordWriter.saveHG();

				// Screen 12 is selected before the owner is disposed.
				this.owner.game.state.screenId = 12;
				this.owner.dispose();
			}
		}
		else {
			// Same flow as above, using the plainSteps limits and dialoguePlain text.
			if (selectedLine < lineCount) {
				if (selectedLine == this.firstLine + this.linesPerPage) {
					this.firstLine += this.linesPerPage;
				} else {
					this.selectedLine = this.lineCount < this.firstLine + this.linesPerPage ? this.lineCount
							: this.firstLine + this.linesPerPage;
				}
				this.charOffset = 0;
				this.charIndex = 0;
			} else if (GameCanvas.dialogueStep < GameCanvas.plainSteps[GameCanvas.handResult]) {
				if (GameCanvas.dialogueStep == 0) {
					randomIndex = nextRandom(3);
				}
				GameCanvas.dialogueStep++;
				if (GameCanvas.speakerSequence[GameCanvas.dialogueStep] == 0) {
					owner.dialogue.layoutText(6, GameCanvas.screenHeight >> 1, GameCanvas.screenWidth - 6, 50,
							GameCanvas.textFont, GameTextData.dialoguePlain[GameCanvas.seatCharacters[0]][randomIndex], 0xFFFFFF, null);
				} else if (GameCanvas.speakerSequence[GameCanvas.dialogueStep] == 1) {
					owner.activeSprite = GameCanvas.partnerSprite;
					GameCanvas.speaker = 0;
					owner.dialogue.layoutText(6, GameCanvas.screenHeight >> 1, GameCanvas.screenWidth - 6, 50,
							GameCanvas.textFont, GameTextData.dialoguePlain[GameCanvas.seatCharacters[2]][randomIndex], 0xFFFFFF, null);
				} else if (GameCanvas.speakerSequence[GameCanvas.dialogueStep] == 2) {
					owner.activeSprite = GameCanvas.opponentSprites[0];
					GameCanvas.speaker = 1;
					owner.dialogue.layoutText(6, GameCanvas.screenHeight >> 1, GameCanvas.screenWidth - 6, 50,
							GameCanvas.textFont, GameTextData.dialoguePlain[GameCanvas.seatCharacters[1]+11][randomIndex],0xFFFFFF, null);
				} else if (GameCanvas.speakerSequence[GameCanvas.dialogueStep] == 3) {
					owner.activeSprite = GameCanvas.opponentSprites[1];
					GameCanvas.speaker = 2;
					owner.dialogue.layoutText(6, GameCanvas.screenHeight >> 1, GameCanvas.screenWidth - 6, 50,
							GameCanvas.textFont, GameTextData.dialoguePlain[GameCanvas.seatCharacters[3]+11][randomIndex], 0xFFFFFF, null);
				} else {
					owner.activeSprite = GameCanvas.opponentSprites[1];
					GameCanvas.speaker = 2;
				}

				this.selectedLine = 0;
				this.charOffset = 0;
				this.charIndex = 0;
			} else {
				GameCanvas.busy = false;
				if (owner.isPaintReady)
					owner.releaseResources();

				if (GameEngine.sideIndex == 1 && GameEngine.sideTotal >= 0
						&& GameEngine.sideTotal < 80 || GameEngine.sideIndex == 0
						&& GameEngine.sideTotal >= 80) {
					GameCanvas.coins += GameEngine.sideTotal;
				}

				RecordWriter recordWriter = new RecordWriter();
				recordWriter.open();
				recordWriter.write(GameCanvas.coins);
				recordWriter.save();

				this.owner.game.state.screenId = 12;
				this.owner.dispose();
			}
		}
		// Key states are cleared after every branch.
		GameCanvas.clearKeyStates();
	}

	public final void paint(Graphics graphics) {
		graphics.setClip(this.textX, this.textY, this.width, this.height);
		graphics.setFont(this.font);
		graphics.setColor(this.textColor);
		int line = this.firstLine;

		// Draws lines from firstLine for up to one page, never past the last line. Lines above
		// selectedLine are drawn whole, and drawing stops at the selected line, so lines below it
		// stay hidden.
		while (line < this.firstLine + this.linesPerPage && line <= this.lineCount - 1) {
			int lineTop = this.lineY + this.font.getHeight() * (line - this.firstLine);
			if (this.selectedLine != line) {
				GameCanvas.drawOutlinedText(graphics, this.lines[line], this.textX, lineTop, 0, 16777215, 0);
				line++;
			} else {
				// typewriter effect: reveal the selected line one character per frame
				this.charOffset += this.font.charWidth(this.lines[line].charAt(this.charIndex));
				// Clipping to charOffset pixels shows only the revealed part of the line.
				graphics.setClip(this.textX, lineTop, this.charOffset, this.font.getHeight());
				GameCanvas.drawOutlinedText(graphics, this.lines[line], this.textX, lineTop, 0, 16777215, 0);
				graphics.setClip(this.textX, this.textY, this.width, this.height);
				this.charIndex++;

				// Spaces that follow are revealed in the same frame, so they take no extra frames.
				while (this.charIndex < this.lines[line].length()) {
					if (this.lines[line].charAt(this.charIndex) != 32) {
						break;
					}

					this.charOffset += this.font.charWidth(this.lines[line].charAt(this.charIndex));
					this.charIndex++;
				}

				// At the end of a line, the next line starts revealing on later frames; turning
				// the page is left to update().
				if (this.charIndex == this.lines[line].length()) {
					++this.selectedLine;
					this.charOffset = 0;
					this.charIndex = 0;
				}
				break;
			}
		}

		// Restores the clip passed to the constructor.
		graphics.setClip(0, 0, this.clipWidth, this.clipHeight);
	}
	
	/**
	 * The remainder of nextInt lies in -(limit-1)..limit-1, and abs maps it to 0..limit-1; for
	 * example, -7 % 3 = -1 gives 1.
	 */
	private int nextRandom(int limit) {
        int randomValue = random.nextInt() % limit;
        return Math.abs(randomValue);
    }

	private int textX;

	private int textY;

	private int width;

	private int height;

	private int lineY;

	private int clipWidth;

	private int clipHeight;

	int firstLine;

	int lineCount;

	int linesPerPage;

	String[] lines = null;

	private int contentHeight;

	private int topPadding;

	private Font font = null;

	private int textColor;

	int selectedLine;

	int charOffset;

	int charIndex;

	/**
	 * Static, so the variant chosen by one instance is shared by all instances.
	 */
	private static int randomIndex;
	
	private Random random = new Random();

	public static void drawWrappedText(Graphics graphics, String text, int x, int y, int maxWidth, int anchor, int color,
			Font font) {
		graphics.setFont(font);
		graphics.setColor(color);
		Vector lines = wrapLines(text, graphics.getFont(), maxWidth, " ,?!");

		for (int i = 0; i < lines.size(); ++i) {
			// Line i is drawn i font heights below y, plus the shared GameCanvas.scrollOffset.
			graphics.drawString((String) lines.elementAt(i), x,
					y + graphics.getFont().getHeight() * i + GameCanvas.scrollOffset, anchor);
		}

	}

	/**
	 * The total pixel height of the wrapped text.
	 */
	public static int textHeight(String text, Font font, int maxWidth) {
		// Uses the same delimiters as drawWrappedText, so it measures what that method draws.
		Vector lines = wrapLines(text, font, maxWidth, " ,?!");
		return lines.size() * font.getHeight();
	}

	public static Vector wrapLines(String text, Font font, int maxWidth, String delimiters) {
		Vector lines = new Vector();
		// The previous line's length, used as the first guess for the next break; it starts at 1.
		int lastEnd = 1;

		try {
			while (!text.equals("")) {
				int end;
				// A newline ends the line when the text before it fits, and a leading newline
				// gives an empty line. No newline, or too-wide text before it, leads to the width
				// search.
				if ((end = text.indexOf("\n")) > 0 && font.stringWidth(text.substring(0, end)) > maxWidth) {
					end = -1;
				}

				if (end == -1) {
					// Remaining text that is shorter than the previous line and narrow enough is
					// taken whole.
					if (lastEnd > text.length() && font.stringWidth(text) <= maxWidth) {
						end = text.length();
					} else {
						// The search starts inside the remaining text.
						lastEnd = Math.min(lastEnd, text.length() - 1);
						int step;
						// The search moves down from the guess if that prefix is too wide, and up
						// otherwise.
						if (font.stringWidth(text.substring(0, lastEnd)) > maxWidth) {
							step = -1;
						} else {
							step = 1;
						}

						end = lastEnd;
						if (lastEnd < text.length()) {
							// move the break until the line is the widest that still fits
							while (true) {
								// Stops at the widest prefix that fits, where one more character
								// would not fit, or at the end of the text.
								if (font.stringWidth(text.substring(0, end)) > maxWidth
										|| font.stringWidth(text.substring(0, end + 1)) <= maxWidth) {
									end += step;
									if (end == text.length()) {
										break;
									}
									continue;
								}
								break;
							}
						}
					}

					// The break backs off to just after the last delimiter: with 'hello wor'
					// fitting, it moves from 9 to 6, giving 'hello ' and then 'world'.
					if (!delimiters.equals("")) {
						int savedEnd = end;
						if (end < text.length()) {
							do {
								if (delimiters.indexOf(text.substring(end - 1, end)) != -1) {
									break;
								}
							} while (--end != 0);

							// no delimiter found: keep the width-based break
							if (end == 0) {
								end = savedEnd;
							}
						}
					}
				}

				lastEnd = end;
				lines.addElement(text.substring(0, end));
				if (end == text.length()) {
					text = "";
				} else {
					String rest;
					// A newline right at the break is dropped so the next line does not start with
					// it.
					if ((rest = text.substring(end)).substring(0, 1).equals("\n")) {
						rest = rest.substring(1);
					}

					text = rest;
				}
			}
		} catch (Exception e) {
		}

		// Any exception stops wrapping, and the lines found so far are returned.
		return lines;
	}
}
