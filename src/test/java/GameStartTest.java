/*
 * Starts the real MIDlet in the headless emulator and checks the shown canvas. It checks that the
 * canvas's own loop thread ticks and paints the floor, the player and the background where
 * expected, that a pause and resume keeps the same canvas current, and that Exit ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameStartTest {

    @Test
    public void startShowsTheRunningCanvasWithMapAndPlayer() throws InterruptedException {
        PerfectMurderMidlet midlet = GameTestSupport.start();
        GameAssets game = (GameAssets) Display.getDisplay(midlet).getCurrent();
        // Polls for up to 50 × 20 ms, one second, for the loop thread's first step.
        for (int i = 0; i < 50 && game.ticks == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue("the loop ticks", game.ticks > 0);
        assertEquals(GameTestSupport.TILES, GameTestSupport.rgb(game, 8, 150));
        // The player starts at x 72 with a 32-pixel frame, so x 88 is inside it, while x 130 is
        // empty background.
        assertEquals(GameTestSupport.PLAYER, GameTestSupport.rgb(game, 88, 120));
        assertEquals(GameTestSupport.BACKGROUND, GameTestSupport.rgb(game, 130, 120));
    }

    @Test
    public void resumeAfterAPauseGoesOnWithTheSameGame() throws MIDletStateChangeException, InterruptedException {
        PerfectMurderMidlet midlet = GameTestSupport.start();
        Display display = Display.getDisplay(midlet);
        GameAssets game = (GameAssets) display.getCurrent();
        midlet.pauseApp();
        midlet.startApp();
        Thread.sleep(200);
        assertSame(game, display.getCurrent());
    }

    @Test
    public void exitEndsTheMidlet() {
        PerfectMurderMidlet midlet = GameTestSupport.start();
        GameAssets game = (GameAssets) Display.getDisplay(midlet).getCurrent();
        game.commandAction(game.exitCommand, game);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
