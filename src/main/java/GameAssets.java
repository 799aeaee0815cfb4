/*
 * Runs the game on one canvas. The constructor loads images into static arrays shared by every
 * instance, then sets up stage 0. showNotify starts a thread that calls step and then repaint
 * every 80 ms, and hideNotify stops it. step, the key handlers and paint are synchronized on the
 * canvas, so a key event or a paint never lands in the middle of a tick. Key handlers only set the
 * player's state and the held direction; step turns these into movement, scrolling and enemy
 * updates. step also decides when the player is caught and when the stage ends, and startStage
 * rebuilds the map, player and enemies each time.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game canvas. It loads the shared image sets, runs one step every 80 ms while shown, turns
 * keys into player states and drives the stage's map, scenery and enemies: six stages, each
 * starting with a 20-tick intro, the next one starting when the player walks off the map's end.
 */
public class GameAssets extends Canvas implements Runnable, CommandListener {

    /**
     * Written by every constructor call, so a newer canvas replaces these images for all
     * instances, including the enemies that enemy() builds.
     */
    static Image[] playerFrames;
    static Image[] enemyImages;
    static Image[] spawnOverlayImages;
    static Image[] rushOverlayImages;
    static Image stripSheet;

    /**
     * Used both as the screen size in pixels and, divided by 16, as the tile map's row count (11).
     */
    static final int VIEW = 176;
    /**
     * The y every sprite is built with; sprites are bottom-anchored, so this is where their feet
     * stand.
     */
    static final int FLOOR = 139;
    /**
     * At one tick per 80 ms, the intro lasts 1.6 seconds.
     */
    static final int INTRO = 20;
    /** Map widths of stages 0 to 5; stages 3 and 4 use the strip map, one view wide. */
    static final int[] WIDTHS = {480, 1120, 1120, VIEW, VIEW, 640};
    /** The gameStatus each stage's enemies are painted with. */
    static final int[] STATUS = {1, 3, 0, 1, 0, 0};
    /** Lamp positions in map space, also stage 2's trigger points. */
    static final int[][] LAMPS = {{200, 112}, {520, 112}, {840, 112}};
    static final int[][] DOOR = {{16, 112}};
    static final int[][] STRIP_MAP = {
        {0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0},
        {1, -2, 3, -4, 1, -2}
    };

    private final PerfectMurderMidlet midlet;
    final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    /**
     * Volatile so the loop thread sees hideNotify's null, or a newer thread, and ends after its
     * current sleep.
     */
    private volatile Thread loop;
    private final Image tileSheet;
    private final Image[] props;
    /** The two-part prop, and the HUD mark. */
    private final Image[] parts;
    private final Image[] hudImages;
    private final int[][][] twoPart = {{{400, 128}}, {{400, 112}}};
    private final int[][][] twoPartMirrored = {{{440, 128, 1}}, {{440, 112, 1}}};
    private int[][][] hudMarks;

    int stage;
    /** Ticks since the stage started; the first INTRO of them are the intro. */
    int ticks;
    /**
     * Once set, step keeps updating the stage but only waits for the death pose to finish and then
     * restarts the stage.
     */
    boolean caught;
    /** Game action of the direction key held down, or 0. */
    int held;
    TileMap map;
    PlayerSprite player;
    EnemySprite[] enemies;

    public GameAssets(PerfectMurderMidlet midlet) {
        this.midlet = midlet;
        playerFrames = cut(load("/player.png"), 32);
        enemyImages = cut(load("/enemy.png"), 40);
        stripSheet = load("/strip.png");
        tileSheet = load("/tiles.png");
        TileMap slicer = new TileMap(0, 0);
        spawnOverlayImages = slicer.sliceImage(2, 1, load("/spawn.png"));
        rushOverlayImages = slicer.sliceImage(2, 1, load("/rush.png"));
        props = slicer.sliceImage(4, 1, load("/props.png"));
        // props[0] is also the lamp image drawn in paint.
        parts = new Image[]{props[2], props[0]};
        hudImages = new Image[]{props[3]};
        addCommand(exitCommand);
        setCommandListener(this);
        // Done here so that even a canvas that is never shown has a map, a player and enemies for
        // step and paint.
        startStage(0);
    }

    private static Image load(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            // A missing image makes the constructor throw, so there is never a canvas with null
            // images.
            throw new IllegalStateException("missing image " + name);
        }
    }

    /** Cuts a one-row sheet into frames of the given width. */
    private static Image[] cut(Image sheet, int width) {
        // Integer division drops a partial last frame: a 100-pixel sheet cut at 32 gives 3 frames
        // and leaves its last 4 columns unused.
        Image[] frames = new Image[sheet.getWidth() / width];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Image.createImage(sheet, i * width, 0, width, sheet.getHeight(), Sprite.TRANS_NONE);
        }
        return frames;
    }

    /** A map of 16-pixel tiles: a floor under FLOOR, every fourth tile of its top row mirrored. */
    private static int[][] tileMap(int cols) {
        // Only rows 9 and 10 are filled; every other row stays 0. For example, columns 3 and 7 get
        // -2 in row 9, and row 10 cycles through 5, 6 and 7.
        int[][] m = new int[VIEW / 16][cols];
        for (int c = 0; c < cols; c++) {
            m[9][c] = c % 4 == 3 ? -2 : 1;
            m[10][c] = 5 + c % 3;
        }
        return m;
    }

    private static EnemySprite enemy(int x, boolean right, int gap) {
        EnemySprite e = new EnemySprite(x, FLOOR, right, false, gap);
        // Records the start x in returnX.
        e.returnX = x;
        e.setImages(enemyImages);
        return e;
    }

    synchronized void startStage(int n) {
        stage = n;
        ticks = 0;
        caught = false;
        held = 0;
        // Stages 3 and 4 share STRIP_MAP with its width set to one view.
        if (n == 3 || n == 4) {
            map = new TileMap(0, 0, STRIP_MAP);
            map.setWidth(VIEW);
        } else {
            // The column count comes from the map width, for example 480 / 16 = 30 columns for
            // stage 0.
            map = new TileMap(0, 0, tileMap(WIDTHS[n] / 16), 16, 16, WIDTHS[n], tileSheet);
        }
        // The player always restarts at x 72 facing right, which is also how a caught player gets
        // back to the start.
        player = new PlayerSprite(72, FLOOR, true);
        player.reset(0, 0);
        switch (n) {
            case 0:
                enemies = new EnemySprite[]{enemy(240, false, 96)};
                break;
            case 1:
                enemies = new EnemySprite[]{enemy(300, false, 120)};
                break;
            case 2:
                enemies = new EnemySprite[]{enemy(-48, false, 0)};
                enemies[0].respawnAt(-48, FLOOR);
                break;
            case 3:
                enemies = new EnemySprite[]{enemy(104, false, 0), enemy(16, true, 0)};
                break;
            case 4:
                enemies = new EnemySprite[]{enemy(140, false, 0), enemy(96, true, 0), enemy(24, true, 0)};
                enemies[0].resetWithPosition(140, FLOOR);
                break;
            default:
                // This first enemy is built directly with the image array instead of through
                // enemy(), so returnX is never set here.
                enemies = new EnemySprite[]{new EnemySprite(475, FLOOR, false, false, enemyImages), enemy(560, false, 0)};
                break;
        }
        // one mark per stage number, up to three in the top left corner, the rest in the top right
        hudMarks = new int[1][n + 1][];
        for (int i = 0; i <= n; i++) {
            hudMarks[0][i] = new int[]{i < 3 ? 2 + 18 * i : VIEW - 18 - 18 * (i - 3), 2};
        }
    }

    /** One tick of the game. */
    synchronized void step() {
        // During the intro, only the player's tick runs; enemies, scrolling and held keys all
        // wait, and keyPressed ignores keys too.
        if (ticks < INTRO) {
            ticks++;
            player.tick();
            return;
        }
        // ticks keeps counting after the intro; stage 3 derives its bystander mode from it.
        ticks++;
        // A held direction only becomes a walk once the player is back at rest and not busy, so
        // holding a key resumes walking after a turn or any other pose ends.
        if (held != 0 && player.state == PlayerSprite.startRest && !player.busy) {
            walk(held == RIGHT);
        }
        if (player.state == PlayerSprite.startLeft || player.state == PlayerSprite.startRight) {
            int dx = player.state == PlayerSprite.startRight ? 4 : -4;
            int before = TileMap.offsetX;
            map.scroll(-dx, 0);
            // The map scrolls against the walk, and the player's screen x changes by dx minus the
            // distance the map actually moved. While the map can scroll, the two cancel and the
            // player stays put; once the map stops, the player moves 4 pixels a tick. 144 is VIEW
            // minus the 32-pixel player frame.
            player.posX = Math.max(0, Math.min(144, player.posX + dx + TileMap.offsetX - before));
        }
        if (stage == 2) {
            player.updateAlt();
            // updateAlt ends the turn without clearing busy
            player.busy = player.busy && player.state == PlayerSprite.startTurn;
        } else {
            player.update();
        }
        // The target x is the player point that enemies are checked against and that stab tests.
        int px = player.getTargetX();
        int py = player.posY;
        boolean alive = !caught;
        // The player counts as armed only in the hit pose.
        boolean weapon = player.state == PlayerSprite.startHit;
        EnemySprite e = enemies[0];
        // Each stage drives its own set of enemy calls; an enemy that is not named for the current
        // stage gets no update in step.
        switch (stage) {
            case 0:
                e.updateChase(px, py, alive, weapon);
                break;
            case 1:
                e.updateCollision(px, py, alive, weapon,
                        player.state == PlayerSprite.startCrouch || player.state == PlayerSprite.startDrop);
                e.updateDecision();
                break;
            case 2:
                e.checkTrigger(LAMPS);
                e.updateRunState();
                e.updateBoundaries(px, py, alive);
                e.checkFallOut(stage);
                break;
            case 3:
                e.updateBlink();
                // Mode changes every 40 ticks: ticks 20 to 39 give 1, 40 to 79 give 2, 80 to 119
                // give 3, 120 to 159 give 4, and 160 gives 1 again.
                enemies[1].setMode(1 + ticks / 40 % 4);
                break;
            case 4:
                // The offset is zero or negative, so subtracting it turns the player's screen x
                // into a map x.
                e.handleInput(player.isRight() ? 1 : 0, player.posX - TileMap.offsetX);
                enemies[1].stepAll();
                enemies[2].updateMovement(20);
                break;
            default:
                e.updateStateTimed(Math.abs(e.getScreenX() - px), !player.isRight());
                enemies[1].advanceIdle();
                break;
        }
        // While caught, the stage restarts only once the death pose has cleared playing.
        if (caught) {
            if (!player.playing) {
                startStage(stage);
            }
            return;
        }
        // Any single enemy that reports it is no longer alive catches the player; stage 2 uses the
        // fall pose and every other stage uses the death pose.
        for (int i = 0; i < enemies.length; i++) {
            if (!enemies[i].isAlive()) {
                caught = true;
                pose(stage == 2 ? PlayerSprite.startFall : PlayerSprite.startDeath);
                player.moving = true;
                player.busy = false;
                // With playing set, the caught branch keeps waiting on following ticks until the
                // player's animation ends.
                player.setPlaying(true);
                return;
            }
        }
        // The stage ends only when the map is scrolled fully (offset VIEW - width, for example
        // -304 for stage 0's 480-pixel map) and the player is at the 144 clamp. After stage 5 it
        // wraps to stage 0.
        if (TileMap.offsetX == VIEW - map.getWidth() && player.posX >= 144) {
            startStage(stage == 5 ? 0 : stage + 1);
        }
    }

    private void walk(boolean right) {
        pose(right ? PlayerSprite.startRight : PlayerSprite.startLeft);
        player.moving = true;
    }

    private void pose(int state) {
        player.state = state;
        // Resetting step starts the new pose's animation from its beginning.
        player.step = 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        if (ticks < INTRO) {
            return;
        }
        for (int i = 0; i < enemies.length; i++) {
            // Every enemy gets the key's distance from KEY_NUM0, so keys 0 to 9 arrive as 0 to 9.
            // This happens before the caught check, so it also runs while the player dies.
            enemies[i].setStateFromInput(keyCode - KEY_NUM0, stage);
        }
        if (caught) {
            return;
        }
        int action = getGameAction(keyCode);
        // While busy, only FIRE has an effect: it sets repeat.
        if (player.busy) {
            if (action == FIRE) {
                player.repeat = true;
            }
            return;
        }
        // Number keys are matched on the raw key code before game actions, so a number key that a
        // device also maps to a game action starts its numbered pose.
        switch (keyCode) {
            case KEY_NUM1:
                pose(player.isRight() ? PlayerSprite.startRise : PlayerSprite.startRoll);
                return;
            case KEY_NUM3:
                pose(PlayerSprite.startSlide);
                return;
            case KEY_NUM7:
                pose(player.isRight() ? PlayerSprite.startIdle : PlayerSprite.startHurt);
                return;
            case KEY_NUM9:
                pose(PlayerSprite.startFall);
                return;
        }
        if (action == LEFT || action == RIGHT) {
            held = action;
            // Pressing the opposite direction first turns the player: busy is set and the facing
            // flips at once. Walking waits until step sees held with the player back at rest.
            if (player.isRight() != (action == RIGHT)) {
                pose(PlayerSprite.startTurn);
                player.busy = true;
                player.setReversed(action == RIGHT);
            } else {
                walk(action == RIGHT);
            }
        } else if (action == FIRE) {
            pose(PlayerSprite.startHit);
            // The stab is resolved at key press time, against the enemies' positions at that
            // moment.
            stab(player.getTargetX());
        } else if (action == UP) {
            pose(PlayerSprite.startJump);
        } else if (action == DOWN) {
            pose(player.isRight() ? PlayerSprite.startCrouch : PlayerSprite.startDrop);
        }
    }

    /** An active, visible enemy whose 40-pixel body holds x is stabbed into its flinch state. */
    private void stab(int x) {
        for (int i = 0; i < enemies.length; i++) {
            EnemySprite e = enemies[i];
            // The range is inclusive: an enemy at screen x 100 is hit for x from 100 to 140.
            if (e.isActive() && e.isVisible() && x >= e.getScreenX() && x <= e.getScreenX() + 40) {
                e.state = EnemySprite.stateFlinch;
                e.frame = 0;
            }
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == held) {
            held = 0;
        }
        // A busy or caught player is left alone on release, so turns and death poses run to their
        // end.
        if (!caught && !player.busy) {
            player.reset(action, player.state);
        }
    }

    protected synchronized void paint(Graphics g) {
        g.setColor(0x202040);
        // The whole canvas is cleared first, so nothing from the last frame shows where the map
        // draws nothing.
        g.fillRect(0, 0, getWidth(), getHeight());
        map.paint(g);
        map.drawImages(g, props[0], LAMPS);
        map.drawImagesWithMode(g, props[1], DOOR, 1);
        map.drawTiledImage(g, props[2], 2, 3, 280, 112);
        map.drawAnimFrames(g, parts, twoPart);
        map.drawAnimFramesMode(g, parts, twoPartMirrored);
        // The last prop stands 16 pixels in from the map's right end.
        map.drawImageAt(g, props[3], map.getWidth() - 16, 112);
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].paint(g, STATUS[stage]);
        }
        if (stage == 4) {
            enemies[1].paintBlink(g);
        }
        player.paint(g);
        // The HUD marks come after the sprites, so they are never covered.
        map.drawFramesUnclipped(g, hudImages, hudMarks);
        if (ticks < INTRO) {
            g.setColor(0xffffff);
            // The stage number is shown counting from 1, centred at x 88.
            g.drawString("STAGE " + (stage + 1), VIEW / 2, 60, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void run() {
        // The loop ends as soon as loop no longer names this thread. The sleep comes after step
        // and repaint, so a tick takes a little over 80 ms.
        while (loop == Thread.currentThread()) {
            step();
            repaint();
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void showNotify() {
        // Each showNotify starts a new thread; an older thread still sleeping sees a different
        // loop and exits.
        loop = new Thread(this);
        loop.start();
    }

    protected void hideNotify() {
        loop = null;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            midlet.quit();
        }
    }
}
