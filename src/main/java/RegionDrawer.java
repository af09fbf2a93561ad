/*
 * Draws a w×h region of an image at (dx, dy), moved back by an offset from
 * BitmapText.computeAnchor: its high 16 bits give the x shift, and its low 16 bits, read as a
 * signed short, give the y shift.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RegionDrawer extends BitmapText {

    private RegionDrawer(Graphics g) {
        super(g);
    }

    public static RegionDrawer create(Graphics graphics) {
        return new RegionDrawer(graphics);
    }

    public final void drawSprite(Image image, int x, int y, int w, int h, int rotation, int dx, int dy, int anchor) {
        int mapped = BitmapText.computeAnchor(0, 0, w, h);
        graphics.drawRegion(image, x, y, w, h, 0, dx - (mapped >>> 16 & 0xFFFF), dy - (short)mapped, Graphics.TOP | Graphics.LEFT);
    }
}
