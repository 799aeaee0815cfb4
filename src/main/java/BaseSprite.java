/*
 * Keeps one image at a position and draws it with its bottom-left corner at (posX, posY), or draws
 * nothing while hidden. The reverse flag is the only thing that picks between a plain draw and a
 * mirrored one, and every facing getter and setter reads or writes that same flag. The canvas
 * reads the package-visible posX, posY and playing fields directly.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image drawn BOTTOM | LEFT at (posX, posY) while visible. One facing flag, the constructor's
 * reverse, stands behind both setReversed/isRight and setFacing/isFacingRight; while it is set the
 * image is drawn mirrored.
 */
public class BaseSprite {

    int posX;
    int posY;
    private Image image;
    private boolean reverse;
    private boolean visible = true;
    /**
     * Set while an animation runs; the canvas reads it to see a one-shot animation end.
     */
    boolean playing;
    private int index;
    private int frame;

    public BaseSprite(Image image, int x, int y, boolean reverse) {
        this.image = image;
        this.posX = x;
        this.posY = y;
        this.reverse = reverse;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        if (reverse) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // Plain Graphics.drawImage has no flip, so the mirrored case goes through Nokia's
            // DirectGraphics for the same Graphics, with the same anchor.
            dg.drawImage(image, posX, posY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            g.drawImage(image, posX, posY, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setReversed(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isRight() {
        return reverse;
    }

    /**
     * setFacing writes the same flag as setReversed, so a sprite built with reverse true counts as
     * facing right.
     */
    public void setFacing(boolean right) {
        this.reverse = right;
    }

    public boolean isFacingRight() {
        return reverse;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    /**
     * The sprite's right edge: posX plus the width of its image.
     */
    public int getLimit() {
        // For example, posX 72 with a 32-pixel frame gives 104.
        return posX + image.getWidth();
    }

    public void setX(int x) {
        posX = x;
    }

    public void setY(int y) {
        posY = y;
    }
}
