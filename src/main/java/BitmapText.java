/*
 * Draws strings as bitmap-font glyphs taken from a horizontal strip image, and computes anchor
 * offsets for that drawing. drawText looks up each character's position in a charset string, uses
 * it as the glyph's column in the strip, and hands each cell to the subclass-supplied drawSprite.
 * The block's top-left corner comes from computeAnchor, which packs the x and y offsets into one
 * int.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BitmapText {
    protected BitmapText(Graphics graphics) {
        // Kept for subclasses; drawText itself never reads it and leaves all drawing to
        // drawSprite.
        this.graphics = graphics;
    }

    public abstract void drawSprite(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor);

    /**
     * Glyph n is the strip cell starting at source x n*charWidth, and glyphs are spaced
     * charWidth+1 pixels apart. Example: "42" with charset "0123456789" and charWidth 6 draws
     * cells at source x 24 and 12, at drawX and drawX+7.
     */
    public final void drawText(Image image, String text, String charset, int x, int y, int charWidth, int charHeight, int anchor, int reservedFlags, int reservedValue) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(text);
        int length = buffer.length();
        while (length < 0) {
            buffer.insert(0, "0");
            ++length;
        }
        String padded = buffer.toString();
        length = padded.length();
        // The block is length*charWidth+1 wide, e.g. 5 glyphs of 7 pixels make 36, and the packed
        // result is split back into x (high half) and y (low half).
        int offset = BitmapText.computeAnchor(anchor, 0, length * charWidth + 1, charHeight);
        int drawX = x - (offset >> 16);
        int drawY = y - (offset & 65535);
        int index = 0;
        while (index < length) {
            int glyph;
            // characters missing from the charset are skipped but still advance the cursor
            if ((glyph = charset.indexOf(padded.charAt(index))) != -1) {
                this.drawSprite(image, glyph * charWidth, 0, charWidth, charHeight, 0, drawX, drawY, 0);
            }
            ++index;
            drawX += charWidth + 1;
        }
    }

    // returns the anchor offset packed as (x << 16 | y)
    public static int computeAnchor(int anchor, int transform, int width, int height) {
        int offsetX = 0;
        int offsetY = 0;
        // Sprite transforms with bit 4 set, the 90 and 270 degree rotations, swap width and height
        // before the offsets are taken.
        if ((transform & 4) != 0) {
            int swap = width;
            width = height;
            height = swap;
        }
        if ((anchor & Graphics.BASELINE) != 0) {
            throw new IllegalArgumentException();
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            offsetX = width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            offsetX = width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            offsetY = height >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            offsetY = height;
        }
        // Example: HCENTER|BOTTOM with width 41 and height 8 gives 20<<16|8, so callers shift left
        // by 20 and up by 8; unpacking works only while both offsets fit in 16 bits.
        return offsetX << 16 | offsetY;
    }

    Graphics graphics;
}
