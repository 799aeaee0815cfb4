/*
 * Wraps the emulator calls that tests share: starting the MIDlet, building a canvas at a chosen
 * stage, stepping it, sending keys by game action, and reading painted pixels. The colour
 * constants are the flat colours that tests expect the images and background to paint.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless emulator and gives each test a game canvas of its
 * own, stepped and keyed by hand and painted after every step as the loop does.
 */
class GameTestSupport {

    static final int TILES = 0x907040;
    static final int STRIP = 0x60a040;
    static final int PLAYER = 0x2080ff;
    static final int ENEMY = 0xe03030;
    static final int PROPS = 0xc0c0c0;
    static final int BACKGROUND = 0x202040;

    static PerfectMurderMidlet start() {
        Headless.main(new String[]{"--appclassloader", "system", "PerfectMurderMidlet"});
        PerfectMurderMidlet midlet = (PerfectMurderMidlet) MIDletBridge.getCurrentMIDlet();
        // Waits up to 100 × 50 ms, five seconds, for the MIDlet to make a display current.
        for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return midlet;
    }

    /** A canvas at the start of the given stage. The shown canvas is stopped: the map offset is shared. */
    static GameAssets stage(int stage) {
        PerfectMurderMidlet midlet = MIDletBridge.getCurrentMIDlet() instanceof PerfectMurderMidlet
                ? (PerfectMurderMidlet) MIDletBridge.getCurrentMIDlet() : start();
        ((GameAssets) Display.getDisplay(midlet).getCurrent()).hideNotify();
        GameAssets game = new GameAssets(midlet);
        // The constructor already started stage 0; this replaces it and resets ticks.
        game.startStage(stage);
        return game;
    }

    /** A canvas in the given stage, past its intro. */
    static GameAssets play(int stage) {
        GameAssets game = stage(stage);
        steps(game, GameAssets.INTRO);
        return game;
    }

    static void steps(GameAssets game, int n) {
        for (int i = 0; i < n; i++) {
            game.step();
            // Painting after each step, as run does through repaint, lets errors raised in paint
            // show up in tests.
            screen(game);
        }
    }

    static void press(GameAssets game, int action) {
        // getKeyCode gives the device key for a game action, which keyPressed maps back with
        // getGameAction.
        game.keyPressed(game.getKeyCode(action));
    }

    static void release(GameAssets game, int action) {
        game.keyReleased(game.getKeyCode(action));
    }

    /** What the canvas paints, row by row. */
    static int[] screen(GameAssets game) {
        Image screen = Image.createImage(GameAssets.VIEW, GameAssets.VIEW);
        game.paint(screen.getGraphics());
        int[] pixels = new int[GameAssets.VIEW * GameAssets.VIEW];
        screen.getRGB(pixels, 0, GameAssets.VIEW, 0, 0, GameAssets.VIEW, GameAssets.VIEW);
        return pixels;
    }

    /** The colour the canvas paints at (x, y). */
    static int rgb(GameAssets game, int x, int y) {
        // The mask drops the alpha byte so the result compares equal to the plain colour
        // constants.
        return screen(game)[y * GameAssets.VIEW + x] & 0xffffff;
    }
}
