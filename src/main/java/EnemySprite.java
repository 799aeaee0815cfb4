/*
 * Runs one enemy as a tick-based state machine. Each of several update methods advances
 * frameCounter, frame and stateTimer, and changes state on a timer, on a position or on the
 * player's distance. Private step helpers move posX by a small per-frame jitter plus a steady
 * drift and set imageOffset and facing. The same state codes lead to different motion depending on
 * which update method is called. paint draws images[frame + imageOffset] at a screen position
 * built from posX and the TileMap offsets, and adds overlays picked by state and gameStatus.
 * screenX is cached, so updateCollision, updateBoundaries and updateDecision read whatever paint,
 * updateVisibility or updateLayout last computed.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EnemySprite extends BaseSprite {

    /**
     * Being static final ints with constant initializers, these are compile-time constants, which
     * is what lets them serve as case labels. State codes used in one switch must stay distinct.
     * distanceOffset is taken off the screen x difference between the player and the sprite; within
     * catchRange of that the player is caught, and up to chaseRange (updateChase) or
     * shortChaseRange (updateCollision, updateBoundaries) the sprite pursues.
     */
    static final int  stateIdle        = 99,
                                stateHold = 98,
                                stateReturn = 97,
                                stateDescend = 96,
                                stateLeftHit  = 91,
                                stateRightHit  = 90,
                                stateRecoilDown  = 95,
                                stateRecoilUp  = 94,
                                stateFallBack  = 93,
                                stateFallDown  = 92,
                                stateFlinch  = 89,
                                stateDropIn  = 88,
                                stateSpawn   = 87,
                                stateWander  = 86,
                                stateIdleHold  = 85,
                                stateStand  = 84,
                                distanceOffset = 18,
                                chaseRange = 59,
                                shortChaseRange = 44,
                                catchRange = 15,
                                stateAlert   = 81,
                                stateDoor    = 82,
                                stateDoorOpen= 83,
                                stateLunge   = 80,
                                stateRushRight = 79,
                                stateHop    = 75,
                                stateHopLeft = 74,
                                stateHopRight = 76,
                                stateCharge = 78,
                                stateIdleRight  = 77;

    /**
     * Set true by both constructors and by resetWithPosition, and cleared each tick that
     * updateDecision handles stateFlinch. Within this class it is read only through isActive.
     */
    private boolean active;
    /**
     * Counts ticks spent in timed states. Most transitions reset it to 0 so the next state counts
     * from zero. updateBoundaries and checkFallOut also use it for their off-edge and door waits,
     * so entering those waits mid-count carries the old value in.
     */
    int stateTimer ;
    /**
     * Latch for checkTrigger, so only one trigger row can switch the sprite to stateAlert. It is
     * cleared by respawnAt and when a stateDescend or stateRecoilUp frame cycle wraps in
     * updateRunState.
     */
    boolean hasTriggered = false;
    /**
     * Has two uses. It counts visibility toggles while turning in handleInput, and it counts stand
     * ticks against the threshold in updateMovement. resetWithPosition zeroes it.
     */
    private int flickerCount;
    /**
     * Sub-tick counter that gates frame advances. It wraps after 3 in handleInput, stepAll,
     * setMode, updateBlink and updateStateTimed, and after 11 in updateChase, updateMovement,
     * updateDecision, updateRunState and advanceIdle. Each modulo test assumes that range; for
     * example, % 6 == 0 can only be true at 0 and 6 when the counter runs to 11.
     */
    int frameCounter = 0;
    /**
     * Wraps after 16 in stepAll and after 200 in updateStateTimed and updateChase. paintBlink
     * reads cycle % 16, while stepWalk and stepEntrance fire extra moves only when cycle % 200 is
     * 0.
     */
    int cycle;
    int state;
    int frame;
    /**
     * Base index into images, set by the step helpers. paint draws images[frame + imageOffset], so
     * every pairing a state can reach must be a valid index. For example, stepEntrance at frame 12
     * with offset 1 reads images[13].
     */
    private int imageOffset = 0;
    /**
     * Map-space x of the patrol's left end. It is compared with posX directly, and with screenX
     * after adding TileMap.offsetX. gap is the patrol width to the right of it.
     */
    int returnX;
    int returnY;
    /**
     * Cached screen coordinates. Only updateScreenPosition writes them, so they lag behind any
     * posX change made since the last paint, updateVisibility or updateLayout call.
     */
    private int screenX;
    private int screenY;
    /**
     * Read by handleInput's stateSpawn branch and by setStateFromInput's default branch. Any
     * positive value keeps the sprite out of stateWander there. resetWithPosition sets it to 1.
     */
    int pendingHits;
    int gap;
    /**
     * Frame set indexed by paint and, at entries 13 to 16, by paintBlink. After the gap
     * constructor it stays unassigned until setImages is called.
     */
    private Image[] images;
    /**
     * Starts true in both constructors and is cleared when the player comes within catchRange on
     * the facing side. No method here sets it back to true.
     */
    boolean alive;
    private int rowIndex;
    /**
     * Player's map x (playerX minus TileMap.offsetX), captured by updateCollision when a pursuit
     * starts. updateDecision ends stateRightHit or stateLeftHit when posX reaches it.
     */
    private int targetX;
    /**
     * While true, handleInput's stateRecoilUp and stateRecoilDown toggle visibility every tick;
     * after eight toggles they clear it and force the sprite visible.
     */
    boolean turning = false;

    // ---- constructors ----

    /** Uses the shared enemy image set for the base sprite; starts in stateIdle. */
    public EnemySprite(int x, int y, boolean flip, boolean mirror, int gap) {
        // This constructor takes its base image from GameAssets.enemyImages[0] and stores gap.
        // It leaves images unassigned until setImages is called.
        super(GameAssets.enemyImages[0], x, y, flip);
        this.setFacing(flip);
        this.active = true;
        stateTimer = 0;
        this.state = stateIdle;
        frame = 0;
        alive = true;
        // gap is stored only here. The array constructor leaves it at Java's default of 0, so its
        // returnX + gap targets equal returnX.
        this.gap = gap;
        cycle = 0;
    }

    /** Uses the given frames; BaseSprite is constructed with the first
     *  image and the state starts as stateHold. */
    public EnemySprite(int x, int y, boolean flip, boolean mirror, Image[] variants) {
        // variants must hold at least one image, or indexing it throws
        // ArrayIndexOutOfBoundsException. The field keeps the caller's array reference, not a
        // copy, so later changes to that array show up in paint.
        super(variants[0], x, y, flip);
        this.setFacing(flip);
        this.active = true;
        stateTimer = 0;
        frame = 0;
        alive = true;
        this.images = variants;
        this.state = stateHold;
    }

// ---- helpers ----

    public int computeRowIndex(int mapOffX) {
        // Uses the cached screenX, so it reflects the last screen refresh. Example: screenX 120
        // and mapOffX 20 give (100 / 5) + 88 = 108. Integer division truncates toward zero, so a
        // negative difference of -7 gives -1 + 88 = 87.
        rowIndex = ((screenX - mapOffX) / 5) + 88;
        return rowIndex;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the map-space x, not the screen x that the collision and patrol checks compare
     * against.
     */
    public int getPosition() {
        return posX;
    }

    public Image[] getImages() {
        return images;
    }

    public void setImages(Image[] images) {
        this.images = images;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAlive() {
        return alive;
    }

    public int getScreenX()
    {
        return screenX;
    }

    public int getScreenY()
    {
        return screenY;
    }

    /**
     * Converts map coordinates to screen coordinates by adding the current TileMap offsets. It
     * must run after those offsets change and before screenX or screenY is read, or checks use the
     * previous scroll.
     */
    private void updateScreenPosition() {
        screenX = TileMap.offsetX + posX;
        screenY = TileMap.offsetY + posY;
    }

    /**
     * Only hides the sprite; nothing is reset. Both bounds are exclusive and shrunk by 10. With
     * mapOffX 0 and viewWidth 176, posX values 11 through 165 hide it.
     */
    public void resetIfInsideMargin(int mapOffX, int viewWidth) {
        if (posX > mapOffX + 10 && posX < viewWidth - 10) {
            setVisible(false);
        }
    }

    /**
     * Same test without the 10-pixel margin. With mapOffX 0 and viewWidth 176, posX 1 through 175
     * hides it.
     */
    public void resetIfInside(int mapOffX, int viewWidth) {
        if (posX > mapOffX && posX < viewWidth) {
            setVisible(false);
        }
    }

    /** Draws the current frame and the state overlays; gameStatus selects
     *  which overlays apply. */
    public void paint(Graphics g, int gameStatus) {
        // The refresh happens before the visibility check, so screenX stays current for the
        // collision methods even on ticks when nothing is drawn.
        updateScreenPosition();

        if (!isVisible()) {
            return;
        }

        // The body frame is anchored by its bottom-left corner at the screen position. When not
        // facing right, the same image is drawn mirrored through the Nokia DirectGraphics
        // extension.
        if (isFacingRight()) {
            g.drawImage(images[frame + imageOffset], screenX, screenY, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(images[frame + imageOffset], screenX, screenY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        }

        // The pose is picked by frameCounter. Values 0 and 1 draw the same pair, as do 2 and 3,
        // and any higher value draws no overlay. Higher values only occur under the update methods
        // that let the counter run to 11.
        if (state == stateSpawn) {

            if (isFacingRight()) {
                switch (frameCounter) {
                    case 0:
                        // Overlay offsets are measured from the top-left, unlike the
                        // BOTTOM | LEFT anchor of the body frame.
                        g.drawImage(GameAssets.spawnOverlayImages[0], screenX + 16, screenY - 36, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameAssets.spawnOverlayImages[1], screenX + 20, screenY - 45, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(GameAssets.spawnOverlayImages[0], screenX + 16, screenY - 36, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameAssets.spawnOverlayImages[1], screenX + 20, screenY - 45, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        g.drawImage(GameAssets.spawnOverlayImages[0], screenX + 10, screenY - 38, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameAssets.spawnOverlayImages[1], screenX + 24, screenY - 47, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        g.drawImage(GameAssets.spawnOverlayImages[0], screenX + 10, screenY - 38, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameAssets.spawnOverlayImages[1], screenX + 24, screenY - 47, Graphics.TOP | Graphics.LEFT);
                        break;
                }

            } else {

                // Mirrored overlays shift their x offsets so the pair lands on the other side of
                // the body: 22 and 18 instead of 16 and 20, then 28 and 14 instead of 10 and 24.
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                switch (frameCounter) {
                    case 0:
                        dg.drawImage(GameAssets.spawnOverlayImages[0], screenX + 22, screenY - 36, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        dg.drawImage(GameAssets.spawnOverlayImages[1], screenX + 18, screenY - 45, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    case 1:
                        dg.drawImage(GameAssets.spawnOverlayImages[0], screenX + 22, screenY - 36, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        dg.drawImage(GameAssets.spawnOverlayImages[1], screenX + 18, screenY - 45, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    case 2:
                        dg.drawImage(GameAssets.spawnOverlayImages[0], screenX + 28, screenY - 38, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        dg.drawImage(GameAssets.spawnOverlayImages[1], screenX + 14, screenY - 47, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    case 3:
                        dg.drawImage(GameAssets.spawnOverlayImages[0], screenX + 28, screenY - 38, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        dg.drawImage(GameAssets.spawnOverlayImages[1], screenX + 14, screenY - 47, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }

            }

        }

        // During stateRushRight the first overlay sinks as frame goes from 6 to 9 (screenY - 24,
        // -19, -14, -11). From frame 10 on, the second overlay is drawn at the body's baseline
        // instead.
        if (state == stateRushRight) {
            switch (frame) {
                case 6:
                    g.drawImage(GameAssets.rushOverlayImages[0], screenX + 16, screenY - 24, Graphics.TOP | Graphics.LEFT);
                    break;
                case 7:
                    g.drawImage(GameAssets.rushOverlayImages[0], screenX + 16, screenY - 19, Graphics.TOP | Graphics.LEFT);
                    break;
                case 8:
                    g.drawImage(GameAssets.rushOverlayImages[0], screenX + 16, screenY - 14, Graphics.TOP | Graphics.LEFT);
                    break;
                case 9:
                    g.drawImage(GameAssets.rushOverlayImages[0], screenX + 16, screenY - 11, Graphics.TOP | Graphics.LEFT);
                    break;
            }

            if (frame > 9) {
                g.drawImage(GameAssets.rushOverlayImages[1], screenX + 5, screenY, Graphics.TOP | Graphics.LEFT);
            }

        }

        // The red "!" marks pursuit and charge states, and only when gameStatus is 1 or 3.
        // setColor leaves red set on g, so later text or shapes drawn with the same Graphics stay
        // red unless the caller resets the color.
        if ((gameStatus == 1 || gameStatus == 3) && (state == stateRecoilDown || state == stateRecoilUp || state == stateCharge || state == stateRightHit  || state == stateLeftHit)){

             g.setColor(255,0,0);

           g.drawString("!", screenX + 1, screenY - 58, Graphics.TOP | Graphics.LEFT);

        }


         // With gameStatus 1, flinch effects start with a single image at frame 2, then a
         // three-image loop from frame 4.
         if(gameStatus ==1 ) {

            if (state == stateFlinch && frame == 2) {
                if (isFacingRight()) {
                    g.drawImage(GameAssets.enemyImages[22], screenX - 3, screenY - 43, Graphics.TOP | Graphics.LEFT);
                } else {
                    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                    dg.drawImage(GameAssets.enemyImages[22], screenX + 14, screenY - 43, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            }

            // The loop image is chosen by frameCounter % 3. With frameCounter wrapping at 3,
            // successive ticks show images 19, 20, 21, 19; with it wrapping at 11, the three
            // repeat evenly four times.
            if (state == stateFlinch && frame >= 4) {


                if (isFacingRight()) {
                    if (frameCounter % 3 == 0) {
                        g.drawImage(GameAssets.enemyImages[19], screenX + 39, screenY - 16, Graphics.TOP | Graphics.LEFT);
                    } else if (frameCounter % 3 == 1) {
                        g.drawImage(GameAssets.enemyImages[20], screenX + 39, screenY - 16, Graphics.TOP | Graphics.LEFT);
                    } else if (frameCounter % 3 == 2) {
                        g.drawImage(GameAssets.enemyImages[21], screenX + 39, screenY - 16, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    if (frameCounter % 3 == 0) {
                        g.drawImage(GameAssets.enemyImages[19], screenX - 2, screenY - 16, Graphics.TOP | Graphics.LEFT);
                    } else if (frameCounter % 3 == 1) {
                        g.drawImage(GameAssets.enemyImages[20], screenX - 2, screenY - 16, Graphics.TOP | Graphics.LEFT);
                    } else if (frameCounter % 3 == 2) {
                        g.drawImage(GameAssets.enemyImages[21], screenX - 2, screenY - 16, Graphics.TOP | Graphics.LEFT);
                    }

                }
            }


        }

            // With gameStatus 3, the loop starts earlier, at frame 2. It uses images 11 to 13 one
            // pixel higher and, when facing right, one pixel further left than the status 1 set.
            if(gameStatus == 3) {


                if(state == stateFlinch && frame >= 2) {

                    if (isFacingRight()) {
                        if (frameCounter % 3 == 0) {
                            g.drawImage(GameAssets.enemyImages[11], screenX + 38, screenY -17, Graphics.TOP | Graphics.LEFT);
                        } else if (frameCounter % 3 == 1) {
                            g.drawImage(GameAssets.enemyImages[12], screenX + 38, screenY -17, Graphics.TOP | Graphics.LEFT);
                        } else if (frameCounter % 3 == 2) {
                            g.drawImage(GameAssets.enemyImages[13], screenX + 38, screenY -17, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        if (frameCounter % 3 == 0) {
                            g.drawImage(GameAssets.enemyImages[11], screenX - 2, screenY -17, Graphics.TOP | Graphics.LEFT);
                        } else if (frameCounter % 3 == 1) {
                            g.drawImage(GameAssets.enemyImages[12], screenX - 2, screenY -17, Graphics.TOP | Graphics.LEFT);
                        } else if (frameCounter % 3 == 2) {
                            g.drawImage(GameAssets.enemyImages[13], screenX - 2, screenY -17, Graphics.TOP | Graphics.LEFT);
                        }

                    }


                }


            }

        // The red "?" for stateIdleRight is drawn whatever gameStatus is.
        if (state == stateIdleRight) {
            g.setColor(255,0,0);
             g.drawString("?", screenX + 1, screenY - 58, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Draws from the cached screenX and screenY and ignores the visible flag. Only cycle % 16
     * values 1 to 8 draw, two ticks per image. For example, cycle 5 draws images[15] and cycle 12
     * draws nothing. Under stepAll, cycle reaches 16, and 16 % 16 is 0, which also draws nothing.
     */
    public void paintBlink(Graphics g) {
        if (cycle % 16 == 1 || cycle % 16 == 2) {
            g.drawImage(images[13], screenX - 8, screenY - 53, Graphics.TOP | Graphics.LEFT);
        } else if (cycle % 16 == 3 || cycle % 16 == 4) {
            g.drawImage(images[14], screenX - 7, screenY - 55, Graphics.TOP | Graphics.LEFT);
        } else if (cycle % 16 == 5 || cycle % 16 == 6) {
            g.drawImage(images[15], screenX - 7, screenY - 56, Graphics.TOP | Graphics.LEFT);
        } else if (cycle % 16 == 7 || cycle % 16 == 8) {
            g.drawImage(images[16], screenX - 7, screenY - 57, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Only refreshes the cached screen position; nothing is drawn.
     */
    public void updateLayout(Graphics g, Image imgBar1, Image imgBar2) {
        updateScreenPosition();
    }

    public void setStateFromInput(int cmd, int stage) {
        // Only stage 4 has any effect. Other stages leave state unchanged.
        switch (stage) {
            case 4:
                switch (cmd) {
                    case 0:
                        state = stateIdle;
                        break;
                    case 1:
                        state = stateReturn;
                        break;
                    case 2:
                        state = stateDescend;
                        break;
                    case 3:
                        state = stateRecoilDown;
                        break;
                    case 4:
                        state = stateRecoilUp;
                        break;
                    case 5:
                        state = stateSpawn;
                        break;
                    default:
                        // A command outside 0 to 5 moves to stateWander only when no hits are
                        // pending; otherwise the current state is kept.
                        if (pendingHits <= 0) {
                            state = stateWander;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Each even frameCounter tick applies a jitter of -8 or +8 by frame, then a drift of -5. The
     * four jitters cancel over frames 0 to 3, so the net pace is 5 pixels left per even tick. The
     * frame is drawn mirrored with offset 2.
     */
    private void stepPatrolDown() {
        switch (frame) {
            case 0:
                if (frameCounter % 2 == 0) {
                    posX = posX - 8;
                }
                break;


            case 1:
                if (frameCounter % 2 == 0) {
                    posX = posX + 8;
                }
                break;

            case 2:
                if (frameCounter % 2 == 0) {
                    posX = posX - 8;
                }
                break;

            case 3:
                if (frameCounter % 2 == 0) {
                    posX = posX + 8;
                }
                break;
        }


        imageOffset = 2;
        this.setFacing(false);


        if (frameCounter % 2 == 0) {
            posX = posX - 5;
        }


    }

    /**
     * Mirror of stepPatrolDown: the same cancelling ±8 jitter, but a +5 drift and facing right, so
     * the net pace is 5 pixels right per even tick.
     */
    private void stepPatrolUp() {
        switch (frame) {
            case 0:
                if (frameCounter % 2 == 0) {
                    posX = posX - 8;
                }
                break;


            case 1:
                if (frameCounter % 2 == 0) {
                    posX = posX + 8;
                }
                break;

            case 2:
                if (frameCounter % 2 == 0) {
                    posX = posX - 8;
                }
                break;

            case 3:
                if (frameCounter % 2 == 0) {
                    posX = posX + 8;
                }
                break;
        }


        imageOffset = 2;
        this.setFacing(true);


        if (frameCounter % 2 == 0) {
            posX = posX + 5;
        }


    }

    /**
     * Jitters over frames 0 to 7 sum to 0 (+1 +1 0 -2 -2 +4 0 -2). Odd frames add -3 on every
     * call, so a full 8-frame cycle moves 12 pixels left while facing left.
     */
    private void stepFall() {
        switch (frame) {
            case 0:
                posX += 1;
                break;

            case 1:

                posX += 1;
                break;

            case 2:
                posX += 0;
                break;

            case 3:
                posX -= 2;
                break;

            case 4:
                posX = posX - 2;
                break;

            case 5:
                posX += 4;
                break;

            case 6:
                posX = posX + 0;
                break;

            case 7:
                posX -= 2;
                break;

        }

        imageOffset = 2;
        this.setFacing(false);

        if (frame % 2 == 1) {
            posX = posX - 3;
        }

    }

    /**
     * Jitters over frames 0 to 7 sum to +2 (-2 -1 +4 -1 -2 -1 +4 +1), and odd frames add +3. A
     * full 8-frame cycle therefore moves 14 pixels right while facing right.
     */
    private void stepRise() {
        switch (frame) {
            case 0:
                posX -= 2;
                break;

            case 1:
                posX -= 1;
                break;

            case 2:
                posX += 4;

                break;

            case 3:
                posX -= 1;

                break;

            case 4:
                posX -= 2;
                break;

            case 5:
                posX -= 1;
                break;

            case 6:
                posX += 4;
                break;

            case 7:
                posX += 1;
                break;

        }

        imageOffset = 2;
        this.setFacing(true);


        if (frame % 2 == 1) {
            posX = posX + 3;
        }


    }

    /**
     * Jitters over frames 0 to 5 cancel (-2 +1 0 -2 +2 +1), and each call drifts 4 left, so a
     * 6-frame cycle moves 24 pixels left. It uses image offset 10 and faces left.
     */
    private void stepDescend() {
        switch (frame) {
            case 0:
                posX -= 2;
                break;

            case 1:


                posX += 1;

                break;

            case 2:
                posX -= 0;

                break;

            case 3:
                posX -= 2;
                break;

            case 4:

                posX += 2;

                break;

            case 5:

                posX += 1;

                break;
        }

        imageOffset = 10;
        this.setFacing(false);


        posX -= 4;

    }

    /**
     * Jitters over frames 0 to 5 cancel (-7 +6 +2 -8 +8 -1), and each call drifts 4 right, so a
     * 6-frame cycle moves 24 pixels right. It uses image offset 10 and faces right.
     */
    private void stepAscend() {
        switch (frame) {
            case 0:
                posX -= 7;
                break;

            case 1:


                posX += 6;

                break;

            case 2:
                posX += 2;

                break;

            case 3:
                posX -= 8;
                break;

            case 4:

                posX += 8;

                break;

            case 5:

                posX -= 1;

                break;
        }

        imageOffset = 10;
        this.setFacing(true);


        posX += 4;


    }

    private void resetOffset() {
        imageOffset = 0;
    }

    /**
     * Moves only when not facing right. Frame 0 steps +15 and frame 1 steps -8. Frame 2 steps -7
     * only on a tick where cycle % 200 is 0; otherwise the sprite sits 7 pixels right of where it
     * began.
     */
    private void stepWalk() {

        if (!isFacingRight()) {
            switch (frame) {
                case 0:
                    posX += 15;
                    break;

                case 1:
                    posX -= 8;
                    break;

                case 2:
                    if (cycle % 200 == 0) {
                        posX -= 7;
                    }
                    break;

            }
        }

        imageOffset = 6;

    }

    /**
     * The switch has only a default branch, so offset 9 is set for every frame.
     */
    private void setOffsetNine() {
        switch (frame) {
            default:
                imageOffset = 9;
                break;


        }


    }

    /**
     * Drives the flinch animation from updateDecision, where frame rises to 4 and stays there.
     * Facing left, frames 1 to 3 also shift posX by -1, -10 and -14, a total of 25 pixels left.
     * Facing right, only the offset changes. Frame 4 settles on offset 14, so once frame sticks at
     * 4 the sprite stops moving.
     */
    private void updateOffsetByState() {
        if (!isFacingRight()) {
            switch (frame) {
                case 0:
                    imageOffset = 0;
                    break;
                case 1:
                    imageOffset = 15;
                    posX -= 1;
                    break;

                case 2:
                    posX -= 10;

                    imageOffset = 15;
                    break;

                case 3:
                    posX -= 14;

                    imageOffset = 15;
                    break;

                case 4:
                    imageOffset = 14;
                    break;

            }
        } else {
            switch (frame) {
                case 0:
                    imageOffset = 0;
                    break;
                case 1:
                case 2:
                case 3:
                    imageOffset = 15;
                    break;

                case 4:
                    imageOffset = 14;
                    break;

            }
        }
    }

    /**
     * Jitters cancel over frames 0 to 3 (+11 -9 +7 -9), so each call nets 5 pixels left. The
     * facing is set to right while it moves left.
     */
    private void stepRecoil() {

        switch (frame) {
            case 0:
                posX += 11;
                break;

            case 1:
                posX -= 9;
                break;

            case 2:
                posX += 7;
                break;

            case 3:
                posX -= 9;
                break;

        }

        this.setFacing(true);
        imageOffset = 2;

        posX = posX - 5;
    }

    /**
     * Jitters cancel over frames 0 to 3 (+9 -7 +6 -8), so each call nets 5 pixels right. The
     * facing is set to left while it moves right.
     */
    private void stepRecoilBack() {

        switch (frame) {
            case 0:
                posX += 9;
                break;

            case 1:
                posX -= 7;
                break;

            case 2:
                posX += 6;
                break;

            case 3:
                posX -= 8;
                break;

        }

        this.setFacing(false);
        imageOffset = 2;

        posX = posX + 5;
    }

    /**
     * Makes the sprite visible, faces it right and uses the first image set. handleInput's
     * stateIdle calls it every tick, which undoes any hiding or flicker from earlier states.
     */
    private void resetStance() {
        setVisible(true);
        setFacing(true);
        imageOffset = 0;
    }

    private void setOffsetSixLoop() {
        imageOffset = 6;


    }


    private void setOffsetSeven() {
        imageOffset = 7;

    }

    /**
     * Jitters of ±7 cancel over four frames, so each call nets 3 pixels left. posX is then clamped
     * at 80 from below; after that the jitter still runs, but the drift is absorbed by the clamp.
     */
    public void stepLeftBounded() {
        switch (frame) {
            case 0:
                posX -= 7;
                break;

            case 1:


                posX += 7;

                break;

            case 2:
                posX -= 7;

                break;

            case 3:
                posX += 7;
                break;

        }

        imageOffset = 2;
        this.setFacing(true);
        posX = posX - 3;

        if (posX < 80) {
            posX = 80;
        }


    }

    /**
     * Jitters of ±7 cancel over four frames, so each call nets 3 pixels right. posX is then
     * clamped at 226 (208 + 18) from above.
     */
    public void stepRightBounded() {

        switch (frame) {
            case 0:
                posX += -7;
                break;

            case 1:


                posX += 7;

                break;

            case 2:
                posX -= 7;

                break;

            case 3:
                posX += 7;
                break;

        }

        imageOffset = 2;
        this.setFacing(false);
        posX = posX + 3;

        if (posX > 208 + 18) {
            posX = 208 + 18;
        }
    }


    /**
     * Frame 0 does not move at all. Frames 1 to 3 jitter -5, +4 and +1, which cancel, and each add
     * an 8-pixel drift left. A four-frame cycle therefore moves 24 pixels left while facing right.
     */
    public void stepSlideLeft() {


        switch (frame) {


            case 1:
                posX -= 4 + 1;

                break;

            case 2:
                posX += 3 + 1;
                break;

            case 3:
                posX += 0 + 1;

                break;

        }

        imageOffset = 6;
        this.setFacing(true);

        if (frame != 0) {
            posX = posX - 8;
        }
    }

    /**
     * Same jitter as stepSlideLeft, but the 8-pixel drift on frames 1 to 3 goes right and the
     * sprite faces left. A four-frame cycle moves 24 pixels right.
     */
    public void stepSlideRight() {
        switch (frame) {


            case 1:


                posX -= 4 + 1;
                break;

            case 2:
                posX += 3 + 1;
                break;

            case 3:
                posX += 0 + 1;

                break;
        }

        imageOffset = 6;
        this.setFacing(false);


        if (frame != 0) {
            posX = posX + 8;
        }
    }


    public void setOffsetTen() {
        imageOffset = 10;
    }

    /**
     * Both this and resetToStill hide the sprite and reset the offset. handleInput uses them for
     * its off-screen wait states.
     */
    private void resetToIdle() {
        imageOffset = 0;
        setVisible(false);
    }


    private void resetToStill() {
        imageOffset = 0;
        setVisible(false);

    }

    public void setOffsetEleven() {
        imageOffset = 11;
    }

    /**
     * With frameCounter wrapping after 3, the loop runs like this. stateIdle holds for 20 ticks,
     * then stateRecoilUp moves right until posX reaches 205. stateHop stays hidden for 27 ticks,
     * then stateRecoilDown moves left until posX reaches 145. stateHopLeft then waits hidden until
     * direction picks the next state.
     */
    public void handleInput(int direction, int referenceX) {
        frameCounter++;

        if (frameCounter > 3) {
            frameCounter = 0;
        }

        switch (state) {
            case stateIdle:
                resetStance();
                    // frame advances only on even frameCounter ticks. When it wraps from 1 back to
                    // 0, frameCounter is also zeroed, so every frame holds for exactly two ticks.
                    if(frameCounter % 2 == 0)
                    {
                        frame++;
                        if(frame > 1)
                        {
                            frame = 0;
                            frameCounter = 0;
                        }
                    }

                stateTimer++;
                if (stateTimer >= 20) {
                    state = stateRecoilUp;
                    stateTimer = 0;
                    frame = 0;
                    frameCounter = 0;
                }
                break;
            case stateSpawn:
                setOffsetSixLoop();
                if (frameCounter % 4 == 3) {
                    frame++;
                    // After the increment, frame is above 0 whenever it entered at 0 or more, so
                    // the exit fires the first tick frameCounter reaches 3. Examples: pendingHits
                    // 1 at posX 120 goes to stateHopLeft; at posX 160 facing right it goes to
                    // stateRecoilUp.
                    if (frame > 0) {
                        if (pendingHits > 0) {
                            if (posX < 145) {
                                state = stateHopLeft;
                            } else if (isFacingRight()) {
                                state = stateRecoilUp;
                            } else {
                                state = stateRecoilDown;
                            }
                        } else {
                            state = stateWander;
                        }
                        frameCounter = 0;
                        frame = 0;
                    }
                }
                break;
            // frame rises to 1 and stays there with offset 7. No exit is coded in this method.
            case stateWander:
                setOffsetSeven();
                if (frameCounter % 2 == 1) {
                    frame++;
                    if (frame > 1) {
                        frame = 1;
                        frameCounter = 0;
                    }
                }
                break;
            case stateRecoilUp:
                stepRecoilBack();

                // flicker while turning, then stay visible
                if (turning) {

                    setVisible(!isVisible());
                    // Eight toggles is an even count, so the sprite ends with the visibility it
                    // had before turning began, then is forced visible anyway.
                    flickerCount++;

                    if (flickerCount > 7) {
                        flickerCount = 0;
                        turning = false;
                        setVisible(true);
                    }
                } else {
                    setVisible(true);
                }

                frame++;
                if (frame > 3) {
                    frame = 0;
                }
                // stepRecoilBack nets +5 per tick, so starting at 145 with frame 0, it takes 12
                // ticks to reach 205. The test uses >=, so an overshoot from jitter still stops
                // it.
                if (posX >= 205) {
                    state = stateHop;
                    frame = 0;
                    frameCounter = 0;
                }
                break;
            case stateRecoilDown:
                stepRecoil();

                if (turning) {

                    setVisible(!isVisible());
                    flickerCount++;

                    if (flickerCount > 7) {
                        flickerCount = 0;
                        turning = false;
                        setVisible(true);
                    }
                } else {
                    setVisible(true);
                }


                frame++;
                if (frame > 3) {
                    frame = 0;
                }
                // stepRecoil nets -5 per tick, and the stop uses <=. From 205 back to 145 also
                // takes about 12 ticks.
                if (posX <= 145) {
                    state = stateHopLeft;
                    frame = 0;
                    frameCounter = 0;
                }
                break;

            case stateHopLeft: {
                resetToStill();
                stateTimer++;
                // The sprite stays hidden for 14 ticks. After that, direction is read every tick:
                // 0 teleports posX to referenceX and goes to stateIdle, 1 goes to stateRecoilUp.
                // Any other value keeps it hidden while stateTimer keeps growing.
                if (stateTimer > 13) {
                    switch (direction) {
                        case 0:
                            this.posX = referenceX;
                            state = stateIdle;
                            stateTimer = 0;
                            break;
                        case 1:
                            state = stateRecoilUp;
                            stateTimer = 0;
                            break;
                    }
                }
                break;
            }
            case stateHopRight:
                // There is no timer or hiding here; the choice is made on the first tick. A
                // direction other than 0 or 1 leaves the state unchanged.
                switch (direction) {
                    case 0:
                        state = stateRecoilUp;
                        break;
                    case 1:
                        state = stateRecoilDown;
                        break;
                }
                break;
            case stateHop:
                resetToIdle();
                stateTimer++;
                // The sprite stays hidden for 27 ticks, then moves back left in stateRecoilDown.
                // stateTimer is zeroed, but frame keeps its value.
                if (stateTimer > 26) {
                    state = stateRecoilDown;
                    stateTimer = 0;
                }
                break;
        }
    }

    /**
     * cycle wraps after 16 here, which is the range paintBlink's modulo-16 windows expect. In this
     * method frame is advanced before each slide or bounded step, so the step acts on the new
     * frame.
     */
    public void stepAll() {
        frameCounter++;
        if(frameCounter > 3)
        {
            frameCounter = 0;
        }

        cycle ++;
        if(cycle >  16)
        {
            cycle = 0;
        }
        switch (state) {
            case stateIdle:
                this.setFacing(true);
                if(frameCounter % 2 == 0)
                {
                    frame++;
                    if(frame > 1)
                    {
                        frame = 0;
                    }
                }
                imageOffset = 0;
                break;

            case stateSpawn:
                setOffsetTen();
                if (frameCounter % 4 == 3) {
                    frame++;
                    if (frame > 0) {
                        // The exit fires when frameCounter first reaches 3. A right-facing sprite
                        // left of map x 165, or a left-facing one left of 10, starts sliding
                        // right; any other case slides left. cycle is zeroed so paintBlink's
                        // windows restart.
                        if ((isFacingRight() && posX < 165) || (!isFacingRight() && posX < 10)) {
                            state = stateRecoilUp;
                        } else {
                            state = stateRecoilDown;
                        }
                        frameCounter = 0;
                        frame = 0;
                        cycle = 0;
                    }
                }
                break;
            // frame rises to 1 and stays there with offset 11. This method has no exit from
            // stateWander.
            case stateWander:
                setOffsetEleven();
                if (frameCounter % 2 == 1) {
                    frame++;
                    if (frame > 1) {
                        frame = 1;
                        frameCounter = 0;
                    }
                }
                break;
            case stateRecoilUp:
                // Because frame advances first, entering at frame 0 makes the first slide see
                // frame 1. That call jitters -5 and drifts +8, moving 3 right on the entry tick.
                frame++;
                if (frame > 3) {
                    frame = 0;
                }
                stepSlideRight();
                break;
            case stateRecoilDown:
                frame++;
                if (frame > 3) {
                    frame = 0;
                }
                stepSlideLeft();
                break;
            // These bounded walks have no exit here. The sprite pins at 226 (stateDescend) or 80
            // (stateReturn) while its ±7 jitter continues.
            case stateDescend:
                frame++;
                if (frame > 3) {
                    frame = 0;
                }
                stepRightBounded();
                break;
            case stateReturn:
                frame++;
                if (frame > 3) {
                    frame = 0;
                }
                stepLeftBounded();
                break;
        }
    }

    /**
     * Acts only when facing right on a tick with frameCounter 0: frame 0 steps +1 and frame 1
     * steps -1. The offset is set either way, so a left-facing sprite only changes its image.
     */
    public void nudgeOne() {
        if (isFacingRight() && frameCounter % 4 == 0) {
            switch (frame) {
                case 0:
                    posX += 1;
                    break;

                case 1:
                    posX -= 1;
                    break;
            }
        }
        imageOffset = 2;
    }

    /**
     * Same one-pixel shake as nudgeOne, but with image offset 4.
     */
    public void nudgeOneSlow() {
        if (isFacingRight() && frameCounter % 4 == 0) {
            switch (frame) {
                case 0:
                    posX += 1;
                    break;

                case 1:
                    posX -= 1;
                    break;
            }
        }
        imageOffset = 4;
    }

    /**
     * Same shake with a 7-pixel step and image offset 6.
     */
    public void nudgeSeven() {
        if (isFacingRight() && frameCounter % 4 == 0) {
            switch (frame) {
                case 0:
                    posX += 7;
                    break;

                case 1:
                    posX -= 7;
                    break;
            }
        }
        imageOffset = 6;
    }

    /**
     * frame toggles on the tick frameCounter wraps to 0, and the nudge runs on that same tick with
     * the new frame. Example, mode 4 facing right: frame goes 0 to 1 and posX moves -7; four calls
     * later frame returns to 0 and posX moves +7. Modes other than 1 to 4 only advance the
     * counters.
     */
    public void setMode(int mode) {
        frameCounter++;
        if (frameCounter > 3) {
            frameCounter = 0;
        }

        if (frameCounter % 4 == 0) {
            frame++;
            if (frame > 1) {
                frame = 0;
            }
        }

        switch (mode) {
            case 1:
                imageOffset = 0;
                break;
            case 2:
                nudgeOne();
                break;

            case 3:
                nudgeOneSlow();
                break;

            case 4:
                nudgeSeven();
                break;
        }
    }

    /**
     * frame changes once every four calls, on frameCounter 0. In stateFlinch it climbs to 1 and
     * holds; in stateIdle it toggles. Every other state only advances the counter.
     */
    public void updateBlink() {
        frameCounter++;
        if (frameCounter > 3) {
            frameCounter = 0;
        }
        switch (state) {

            case stateFlinch:
                if (frameCounter % 4 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 1;
                    }
                }
                imageOffset = 2;
                break;

            case stateIdle:
                if (frameCounter % 4 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;
                    }
                }
                imageOffset = 0;
                break;


        }
    }

    /**
     * Drives a fixed patrol in map x between 446 and 475. stateDescend walks right until 475,
     * stateHold swings in place, and stateReturn walks left until 446. After stateReturn, mirrored
     * selects stateRushRight; otherwise it goes to stateLunge, which falls back into stateDescend.
     */
    public void updateStateTimed(int distance, boolean mirrored) {
        cycle++;
        if (cycle > 200) {
            cycle = 0;
        }
        frameCounter++;
        if (frameCounter > 3) {
            frameCounter = 0;
        }
        switch (state) {
            // frame advances every second call and sticks at 12. stateRushRight has no exit in
            // this method, so stepEntrance keeps running on the final frame.
            case stateRushRight:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 12) {
                        frame = 12;
                    }
                }
                stepEntrance();
                break;
            case stateLunge:
                if (frameCounter % 2 == 0) {
                    frame++;
                    // When frame passes 6, the state becomes stateDescend with frame 0 in the same
                    // call. stepRetreat still runs once with frame 0 after that, which sets offset
                    // 6 and does not move.
                    if (frame > 6) {
                        frame = 0;
                        state = stateDescend;
                    }
                }
                stepRetreat();
                break;
            case stateDescend:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                    }
                }
                stepRightSlow();
                // The check uses >=, so jitter that overshoots 475 still stops the walk.
                if (posX >= 475) {
                    state = stateHold;
                    frame = 0;
                }
                break;
            case stateReturn:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                    }
                }
                stepLeftSlow();
                if (posX <= 446) {
                    if (mirrored) {
                        state = stateRushRight;
                    } else {
                        state = stateLunge;
                    }
                    frame = 0;
                }
                break;
            case stateHold:
                if (frameCounter % 4 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;
                    }
                }
                stepSwing();
                stateTimer++;
                // Checked every 61 ticks. The sprite enters stateReturn only when distance is at most
                // 62 and it is not mirrored. Otherwise it waits another 61 ticks.
                if (stateTimer > 60) {
                    if (distance <= 62 && !mirrored) {
                        state = stateReturn;
                        stateTimer = 0;
                        frame = 0;
                        break;
                    }
                    stateTimer = 0;
                }
                break;
        }
    }

    /**
     * The ±6 jitter runs only on even frameCounter ticks, once per frame value, and cancels over
     * four frames. The -3 drift runs on every call while frame is odd. Under updateStateTimed each
     * frame lasts two calls, so eight calls move 12 pixels left. The sprite faces right while
     * walking left.
     */
    public void stepLeftSlow() {
        if (frameCounter % 2 == 0) {
            switch (frame) {
                case 0:
                    posX = posX - 6;
                    break;
                case 1:


                    posX = posX + 6;
                    break;
                case 2:
                    posX = posX - 6;
                    break;
                case 3:
                    posX = posX + 6;
                    break;
            }
        }


        imageOffset = 2;

        this.setFacing(true);
        if (frame % 2 == 1) {
            posX = posX - 3;
        }


    }

    /**
     * Mirror of stepLeftSlow with ±8 jitter and a +3 drift on odd frames. Eight calls move 12
     * pixels right while facing left.
     */
    public void stepRightSlow() {
        if (frameCounter % 2 == 0) {
            switch (frame) {
                case 0:
                    posX = posX - 8;
                    break;
                case 1:


                    posX = posX + 8;
                    break;
                case 2:
                    posX = posX - 8;
                    break;
                case 3:
                    posX = posX + 8;
                    break;
            }
        }


        imageOffset = 2;

        this.setFacing(false);
        if (frame % 2 == 1) {
            posX = posX + 3;
        }


    }

    /**
     * Acts only on calls where frameCounter % 4 is 0. In stateHold, frame toggles on that same
     * call before the swing, so the sprite alternates -7 and +7 with no net travel.
     */
    public void stepSwing() {
        if (frameCounter % 4 == 0) {

            switch (frame) {
                case 0:
                    posX += 7;
                    break;

                case 1:
                    posX -= 7;
                    break;

            }
        }

        imageOffset = 0;

        this.setFacing(true);

    }

    /**
     * The moves on frames 1 to 6 (+10 +1 -1 -1 +1 -10) sum to 0, so the lunge returns to its
     * start. The offset falls from 6 to 2 to 0 as frame passes 5 and 6.
     */
    public void stepRetreat() {
        if (frameCounter % 2 == 0) {
            switch (frame) {
                case 0:
                    posX -= 0;
                    break;

                case 1:


                    posX += 10;
                    break;

                case 2:
                    posX += 1;
                    break;

                case 3:
                    posX -= 1;
                    break;
                case 4:

                    posX -= 1;
                    break;
                case 5:
                    posX += 1;
                    break;
                case 6:
                    posX -= 10;
                    break;

            }
        }

        if (frame < 5) {
            imageOffset = 6;
        } else if (frame == 5) {
            imageOffset = 2;
        } else if (frame == 6) {
            imageOffset = 0;
        }


        this.setFacing(true);
    }

    /**
     * Moves and offsets change only on even frameCounter calls. Frames 0 to 11 sum to -14 in x
     * while the offset steps down from 6 to 1. Frame 12 adds the 14 back only on a call where
     * cycle % 200 is 0 and frameCounter is even.
     */
    public void stepEntrance() {
        if (frameCounter % 2 == 0) {
            switch (frame) {
                case 0:
                    imageOffset = 6;
                    posX -= 24;
                    break;

                case 1:
                    imageOffset = 6;
                    posX = posX + 10;
                    break;

                case 2:
                    imageOffset = 6;
                    posX += 1;
                    break;

                case 3:
                    imageOffset = 6;
                    posX -= 1;
                    break;
                case 4:
                    imageOffset = 6;
                    posX -= 1;
                    break;
                case 5:
                    imageOffset = 5;

                    break;

                case 6:
                    imageOffset = 5;
                    posX -= 2;

                    break;

                case 7:
                    imageOffset = 4;


                    break;

                case 8:
                    imageOffset = 3;


                    break;
                case 9:


                    imageOffset = 2;


                    break;

                case 10:


                    imageOffset = 1;


                    break;

                case 11:


                    imageOffset = 1;
                    posX += 3;


                    break;

                case 12:


                    imageOffset = 1;

                    if (cycle % 200 == 0) {
                        posX += 14;
                    }

                    break;

            }
        }
        this.setFacing(true);
    }

    /**
     * The sprite is visible only while its refreshed screenX is between -34 and 176, both
     * inclusive. Any hiding done by earlier states is overwritten by this range test.
     */
    public void updateVisibility() {
        updateScreenPosition();
        if (screenX >= -34 && screenX <= 176) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    /**
     * The player must be on exactly the same screen row, alive, and not facing a flinching sprite.
     * The distance is d = playerX - screenX - 18 when the player is to the right (mirrored when to
     * the left), and only the side the sprite faces counts. Example: screenX 40 facing right.
     * playerX 100 gives d = 42, in (15, 59], so pursuit starts. playerX 70 gives d = 12, so the
     * player is caught unless drewWeapon is set. playerX 140 gives d = 82, so nothing happens.
     */
    public void updateChase(int playerX, int playerY, boolean playerAlive, boolean drewWeapon) {
        updateVisibility();
        if (isVisible()) {
            if (playerY == screenY && (playerAlive) && state != stateFlinch) {
                if (playerX >= screenX) {
                    if (isFacingRight()) {
                        if (((playerX - screenX - distanceOffset) <= chaseRange) && ((playerX - screenX - distanceOffset) > catchRange)) {
                            if (state != stateRightHit) {

                                frame = 0;
                                state = stateRightHit;


                            }
                        } else {
                            if (((playerX - screenX - distanceOffset) <= catchRange)) {

                                if (!drewWeapon) {
                                    alive = false;
                                }

                            }
                        }
                    }
                } else {
                    if (!isFacingRight()) {
                        if (((screenX - playerX - distanceOffset) <= chaseRange) && ((screenX - playerX - distanceOffset) > catchRange)) {
                            if (state != stateLeftHit) {
                                frame = 0;
                                state = stateLeftHit;
                            }
                        } else {
                            if (((screenX - playerX - distanceOffset) <= catchRange)) {
                                if (!drewWeapon) {
                                    alive = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        // frameCounter runs up to 11 here, so the % 6 tests in the idle states fire at 0 and 6,
        // toggling frame every six calls. Position checks below compare screenX from
        // updateVisibility, taken before this tick's step, so each arrival is seen one tick late.
        frameCounter++;
        if (frameCounter > 11) {
            frameCounter = 0;
        }

        cycle++;
        if (cycle > 200) {
            cycle = 0;
        }
        switch (state) {
            // Shows the "?" marker for 30 ticks. A sprite facing right then returns through
            // stateFallDown; one facing left returns through stateFallBack.
            case stateIdleRight:
                if (frameCounter % 6 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;
                        frameCounter = 0;
                        cycle = 0;

                    }
                }
                resetOffset();
                stateTimer++;
                if (stateTimer >= 30) {
                    if (isFacingRight()) {
                        state = stateFallDown;
                    } else {
                        state = stateFallBack;
                    }
                    stateTimer = 0;
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;
                }
                break;

            // Lasts two calls with offset 9, then hands over to stateIdleRight with counters
            // cleared.
            case stateDropIn:
                setOffsetNine();
                frame++;
                if (frame > 1) {
                    state = stateIdleRight;
                    imageOffset = 0;
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;
                }
                break;

            // Lasts 106 ticks. stepWalk may shift a left-facing sprite, and the offset is forced
            // to 6 afterwards either way. Frame climbs to 2 and holds, which lines up with paint's
            // flinch overlays.
            case stateFlinch:
                if (!isFacingRight()) {
                    stepWalk();
                }
                imageOffset = 6;
                frame++;
                if (frame > 2) {
                    frame = 2;
                }
                stateTimer++;
                if (stateTimer > 105) {
                    state = stateDropIn;
                    imageOffset = 9;
                    stateTimer = 0;
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;
                }
                break;

            case stateRightHit:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                    }

                }

                stepPatrolUp();
                if (!playerAlive) {
                    // Once the player is dead, the sprite rejoins the patrol. If it is still left
                    // of the right end (returnX + gap in screen terms), it keeps walking right in
                    // stateDescend; otherwise it walks back left in stateFallBack. Both end in
                    // stateHold.
                    if (screenX < TileMap.offsetX + returnX + gap) {
                        state = stateDescend;
                    } else {
                        state = stateFallBack;

                    }

                    frame = 0;
                    cycle = 0;
                    frameCounter = 0;
                }

                break;

            case stateLeftHit:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                    }

                }
                stepPatrolDown();
                if (!playerAlive) {
                    // Once the player is dead, a sprite at or right of returnX walks left through
                    // stateReturn. One further left walks right through stateFallDown. Both end in
                    // stateIdle at returnX.
                    if (screenX >= TileMap.offsetX + returnX) {
                        state = stateReturn;
                    } else {
                        state = stateFallDown;
                    }
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;
                }

                break;

            // Walks right at 5 pixels per even tick and stops at returnX on screen.
            case stateFallDown:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                    }

                }

                stepPatrolUp();

                if (screenX >= TileMap.offsetX + returnX) {
                    frame = 0;
                    state = stateIdle;
                    frameCounter = 0;
                    cycle = 0;

                }

                break;

            // Walks left at 5 pixels per even tick and stops at returnX + gap on screen.
            case stateFallBack:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                    }

                }

                stepPatrolDown();

                if (screenX <= TileMap.offsetX + returnX + gap) {
                    state = stateHold;
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;
                }

                break;

            // Outward leg of the patrol, walking right until returnX + gap. Example: returnX 100,
            // gap 40 and TileMap.offsetX -20 put the targets at screen x 80 and 120.
            case stateDescend:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                    }

                }

                stepPatrolUp();

                if (screenX >= TileMap.offsetX + returnX + gap) {
                    state = stateHold;
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;

                }
                break;

            case stateReturn:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 3) {
                        frame = 0;
                    }

                }

                stepPatrolDown();

                if (screenX <= TileMap.offsetX + returnX) {
                    state = stateIdle;
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;

                }

                break;

            // Waits 30 ticks at the right end, then walks back left in stateReturn.
            case stateHold:
                if (frameCounter % 6 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;
                        frameCounter = 0;
                        cycle = 0;

                    }
                }
                stateTimer++;
                resetOffset();
                if (stateTimer >= 30) {
                    state = stateReturn;
                    stateTimer = 0;
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;

                }
                break;

            // Waits 30 ticks at the left end, then starts the next outward leg. The full patrol
            // runs stateIdle, stateDescend, stateHold, stateReturn, and back to stateIdle.
            case stateIdle:
                if (frameCounter % 6 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;
                        frameCounter = 0;
                        cycle = 0;

                    }
                }

                resetOffset();
                stateTimer++;
                if (stateTimer >= 30) {
                    state = stateDescend;
                    stateTimer = 0;
                    frame = 0;
                    frameCounter = 0;
                    cycle = 0;
                }

                break;
        }
    }

    private void setOffsetSix() {
        imageOffset = 6;
    }

    /**
     * Sets a fixed pose for the stand phase: facing right, offset 5.
     */
    private void stepHoldFive() {

        this.setFacing(true);
        imageOffset = 5;

    }

    /**
     * threshold sets how long stateStand lasts. flickerCount must pass it, so a threshold of 5
     * holds for 6 ticks. stateIdleHold then lasts two ticks before returning to stateStand.
     */
    public void updateMovement(int threshold) {
        frameCounter++;
        if (frameCounter > 11) {
            frameCounter = 0;
        }
        switch (state) {
            case stateStand:
                stepHoldFive();
                flickerCount++;
                if (flickerCount > threshold) {
                    state = stateIdleHold;
                    flickerCount = 0;
                }
                break;
            case stateIdleHold:
                setOffsetSix();
                frame++;
                if (frame > 1) {
                    frame = 0;
                    stateTimer = 0;
                    state = stateStand;
                }
                break;

            // frame is forced to 0 after every call, so from the second call on, stepFallFrame
            // always picks offset 8. The state moves to stateFlinch on the first tick frameCounter
            // exceeds 3; entering at 0, that is four calls.
            case stateSpawn:
                stepFallFrame();
                frame = 0;
                if (frameCounter > 3) {
                    state = stateFlinch;
                }
                break;
            case stateFlinch:
                setOffsetNineAlt();
                // The timer counts only on even frameCounter calls. The sprite is hidden once it
                // passes 16, about 34 calls in. At 21 the timer and frame restart while the state
                // stays stateFlinch, and nothing in this branch makes the sprite visible again.
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 1;
                    }
                    stateTimer++;
                    if (stateTimer > 16) {
                        setVisible(false);
                    }
                    if (stateTimer > 20) {
                        stateTimer = 0;
                        frame = 0;
                    }
                }
                break;
            // frame advances before stepJump. From frame 0 the four calls move +7, -6, +13, then
            // +34 as frame wraps to 0, a jump of 48 pixels right that ends in stateStand.
            case stateRecoilUp:
                frame++;
                if (frame > 3) {
                    frame = 0;
                    stateTimer = 0;
                    state = stateStand;
                }
                stepJump();
                break;
            // Same order with stepDrop. From frame 0 the four calls move -38, -14, +2, then -13 on
            // the wrap, a drop of 63 pixels left that ends in stateStand.
            case stateRecoilDown:
                frame++;
                if (frame > 3) {
                    frame = 0;
                    stateTimer = 0;
                    state = stateStand;
                }
                stepDrop();
                break;
            // Swings in place: frame toggles when frameCounter % 3 is 0 (0, 3, 6, 9). stateHold
            // faces right and stateIdle faces left.
            case stateHold:
                resetOffset();
                this.setFacing(true);
                if (frameCounter % 3 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;
                    }
                }
                break;
            case stateIdle:
                resetOffset();
                this.setFacing(false);
                if (frameCounter % 3 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;
                    }
                }
                break;
        }
    }

    private void setOffsetNineAlt() {
        imageOffset = 9;
    }

    /**
     * Counts the fall down through offsets 8, 7, 6 as frame goes 0, 1, 2. Frames above 2 keep the
     * previous offset.
     */
    private void stepFallFrame() {

        switch (frame) {
            case 0:
                imageOffset = 8;
                break;
            case 1:
                imageOffset = 7;
                break;
            case 2:
                imageOffset = 6;
                break;


        }


        this.setFacing(false);


    }


    /**
     * Frame 0, reached as frame wraps, takes the 34-pixel leap. Frames 1 to 3 add +7, -6 and +13,
     * with offset 1 instead of 0.
     */
    private void stepJump() {
        switch (frame) {
            case 0:
                posX += 34;
                imageOffset = 0;
                break;

            case 1:
                posX = posX + 7;
                imageOffset = 1;
                break;


            case 2:
                posX = posX - 6;
                imageOffset = 1;
                break;

            case 3:
                posX = posX + 13;
                imageOffset = 1;
                break;

        }


        this.setFacing(true);
    }

    /**
     * Frame 1 moves 38 pixels left in two steps. Frame 3 eases back 2, and frame 0 adds a final
     * -13 as frame wraps.
     */
    private void stepDrop() {
        switch (frame) {
            case 0:
                posX = posX - 13;
                imageOffset = 0;
                break;

            case 1:
                posX = posX - 23;
                posX = posX - 15;
                imageOffset = 1;
                break;

            case 2:
                posX = posX - 14;
                imageOffset = 1;
                break;

            case 3:
                posX = posX + 2;
                imageOffset = 1;
                break;


        }

        this.setFacing(false);
    }

    /**
     * Jitters cancel over frames 0 to 3 (-3 +3 -2 +2), and each call drifts 3 left while facing
     * left.
     */
    private void stepSwayLeft() {


        switch (frame) {

            case 0:
                posX -= 3;
                break;
            case 1:
                posX += 3;
                break;

            case 2:
                posX -= 2;
                break;
            case 3:
                posX += 2;
                break;

        }

        this.setFacing(false);
        imageOffset = 0;

        posX = posX - 3;
    }

    /**
     * Jitters cancel over frames 0 to 3 (-2 +3 -2 +1), and each call drifts 3 right while facing
     * right. Per call that is +1, +6, +1, +4.
     */
    private void stepSwayRight() {

        switch (frame) {

            case 0:
                posX -= 2;
                break;
            case 1:
                posX += 3;
                break;

            case 2:
                posX -= 2;
                break;
            case 3:
                posX += 1;
                break;

        }

        this.setFacing(true);
        imageOffset = 0;
        posX = posX + 3;
    }

    /**
     * Jitters cancel over frames 0 to 3 (+2 -1 +1 -2), and each call drifts 6 left while facing
     * left with offset 4.
     */
    private void stepTwitch() {

        switch (frame) {

            case 0:
                posX += 2;
                break;
            case 1:
                posX -= 1;
                break;

            case 2:
                posX += 1;
                break;
            case 3:
                posX -= 2;
                break;

        }

        this.setFacing(false);
        imageOffset = 4;
        posX = posX - 6;
    }

    /**
     * Jitters cancel over frames 0 to 3 (+3 -2 +6 -7), and each call drifts 6 right while facing
     * right with offset 4.
     */
    private void stepSpring() {
        switch (frame) {

            case 0:
                posX += 3;
                break;
            case 1:
                posX -= 2;
                break;

            case 2:
                posX += 6;
                break;
            case 3:
                posX -= 7;
                break;

        }

        this.setFacing(true);
        imageOffset = 4;
        posX = posX + 6;
    }

    /**
     * Frames 0 to 2 move +1, 0, -1, ending where they began, with offset 8. Higher frames only set
     * the offset.
     */
    private void stepHop() {
        switch (frame) {

            case 0:
                posX += 1;
                break;
            case 1:
                posX += 0;
                break;

            case 2:
                posX = posX - 1;
                break;

        }

        imageOffset = 8;
    }

    /**
     * Frames 0 to 2 move +3, -2, -1, ending where they began, with offset 8.
     */
    private void stepHopBack() {
        switch (frame) {

            case 0:
                posX += 3;
                break;
            case 1:
                posX -= 2;
                break;

            case 2:
                posX = posX - 1;
                break;

        }

        imageOffset = 8;
    }

    /**
     * Shows the door pose with offset 8 and makes the sprite visible again after stateDoorOpen hid
     * it.
     */
    private void stepReturn() {

        imageOffset = 8;
        setVisible(true);
    }

    /**
     * Tests only in stateDescend. A row fires when posX is 15 to 17 past its first element, so
     * trigger x 200 fires for posX 215, 216 or 217. Each row needs at least one element. After the
     * first hit, hasTriggered blocks the remaining rows and later ticks until it is cleared.
     */
    public void checkTrigger(int[][] triggers) {

                if (state == stateDescend) {
                    for (int x = 0; x < triggers.length; x++) {
                        if (posX > triggers[x][0] + 14 && posX <= triggers[x][0] + 17) {
                            if (!hasTriggered) {
                                hasTriggered = true;
                                frame = 0;
                                state = stateAlert;
                            }

                        }
                    }

                }

    }

    /**
     * screenX is read, not refreshed, so a method that refreshes it must run first in the tick.
     * The player must be on exactly the same screen row, and a flinching sprite ignores the player
     * entirely.
     */
    public void updateCollision(int playerX, int playerY, boolean playerAlive, boolean drewWeapon,boolean drewWeapon2b) {
        if (isVisible()) {
            if ((playerY == screenY) && state != stateFlinch) {
                if (playerX >= screenX) {
                    if (isFacingRight()) {
                        // Pursuit range here is (15, 44], using shortChaseRange instead of
                        // chaseRange.
                        if (((playerX - screenX - distanceOffset) <= shortChaseRange) && ((playerX - screenX - distanceOffset) > catchRange)) {
                            if (state != stateRecoilUp && playerAlive && state != stateRightHit) {
                                // targetX stores the player's map x at the start of pursuit. Past
                                // screen x 860 the sprite shows stateIdleRight instead of chasing,
                                // and frame is left as it was.
                                targetX = playerX - TileMap.offsetX;
                                if (screenX <= 860) {
                                    state = stateRecoilUp;
                                    frame = 0;
                                } else {
                                    state = stateIdleRight;
                                }
                            }
                        } else {
                            // Reached when d is outside the pursuit band. A running stateRecoilUp
                            // switches to stateRightHit once the player's current map x falls
                            // below targetX, or the player dies. Example: targetX 300 and a player
                            // now at map x 290 trigger the switch.
                            if (state == stateRecoilUp && (targetX > playerX - TileMap.offsetX || !playerAlive)) {
                                state = stateRightHit;
                            } else if ((playerAlive) && (playerX - screenX - distanceOffset) <= catchRange) {
                                if (!drewWeapon) {
                                    alive = false;
                                }
                            }
                        }
                    } else {
                        // The player is on the sprite's back side within d < 48. d can be as low
                        // as -18 here, since playerX >= screenX. Unless drewWeapon2b is set, the
                        // sprite enters stateCharge. stateCharge and stateDescend are not
                        // restarted.
                        if ((playerAlive) && (playerX - screenX - distanceOffset) < 48) {
                            if (!drewWeapon2b) {
                            if (state != stateCharge && state != stateDescend) {
                                state = stateCharge;
                                frame = 0;
                            }
                        }
                    }
                    }
                } else {
                    if (!isFacingRight()) {
                        if (((screenX - playerX - distanceOffset) <= shortChaseRange) && ((screenX - playerX - distanceOffset) > catchRange)) {
                            if ((playerAlive) && state != stateRecoilDown && state != stateLeftHit) {
                                targetX = playerX - TileMap.offsetX;
                                state = stateRecoilDown;
                                frame = 0;
                            }
                        } else {
                            // && binds tighter than ||, so this reads as (stateRecoilDown and
                            // targetX greater than the player's map x) or (stateRecoilDown and the
                            // player dead).
                            if (state == stateRecoilDown && (targetX > playerX - TileMap.offsetX) || ((state == stateRecoilDown) && (!playerAlive))) {
                                state = stateLeftHit;
                            } else {
                                if ((playerAlive) && (screenX - playerX - distanceOffset) <= catchRange) {
                                    if (!drewWeapon) {
                                        alive = false;
                                    }
                                }
                            }
                        }
                    } else {
                        if ((playerAlive) && screenX - playerX - distanceOffset < 48) {
                            if (!drewWeapon2b) {
                            if (state != stateCharge && state != stateReturn) {
                                state = stateCharge;
                                frame = 0;
                            }
                        }
                    }
                    }
                }
            }
        }
    }

    /**
     * Pairs with updateCollision. Pursuit states move 4 pixels per tick via stepAscend or
     * stepDescend, then pause in stateIdleRight for 14 ticks. The patrol uses stepRise and
     * stepFall between returnX and returnX + gap, with 15-tick holds at each end. frameCounter
     * runs to 11.
     */
    public void updateDecision() {
        frameCounter++;
        if (frameCounter > 11) {
            frameCounter = 0;
        }
        switch (state) {
            case stateIdleRight:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;

                    }
                }
                imageOffset = 0;
                stateTimer++;
                // This maps facing to the return path the other way round from updateChase: facing
                // right leads to stateFallBack (walk left) and facing left to stateFallDown (walk
                // right).
                if (stateTimer >= 14) {
                    if (isFacingRight()) {
                        state = stateFallBack;
                    } else {
                        state = stateFallDown;
                    }
                    stateTimer = 0;
                    frame = 0;

                }
                break;

            case stateCharge:

                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;
                    }

                }
                imageOffset = 0;
                stateTimer++;
                // A charge lasts 7 ticks. A right-facing sprite then walks left in stateReturn and
                // a left-facing one walks right in stateDescend, so it turns away from its facing.
                if (stateTimer >= 7) {
                    if (isFacingRight()) {
                        state = stateReturn;
                    } else {
                        state = stateDescend;
                    }
                    stateTimer = 0;
                    frame = 0;
                }
                break;

            case stateFlinch:
                frame++;
                if (frame > 4) {
                    frame = 4;
                }
                updateOffsetByState();
                // setActive(false) runs on every flinch tick, so isActive reports false for as
                // long as the flinch lasts.
                setActive(false);
                break;

            case stateRightHit:
                frame++;
                if (frame > 5) {
                    frame = 0;
                }
                stepAscend();
                // posX and targetX are both map x, so no TileMap offset is applied. At 4 pixels
                // per tick, a target 40 pixels away takes about 10 ticks.
                if (posX >= targetX) {

                    state = stateIdleRight;

                    frame = 0;

                }

                break;

            case stateLeftHit:
                frame++;
                if (frame > 5) {
                    frame = 0;
                }
                stepDescend();
                if (posX <= targetX) {
                    state = stateIdleRight;

                    frame = 0;

                }

                break;

            case stateFallDown:
                frame++;
                if (frame > 7) {
                    frame = 0;
                }
                stepRise();
                if (posX >= returnX) {
                    frame = 0;
                    state = stateIdle;
                }
                break;

            case stateFallBack:
                frame++;
                if (frame > 7) {
                    frame = 0;
                }
                stepFall();
                if (posX <= returnX + gap) {
                    frame = 0;
                    state = stateHold;
                }
                break;

            case stateRecoilUp:
                frame++;
                if (frame > 5) {
                    frame = 0;

                }
                stepAscend();
                // Compares the cached screenX, so movement this tick is not counted until the next
                // refresh. This is the same 860 limit updateCollision uses.
                if (screenX >= 860) {
                    state = stateIdleRight;

                }
                break;

            // No exit from stateRecoilDown is coded here. updateBoundaries ends it when the player
            // dies or moves more than 88 pixels away.
            case stateRecoilDown:
                frame++;
                if (frame > 5) {
                    frame = 0;

                }
                stepDescend();
                break;

            case stateDescend:
                frame++;
                if (frame > 7) {
                    frame = 0;
                }
                stepRise();
                // Uses >= and <= against the patrol ends, so the 14-pixel-per-cycle walk of
                // stepRise or the 12-pixel walk of stepFall stops even after overshooting.
                if (posX >= returnX + gap) {

                    state = stateHold;
                    frame = 0;
                }
                break;

            case stateReturn:
                frame++;
                if (frame > 7) {
                    frame = 0;
                }
                stepFall();
                if (posX <= returnX) {
                    state = stateIdle;
                    frame = 0;
                }


                break;

            case stateHold:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;

                    }
                }


                stateTimer++;
                resetOffset();
                if (stateTimer >= 15) {


                    state = stateReturn;
                    stateTimer = 0;
                    frame = 0;


                }

                break;

            case stateIdle:
                if (frameCounter % 2 == 0) {
                    frame++;
                    if (frame > 1) {
                        frame = 0;

                    }
                }
                resetOffset();
                stateTimer++;
                if (stateTimer >= 15) {
                    state = stateDescend;
                    stateTimer = 0;
                    frame = 0;
                }
                break;
        }
    }

    /**
     * Catches the player whenever the player is alive and within catchRange on the facing side;
     * neither the row nor a weapon is checked. It then handles leaving the right edge, the door
     * sequence and giving up a chase.
     */
    public void updateBoundaries(int playerX, int playerY, boolean playerAlive) {
        if (isVisible()) {
            if (playerAlive) {
                if (playerX >= screenX) {
                    if (isFacingRight()) {
                        if (((playerX - screenX - distanceOffset) <= shortChaseRange) && ((playerX - screenX - distanceOffset) > catchRange)) {
                            if (state != stateRecoilUp) {

                                state = stateRecoilUp;
                                frame = 0;

                            }
                        } else {
                            if (((playerX - screenX - distanceOffset) <= catchRange)) {

                                alive = false;
                            }
                        }
                    }
                } else {
                    if (!isFacingRight()) {
                        if (((screenX - playerX - distanceOffset) <= shortChaseRange) && ((screenX - playerX - distanceOffset) > catchRange)) {
                            if (state != stateRecoilDown) {

                                state = stateRecoilDown;
                                frame = 0;
                            }
                        } else {
                            if (((screenX - playerX - distanceOffset) <= catchRange)) {
                                alive = false;
                            }
                        }
                    }
                }
            }
        }
        // Past map x 1056 the sprite is hidden and pinned at 1060, which keeps this test true.
        // After 71 ticks it reappears at 1055, below the limit, walking back in stateReturn.
        if (posX > 1056) {
            setVisible(false);
            posX = 1060;
            stateTimer++;
            if (stateTimer > 70) {
                stateTimer = 0;
                frame = 0;
                posX = 1055;
                setVisible(true);
                state = stateReturn;
            }

        }

         // A returning sprite at map x 17 to 25 opens the door and prints "OPEN DOOR" to standard
         // output. The doorOpen block below runs in the same call, so stateTimer already reads 1
         // on the entry tick.
         if (state == stateReturn && posX > 16 && posX < 26) {
            frame = 0;
            stateTimer = 0;
            state = stateDoorOpen;
            System.out.println("OPEN DOOR");


        }


        if (state == stateDoorOpen) {

            stateTimer++;
            // The door stays open for 71 ticks. The sprite is then placed at 26, just past the 17
            // to 25 window, so stateDoor does not re-trigger the opening.
            if (stateTimer > 70) {
                stateTimer = 0;
                frame = 0;
                posX = 26;
                state = stateDoor;
            }

        }

        // The chase is given up when the player dies or gets more than 88 screen pixels ahead. A
        // left chase falls back to stateReturn and a right chase to stateDescend.
        if (state == stateRecoilDown && (!playerAlive || screenX - playerX > 88)) {
            state = stateReturn;
            frame = 0;
        }

        if (state == stateRecoilUp && (!playerAlive || playerX - screenX > 88)) {
            state = stateDescend;
            frame = 0;
        }
    }

    /**
     * Below map x -50 the sprite stays hidden with frame 0 for 71 ticks, then respawnAt(-48, 139)
     * brings it back in stateDescend.
     */
    public void checkFallOut(int stage) {

        if (posX < -50) {

            frame = 0;
            setVisible(false);
            stateTimer++;
            if (stateTimer > 70) {
                stateTimer = 0;
                respawnAt(-48, 139);
            }

        }

        if (stage == 14 && posX > 261) {
        }
    }

    /**
     * Most branches act only on odd frameCounter ticks (1, 3, 5, 7, 9, 11), calling the step
     * before advancing frame so it sees the current frame. frameCounter runs to 11.
     */
    public void updateRunState() {
        frameCounter++;
        if (frameCounter > 11) {
            frameCounter = 0;
        }
        switch (state) {
            case stateAlert:
                if (frameCounter % 2 == 1) {
                    stepHopBack();
                    frame++;
                    if (frame > 2) {
                        frame = 0;
                        // stateAlert lasts three odd ticks, six calls. Below map x 370 the sprite
                        // goes to stateDescend. Otherwise it goes to stateReturn and takes one
                        // stepSwayLeft at once, moving 6 pixels left (-3 jitter and -3 drift at
                        // frame 0).
                        if (posX < 370) {
                            state = stateDescend;
                            break;
                        }
                        state = stateReturn;
                        stepSwayLeft();
                    }
                }
                break;
            // After stepReturn makes the sprite visible, the first call with frameCounter % 3 == 1
            // (1, 4, 7 or 10) sends it back to stateDescend.
            case stateDoor:


                stepReturn();
                if (frameCounter % 3 == 1) {
                    frame++;
                    if (frame > 0) {
                        frame = 0;
                        state = stateDescend;
                    }
                }
                break;

            // Hops through frames 0 to 2 and hides at frame 2. The state does not change here;
            // updateBoundaries moves it to stateDoor after its 71-tick wait.
            case stateDoorOpen:


                if (frameCounter % 2 == 1) {
                    stepHop();
                    frame++;
                    if (frame > 2) {
                        frame = 2;
                    }
                }

                if (frame == 2) {
                    setVisible(false);
                }
                break;

            // Each odd tick springs 6 pixels right. Every full four-frame wrap clears
            // hasTriggered, so checkTrigger can fire again once the sprite is back in
            // stateDescend.
            case stateRecoilUp:
                if (frameCounter % 2 == 1) {
                    stepSpring();
                    frame++;
                    if (frame > 3) {
                        frame = 0;

                        hasTriggered = false;

                    }
                }
                break;

            case stateRecoilDown:
                if (frameCounter % 2 == 1) {
                    stepTwitch();
                    frame++;
                    if (frame > 3) {
                        frame = 0;


                    }
                }
                break;

            // Sways 3 pixels right per odd tick. The wrap also clears hasTriggered, so after
            // stateAlert a trigger can re-fire only once a full four-frame sway cycle has
            // finished.
            case stateDescend:
                if (frameCounter % 2 == 1) {
                    stepSwayRight();
                    frame++;
                    if (frame > 3) {
                        frame = 0;

                        hasTriggered = false;

                    }
                }
                break;

            case stateReturn:
                if (frameCounter % 2 == 1) {
                    stepSwayLeft();
                    frame++;
                    if (frame > 3) {
                        frame = 0;

                    }
                }
                break;
        }
    }

    /**
     * frame toggles on odd frameCounter ticks, every second call, with the base offset reset to 0.
     */
    public void advanceIdle() {
        frameCounter++;
        if (frameCounter > 11) {
            frameCounter = 0;
        }

        if (frameCounter % 2 == 1) {
            resetOffset();
            frame += 1;

            if (frame > 1) {
                frame = 0;
            }
        }
    }

    /**
     * Sets the new position, shows the sprite and starts stateDescend with hasTriggered cleared,
     * so checkTrigger is live again. frame and frameCounter keep their old values.
     */
    public void respawnAt(int newX, int newY) {
        stateTimer = 0;
        setX(newX);
        setY(newY);
        setVisible(true);
        hasTriggered = false;
        state = stateDescend;
    }

    /**
     * Reactivates and shows the sprite at the new position without changing state or frame.
     * Setting pendingHits to 1 makes handleInput's stateSpawn branch pick stateHopLeft or a recoil
     * state instead of stateWander.
     */
    public void resetWithPosition(int newX, int newY) {
        setActive(true);
        flickerCount = 0;

        setX(newX);
        setY(newY);
        setVisible(true);

        pendingHits = 1;
    }
}
