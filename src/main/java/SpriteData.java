/*
 * Loads a sprite description from a binary stream and draws its frames from an array of images.
 * load() fills a region table that names an image and a rectangle for each region, per-frame part
 * lists that place regions with mirror flags and offsets, optional per-frame boxes with their
 * reflected copies, and part groups. drawFrame() walks one frame's parts and looks each region up
 * in the shared table. It draws the region either by clipping the whole image or through
 * drawRegion with a mirror transform. draw() picks a vertical offset by character index before
 * calling drawFrame(). load() must run before any drawing, since the tables start out null.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteData {
    /**
     * Entry count of each part group, one byte each.
     */
    byte[] partCounts;
    /**
     * Per group, pairs of (short value, signed byte value), so two shorts per entry.
     */
    short[][] partTable;
    /**
     * Five shorts per region: image index, source x, source y, width, height; region r starts at r
     * * 5.
     */
    private short[] regionTable;
    /**
     * Per frame, four shorts per part: region index, transform flags (bit 0 mirrors x, bit 1
     * mirrors y), x offset, y offset.
     */
    private short[][] frameParts;
    int offsetX;
    int offsetY;
    int frame;

    /**
     * Four-byte boxes per frame, allocated according to the load mode; each mirrored array holds
     * its boxes reflected about zero.
     */
    private byte[][] srcMirroredBoxes;
    private byte[][] dstMirroredBoxes;
    private byte[][] srcBoxes;
    private byte[][] dstBoxes;

    public final void load(DataInputStream input) {
        try {
            // Mode 1 loads srcBoxes, mode 2 dstBoxes and mode 3 both; any other value reads no box
            // bytes and the box arrays stay null.
            byte mode = input.readByte();
            // The second header byte is read and discarded.
            input.readByte();

            int regionCount = input.readUnsignedShort();
            this.regionTable = new short[regionCount * 5];

            for (int i = 0; i < regionCount; i++) {
                // Unsigned 16-bit values are narrowed to short, so values above 32767 are stored
                // as negative numbers.
                this.regionTable[i * 5 + 0] = (short) input.readUnsignedShort();
                this.regionTable[i * 5 + 1] = (short) input.readUnsignedShort();
                this.regionTable[i * 5 + 2] = (short) input.readUnsignedShort();
                // Width and height each come from a single unsigned byte, 0 to 255.
                this.regionTable[i * 5 + 3] = (short) (input.readUnsignedByte() & 0xFF);
                this.regionTable[i * 5 + 4] = (short) (input.readUnsignedByte() & 0xFF);
            }

            int frameCount = input.readUnsignedShort();
            this.frameParts = new short[frameCount][];      
            switch (mode) {
                case 1:
                    this.srcBoxes = new byte[frameCount][];
                    this.srcMirroredBoxes = new byte[frameCount][];
                    break;
                case 2:
                    this.dstBoxes = new byte[frameCount][];
                    this.dstMirroredBoxes = new byte[frameCount][];
                    break;
                case 3:
                    this.srcBoxes = new byte[frameCount][];
                    this.dstBoxes = new byte[frameCount][];
                    this.srcMirroredBoxes = new byte[frameCount][];
                    this.dstMirroredBoxes = new byte[frameCount][];
                    break;
            }

            for (int i = 0; i < frameCount; i++) {
                switch (mode) {
                    case 1:
                        this.srcBoxes[i] = new byte[4];
                        this.srcMirroredBoxes[i] = new byte[4];
                        input.readFully(this.srcBoxes[i], 0, 4);
                        // The mirrored boxes of all frames are filled once, after the last frame's
                        // box is read. Elements 0 and 2 swap and change sign, while elements 1 and
                        // 3 are copied, so {-5, 0, 10, 8} becomes {-10, 0, 5, 8}. With zero frames
                        // this never runs.
                        if (i == frameCount - 1) {
                            for (int j = 0; j < this.srcBoxes.length; j++) {
                                this.srcMirroredBoxes[j][0] = (byte) (-this.srcBoxes[j][2]);
                                this.srcMirroredBoxes[j][2] = (byte) (-this.srcBoxes[j][0]);
                                this.srcMirroredBoxes[j][1] = this.srcBoxes[j][1];
                                this.srcMirroredBoxes[j][3] = this.srcBoxes[j][3];
                            }
                        }
                        break;
                    case 2:
                        this.dstBoxes[i] = new byte[4];
                        this.dstMirroredBoxes[i] = new byte[4];
                        input.readFully(this.dstBoxes[i], 0, 4);
                        // Same reflection as in mode 1, applied to dstBoxes.
                        if (i == frameCount - 1) {
                            for (int j = 0; j < this.dstBoxes.length; j++) {
                                this.dstMirroredBoxes[j][0] = (byte) (-this.dstBoxes[j][2]);
                                this.dstMirroredBoxes[j][2] = (byte) (-this.dstBoxes[j][0]);
                                this.dstMirroredBoxes[j][1] = this.dstBoxes[j][1];
                                this.dstMirroredBoxes[j][3] = this.dstBoxes[j][3];
                            }
                        }
                        break;
                    case 3:
                        this.srcBoxes[i] = new byte[4];
                        this.srcMirroredBoxes[i] = new byte[4];
                        // In mode 3, each frame's src box comes before its dst box in the stream.
                        input.readFully(this.srcBoxes[i], 0, 4);
                        this.dstBoxes[i] = new byte[4];
                        this.dstMirroredBoxes[i] = new byte[4];
                        input.readFully(this.dstBoxes[i], 0, 4);
                        if (i == frameCount - 1) {
                            for (int j = 0; j < this.srcBoxes.length; j++) {
                                this.srcMirroredBoxes[j][0] = (byte) (-this.srcBoxes[j][2]);
                                this.srcMirroredBoxes[j][2] = (byte) (-this.srcBoxes[j][0]);
                                this.srcMirroredBoxes[j][1] = this.srcBoxes[j][1];
                                this.srcMirroredBoxes[j][3] = this.srcBoxes[j][3];
                                this.dstMirroredBoxes[j][0] = (byte) (-this.dstBoxes[j][2]);
                                this.dstMirroredBoxes[j][2] = (byte) (-this.dstBoxes[j][0]);
                                this.dstMirroredBoxes[j][1] = this.dstBoxes[j][1];
                                this.dstMirroredBoxes[j][3] = this.dstBoxes[j][3];
                            }
                        }
                        break;
                }
                // The part list follows the same frame's boxes; each part is one big-endian short,
                // then three signed bytes.
                int partsCount = input.readUnsignedByte();
                this.frameParts[i] = new short[partsCount << 2];
                for (int j = 0; j < partsCount << 2; j++) {
                    if (j % 4 == 0) {
                        this.frameParts[i][j] = input.readShort();
                    } else {
                        this.frameParts[i][j] = input.readByte();
                    }
                }
            }

            // Part groups follow all frames: an unsigned short count, then per group a byte count
            // and that many (short, signed byte) pairs.
            int partGroupCount = input.readUnsignedShort();
            this.partCounts = new byte[partGroupCount];
            this.partTable = new short[partGroupCount][];
            for (int i = 0; i < partGroupCount; i++) {
                int partCount = input.readUnsignedByte();
                this.partCounts[i] = (byte) partCount;
                this.partTable[i] = new short[partCount << 1];
                for (int j = 0; j < partCount << 1; j++) {
                    if (j % 2 == 0) {
                        this.partTable[i][j] = input.readShort();
                    } else {
                        this.partTable[i][j] = input.readByte();
                    }
                }
            }

            // Closing happens only after the last table; an exception before this point is
            // printed, and the tables keep whatever was read.
            input.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    

    /**
     * Characters 3 and 4 are drawn 10 pixels lower, 5 and 6 five pixels lower, and 0–2 and 7–9 at
     * y unchanged. Any other index prints a message and draws nothing. No flipping is requested.
     */
    public final void draw(Graphics graphics, Image[] bitmaps, int x, int y, int frameIndex, int characterIndex) {
    	switch (characterIndex) {
        case 0:
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;
        case 1:
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;
        case 2:
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;
        case 3:
            y = y + 10;
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;
        case 4:
            y = y + 10;
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;
        case 5:
            y = y + 5;
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;
        case 6:
            y = y + 5;
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;    
        case 7:
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;    
        case 8:
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;
        case 9:
            drawFrame(graphics, bitmaps, x, y, frameIndex, false, false);
            break;
        default:
            System.out.println("人名索引超界");
            break;
    }
    }

    public final void drawFrame(Graphics graphics, Image[] bitmaps, int x, int y, int frameIndex, boolean flipX, boolean flipY) {
        short[] frame = this.frameParts[frameIndex];
        short[] regionData = this.regionTable;
        for (int n = 0, limit = frame.length; n < limit; n += 4) {
            // The region index is read unsigned and multiplied by five to find its row in
            // regionTable.
            int cell = ((frame[n] & 0xFFFF) * 5);
            // Only the low byte of the flag short is used; bits 0 and 1 select mirroring.
            int tx = frame[n + 1] & 0xFF;
            int bitmapIndex = regionData[cell];
            short srcX = regionData[cell + 1];
            short srcY = regionData[cell + 2];
            short w = regionData[cell + 3];
            short h = regionData[cell + 4];
            boolean mirrorX = (tx & 1) != 0;
            boolean mirrorY = (tx & 2) != 0;
            int destX = x + frame[n + 2];
            int destY = y + frame[n + 3];
            // A mirrored part moves left by its width, or up by its height, so its stored offset
            // marks the far edge: offset 4, width 16 and mirror x give destX = x - 12.
            destX -= mirrorX ? w : 0;
            destY -= mirrorY ? h : 0;
            int finalTx;
            // finalTx ends as 0 for none, 1 for mirror x, 2 for mirror y and 3 for both.
            if (!mirrorX && !mirrorY) {
                finalTx = 0;
            } else if (mirrorX && !mirrorY) {
                finalTx = 1;
            } else if (!mirrorX && mirrorY) {
                finalTx = 2;
            } else {
                finalTx = 3;
            }
            Image bitmap = bitmaps[bitmapIndex];

            // anchor offsets; the anchor used here is always top-left
            int anchor = Graphics.TOP | Graphics.LEFT;
            int anchorX = 0;
            int anchorY = 0;
            // Each case gives the offset from an anchor point to the region's top-left corner; for
            // example, HCENTER|VCENTER uses half the width and half the height.
            switch (anchor) {
                case Graphics.HCENTER | Graphics.VCENTER:
                    anchorX = w >> 1;
                    anchorY = h >> 1;
                    break;
                case Graphics.VCENTER | Graphics.LEFT:
                    anchorY = h >> 1;
                    break;
                case Graphics.VCENTER | Graphics.RIGHT:
                    anchorX = w;
                    anchorY = h >> 1;
                    break;
                case Graphics.TOP | Graphics.HCENTER:
                    anchorX = w >> 1;
                    break;
                case Graphics.TOP | Graphics.RIGHT:
                    anchorX = w;
                    break;
                case Graphics.BOTTOM | Graphics.HCENTER:
                    anchorX = w >> 1;
                    anchorY = h;
                    break;
                case Graphics.BOTTOM | Graphics.LEFT:
                    anchorY = h;
                    break;
                case Graphics.BOTTOM | Graphics.RIGHT:
                    anchorX = w;
                    anchorY = h;
                    break;
                default:
                    break;
            }

            // Unmirrored parts are drawn by clipping the whole image to the region; the full-screen
            // clip is restored after each part.
            graphics.setClip(destX - anchorX, destY - anchorY, w, h);
            if (finalTx == 0) {
                // Drawing the whole image shifted by (-srcX, -srcY) puts the region's top-left
                // corner at (destX, destY), and the clip set above hides the rest of the image.
                graphics.drawImage(bitmap, destX - srcX - anchorX, destY - srcY - anchorY, 0);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            } else {
                // map to the Sprite transform constants
                if (finalTx == 2) {
                    finalTx = 1;
                } else if (finalTx == 1) {
                    finalTx = 2;
                }
                // An exception from drawRegion, such as one for a region outside the image, is
                // ignored and the part is not drawn.
                try {
                    graphics.drawRegion(bitmap, srcX, srcY, w, h, finalTx, destX, destY, Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                }
                // The clip goes back to the full screen after every part, in both branches.
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
    }
}
