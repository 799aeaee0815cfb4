/*
 * Stand-in for the phone's Nokia UI API, which no package registry serves: only the members
 * the game calls. Mirroring is done by MIDP's Graphics.drawRegion with Sprite.TRANS_MIRROR.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                // Other manipulations, such as rotations, draw unchanged here; Nokia's
                // DirectGraphics applies them.
                if (manipulation == FLIP_HORIZONTAL) {
                    g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
                } else {
                    g.drawImage(img, x, y, anchor);
                }
            }
        };
    }
}
