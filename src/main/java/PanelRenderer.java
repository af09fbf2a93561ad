/*
 * Draws message panels: a brown filled rectangle framed by border tiles, yellow text, and in most
 * layouts a pointer image. The first constructor call loads three border images and two pointer
 * images into static arrays, and every later instance reuses them. drawMessage sizes the panel
 * from the message length in 10-pixel tile steps, places it for the chosen layout, and calls
 * drawPanel. It then draws the text and the pointer on top. drawRotated180 and drawMirrored give
 * the flipped forms of the border and pointer images.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PanelRenderer {

	/**
	 * Slot 0 is the top and bottom edge tile, slot 1 the corner tile, and slot 2 the side tile,
	 * each turned or flipped as needed.
	 */
	private static Image[] borderTiles;
	/** The two pointer images, loaded with the border tiles and shared the same way. */
	private static Image[] pointerImages = null;

	public PanelRenderer() {
		// The null check makes the images load only once per class, not once per instance.
		if (borderTiles == null) {
			borderTiles = new Image[3];
			borderTiles[0] = loadImage("/ts0.png");
			borderTiles[1] = loadImage("/ts1.png");
			borderTiles[2] = loadImage("/ts2.png");
			pointerImages = new Image[2];
			pointerImages[0] = loadImage("/triangle.png");
			pointerImages[1] = loadImage("/triangle_1.png");
		}

	}

	/**
	 * width and height count 10-pixel tiles between the corners. Example: width 4 and height 0
	 * give top edge tiles at x+20 to x+50, a bottom edge at y+25, and no side tiles because the
	 * side loops run zero times.
	 */
	private static void drawPanel(Graphics g, int x, int y, int width, int height) {
		g.setColor(0x8e5c39);
		// The fill is inset 5 pixels from the left and one edge-tile height from the top, so the
		// border tiles drawn next overlap its edges.
		g.fillRect(x + 5, y + borderTiles[0].getHeight(), 40 + width * 10 - 10, 40 + ((height - 1) * 10) - ((borderTiles[0].getHeight()) << 1));

 		for (int i = 0; i < width; i++) {
			g.drawImage(borderTiles[0], x + 20 + i * 10, y, 0);
		}

		for (int i = 0; i < width; i++) {
			// The bottom edge reuses the top tile turned 180 degrees and sits height*10 below
			// y+25.
			PanelRenderer.drawRotated180(g, borderTiles[0], x + 20 + i * 10, y + 25 + height * 10, 0);
		}

		for (int i = 0; i < height; i++) {
			// The left side is the mirrored side tile, so one image serves both sides.
			PanelRenderer.drawMirrored(g, borderTiles[2], x, y + 10 + i * 10, 0);
		}

		for (int i = 0; i < height; i++) {
			g.drawImage(borderTiles[2], x + 20 + width * borderTiles[0].getWidth() + 15, y + 10 + i * 10, 0);
		}

		// The four corners are one tile turned 270, 180, 0 and 90 degrees for top-left,
		// bottom-left, top-right and bottom-right.
		g.drawRegion(borderTiles[1], 0, 0, borderTiles[1].getWidth(), borderTiles[1].getHeight(), Sprite.TRANS_ROT270, x, y, 0);

		PanelRenderer.drawRotated180(g, borderTiles[1], x, y + 20 + (height - 1) * 10, 0);

		g.drawImage(borderTiles[1], x + 20 + width * borderTiles[0].getWidth(), y, 0);

		g.drawRegion(borderTiles[1], 0, 0, borderTiles[1].getWidth(), borderTiles[1].getHeight(), Sprite.TRANS_ROT90, x + 20 + width * borderTiles[0].getWidth(), y + 20 + (height - 1) * 10, 0);

	}

	private static void drawRotated180(Graphics g, Image image, int x, int y, int anchor) {
		// The anchor argument is ignored and 0 is passed, which MIDP treats as TOP|LEFT.
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT180, x, y, 0);
	}

	private static void drawMirrored(Graphics g, Image image, int x, int y, int anchor) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
	}

	/**
	 * On failure it returns a blank 2x2 mutable image, so the drawing code never gets a null
	 * image.
	 */
	private static Image loadImage(String imageName) {
		try {
			return Image.createImage(imageName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Image.createImage(2, 2);
	}

	// layout -1 centres the panel on the screen, 0..3 place it relative to x with a pointer image
	public final void drawMessage(Graphics g, String message, int x, int y, int layout, Font font) {
		g.setFont(font);

		if (layout == -1) {

				int stringwidth;
				// Example: "abc" gives (3+1)*10 = 40 pixels, and a six-character message gives
				// (6+6)*10 = 120.
				if(message.length()<=4) {
					stringwidth = (message.length() + 1) * 10;
				} else {
					stringwidth = (message.length() + 6) * 10;
				}
				int borderwidth = 40;
				// The 40 pixels of corner space are added before centring: with a 240-pixel screen
				// and 40 pixels of text space, startx is 80.
				int startx = (GameCanvas.screenWidth - (stringwidth+borderwidth)) / 2;
				int tilesWide = stringwidth / 10;
				int starty = y;
				int tilesHigh= 0;
				drawPanel(g, startx, starty, tilesWide, tilesHigh);

				g.setColor(0xfff000);
				g.drawString(message, GameCanvas.screenWidth / 2, y + 6, Graphics.HCENTER | Graphics.TOP);
				return;

		} else if (layout == 0) {
			// At most eight characters fit on one row. Lengths up to 4 take (n+1)*10, length 8
			// takes 130, and lengths 5 to 7 take (n+4)*10.
			if(message.length()<=8) {
				int stringwidth;
				if(message.length()<=4) {
					stringwidth = (message.length() + 1) * 10;
				} else {
					if (message.length() == 8) {
						stringwidth = (message.length() + 5) * 10;
					} else {
						stringwidth = (message.length() + 4) * 10;
					}
				}

				int startx = x;
				int tilesWide = stringwidth / 10;
				int starty = y;
				int tilesHigh= 0;
				drawPanel(g, startx, starty, tilesWide, tilesHigh);
 				g.setColor(0xfff000);
				// This works out to startx+20+stringwidth/2, the centre of the panel's
				// stringwidth+40 span.
				g.drawString(message, (startx * 2 + 40 + stringwidth) / 2, y + 6, Graphics.HCENTER | Graphics.TOP);

				// The pointer sits 26 pixels below y, overlapping the panel's bottom edge near its
				// left end.
				g.drawImage(pointerImages[0], x + 12, y + 30 - 4, Graphics.TOP | Graphics.LEFT);

				return;
			} else {
				int stringwidth;
				// Messages here are longer than eight characters, so this test is always true and
				// the panel is 128 pixels wide, which is 12 tiles.
				if(message.length() >= 7) {
						stringwidth = 128;
				} else {
					stringwidth = 115;
				}


				int startx = x;
				int tilesWide = stringwidth / 10;
				// Two extra tile rows make room for a second line, and the panel rises 22 pixels
				// so the second line stays at y+2.
				int starty = y - 22;
				int tilesHigh= 2;
 				drawPanel(g, startx, starty, tilesWide, tilesHigh);
 				g.setColor(0xfff000);
				// The first eight characters go on the top row and the rest on the second.
				g.drawString(message.substring(0,8), x + 12, y-16, Graphics.LEFT|Graphics.TOP);
				g.drawString(message.substring(8,message.length()), x + 12, y+2, Graphics.LEFT|Graphics.TOP);

				// starty+46 puts the pointer at y+24, below the two-row panel.
				g.drawImage(pointerImages[0], x+12, starty + 6 + 30 - 4 + 20 - 6, Graphics.TOP | Graphics.LEFT);

			}
		} else if (layout == 1) {
			if (message.length() <= 8) {
				int stringwidth;
				if (message.length() <= 4) {
					stringwidth = (message.length() + 1) * 10;
				} else {
					if (message.length() == 8) {
						stringwidth = (message.length() + 5) * 10;
					} else {
						stringwidth = (message.length() + 4) * 10;
					}
				}

				// The panel ends 10 pixels left of x, so the whole bubble lies left of the
				// reference point.
				int startx = x - (stringwidth+10);
				int tilesWide = stringwidth / 10;
				int starty = y;
				int tilesHigh= 0;
				drawPanel(g, startx, starty, tilesWide, tilesHigh);
				g.setColor(0xfff000);
				g.drawString(message, (startx * 2 + 40 + stringwidth) / 2, y + 6, Graphics.HCENTER | Graphics.TOP);
				// The mirrored pointer sits 8 pixels inside the panel's right end, at
				// startx+stringwidth+8.
				PanelRenderer.drawMirrored(g,pointerImages[0], startx + stringwidth + 40 - 12 - 20, y + 30 - 4, Graphics.TOP | Graphics.LEFT);

				return;
			} else {
				int stringwidth;
				if(message.length() >= 7) {
					stringwidth = 128;
				} else {
					stringwidth = 115;
				}
				// The two-row form shifts left by a fixed 130 pixels instead of a length-based
				// width.
				int startx = x - (130);
				int tilesWide = stringwidth / 10;
				int starty = y - 22;
				int tilesHigh= 2;

				drawPanel(g, startx, starty, tilesWide, tilesHigh);
				g.setColor(0xfff000);
				g.drawString(message.substring(0,8), x + 12 - 130, y-16, Graphics.LEFT|Graphics.TOP);
				g.drawString(message.substring(8,message.length()), x + 12 - 130, y+2, Graphics.LEFT|Graphics.TOP);

				PanelRenderer.drawMirrored(g,pointerImages[0], startx + stringwidth + 40 - 12 - 20, starty + 6 + 30 - 4 + 20 - 6, Graphics.TOP | Graphics.LEFT);
			}

		} else if (layout == 2) {
			if (message.length() <= 8) {
				int stringwidth;
				if (message.length() <= 4) {
					stringwidth = (message.length() + 1) * 10;
				} else {
					if (message.length() == 8) {
						stringwidth = (message.length() + 5) * 10;
					} else {
						stringwidth = (message.length() + 4) * 10;
					}
				}

				// Centres the panel on x: for a 50-pixel message, startx is x-35.
				int startx = x - (stringwidth / 2 + 10);
				int tilesWide = stringwidth / 10;
				int starty = y;
				int tilesHigh= 0;
				drawPanel(g, startx, starty, tilesWide, tilesHigh);
				g.setColor(0xfff000);
				g.drawString(message, (startx * 2 + 40 + stringwidth) / 2, y + 6, Graphics.HCENTER | Graphics.TOP);
				// imageX is the panel centre minus 10, so the second pointer image is centred when
				// it is 20 pixels wide.
				int imageX = (startx * 2 + 40 + stringwidth - 20) / 2;
				g.drawImage(pointerImages[1], imageX, y + 30 - 4, Graphics.TOP | Graphics.LEFT);

				return;
			} else {
				int stringwidth;
				if(message.length() >= 7) {
					stringwidth = 128;
				} else {
					stringwidth = 115;
				}
				// The two-row centred form shifts left by a fixed 80 pixels.
				int startx = x - (80);
				int tilesWide = stringwidth / 10;
				int starty = y - 22;
				int tilesHigh= 2;

				drawPanel(g, startx, starty, tilesWide, tilesHigh);
				g.setColor(0xfff000);
				g.drawString(message.substring(0,8), x + 12 - 80, y-16, Graphics.LEFT|Graphics.TOP);
				g.drawString(message.substring(8,message.length()), x + 12 - 80, y+2, Graphics.LEFT|Graphics.TOP);

				int imageX = (startx * 2 + 40 + stringwidth - 20) / 2;
				g.drawImage(pointerImages[1], imageX, starty + 6 + 30 - 4 + 20 - 6, Graphics.TOP | Graphics.LEFT);
			}


		} else if (layout == 3) {
			if(message.length()<=8) {
				int stringwidth;
				if(message.length()<=4) {
					stringwidth = (message.length() + 1) * 10;
				} else {
					if (message.length() == 8) {
						stringwidth = (message.length() + 5) * 10;
					} else {
						stringwidth = (message.length() + 4) * 10;
					}
				}

				int startx = x;
				int tilesWide = stringwidth / 10;
				int starty = y;
				int tilesHigh= 0;
				drawPanel(g, startx, starty, tilesWide, tilesHigh);
				g.setColor(0xfff000);
				g.drawString(message, (startx * 2 + 40 + stringwidth) / 2, y + 6, Graphics.HCENTER | Graphics.TOP);
				// Same placement as layout 0, but the pointer is 8 pixels in from the panel's left
				// end instead of 12.
				g.drawImage(pointerImages[0], startx + 40 - 12 - 20, y + 30 - 4, Graphics.TOP | Graphics.LEFT);
				return;
			} else {
				int stringwidth;
				if(message.length() >= 7) {
					stringwidth = 128;
				} else {
					stringwidth = 115;
				}


				int startx = x;
				int tilesWide = stringwidth / 10;
				int starty = y - 22;
				int tilesHigh= 2;


				drawPanel(g, startx, starty, tilesWide, tilesHigh);

 				g.setColor(0xfff000);
				g.drawString(message.substring(0,8), x + 12, y-16, Graphics.LEFT|Graphics.TOP);
				g.drawString(message.substring(8,message.length()), x + 12, y+2, Graphics.LEFT|Graphics.TOP);

				g.drawImage(pointerImages[0], x + 40 - 12 - 20, starty + 6 + 30 - 4 + 20 - 6, Graphics.TOP | Graphics.LEFT);
			}

		}
		// Any layout other than -1 to 3 draws nothing.
		return;
	}
}
