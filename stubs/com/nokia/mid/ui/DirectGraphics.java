/*
 * Stand-in for the phone's Nokia UI API, which no package registry serves: only the members
 * the game calls. Drawing goes through MIDP's own Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Nokia's own FLIP_HORIZONTAL is 0x2000, not 1.
 */
public interface DirectGraphics {

    /** Manipulation that mirrors the image left to right; 0 draws it as is. */
    int FLIP_HORIZONTAL = 1;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
