/*
 * Starts stages through GameTestSupport, holds a key for some frames, then samples single screen
 * pixels against the palette colours to check where tiles, props and HUD marks land. The last test
 * builds a TileMap directly and paints it off-screen. Scrolling is read from the static
 * TileMap.offsetX.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SceneryTest {

    @Test
    public void mapMirroredTilesAndPropsScrollWithTheMap() {
        GameAssets game = GameTestSupport.play(0);
        assertEquals("door at x 16", GameTestSupport.PROPS, GameTestSupport.rgb(game, 20, 120));
        assertEquals(GameTestSupport.BACKGROUND, GameTestSupport.rgb(game, 165, 120));
        GameTestSupport.press(game, Canvas.RIGHT);
        GameTestSupport.steps(game, 10);
        // Ten frames moved the map 40 pixels left, so the door at map x 16 leaves x 20 and the
        // lamp at map x 200 reaches screen x 160, covering x 165.
        assertEquals(-40, TileMap.offsetX);
        assertEquals(GameTestSupport.BACKGROUND, GameTestSupport.rgb(game, 20, 120));
        assertEquals("lamp at x 200", GameTestSupport.PROPS, GameTestSupport.rgb(game, 165, 120));
        assertEquals("mirrored tile of column 3", GameTestSupport.TILES, GameTestSupport.rgb(game, 12, 150));
        assertEquals(GameTestSupport.BACKGROUND, GameTestSupport.rgb(game, 12, 140));
    }

    @Test
    public void hudMarksStayInTheScreenCorners() {
        GameAssets game = GameTestSupport.play(5);
        GameTestSupport.press(game, Canvas.RIGHT);
        GameTestSupport.steps(game, 20);
        assertTrue(TileMap.offsetX < 0);
        // Marks step 18 pixels in from each corner (10, 28, 46 on the left, 166, 148, 130 on the
        // right), leaving x 88 empty.
        int[] marked = {10, 28, 46, 166, 148, 130};
        for (int i = 0; i < marked.length; i++) {
            assertEquals("mark at " + marked[i], GameTestSupport.PROPS, GameTestSupport.rgb(game, marked[i], 10));
        }
        assertEquals(GameTestSupport.BACKGROUND, GameTestSupport.rgb(game, 88, 10));
        game = GameTestSupport.play(1);
        assertEquals("stage 2 shows two marks", GameTestSupport.BACKGROUND, GameTestSupport.rgb(game, 46, 10));
        assertEquals(GameTestSupport.BACKGROUND, GameTestSupport.rgb(game, 166, 10));
    }

    @Test
    public void stagesThreeAndFourUseTheStripMapOneViewWide() {
        for (int stage = 3; stage <= 4; stage++) {
            GameAssets game = GameTestSupport.play(stage);
            assertEquals(GameTestSupport.STRIP, GameTestSupport.rgb(game, 10, 170));
            assertEquals(GameTestSupport.STRIP, GameTestSupport.rgb(game, 170, 170));
            GameTestSupport.press(game, Canvas.RIGHT);
            GameTestSupport.steps(game, 8);
            // The map does not scroll here, so the held key moves the player past x 90 instead.
            assertEquals(0, TileMap.offsetX);
            assertTrue("the player walks instead", game.player.posX > 90);
        }
    }

    @Test
    public void mapOf32PixelTilesCutsSixteenPixelCellsAndPaintsItsScrolledColumns() {
        Image sheet = Image.createImage(64, 32);
        Graphics g = sheet.getGraphics();
        g.setColor(GameTestSupport.TILES);
        g.fillRect(0, 0, 64, 32);
        int[][] row = {new int[20]};
        Arrays.fill(row[0], 8);
        TileMap map = new TileMap(-400, 0, row, 32, 32, 640, sheet);
        // A 64-pixel-wide sheet cut into 4 columns gives 16-pixel cells, and index 7 is the last
        // of 4 by 2.
        assertEquals(16, map.sliceImage(4, 2, sheet)[7].getWidth());
        Image screen = Image.createImage(GameAssets.VIEW, GameAssets.VIEW);
        map.paint(screen.getGraphics());
        int[] pixel = new int[1];
        // With the map at -400 and 32-pixel tiles, column 12 starts at x -16 and column 13 at x
        // 16, so x 20 lies in column 13; the mask drops the alpha byte.
        screen.getRGB(pixel, 0, 1, 20, 4, 1, 1);
        assertEquals("column 13 at x 16", GameTestSupport.TILES, pixel[0] & 0xffffff);
    }
}
