/*
 * Runs the player sprite's frame-by-frame animation as a state machine. Each call to update or
 * updateAlt advances tick and dispatches on state. It then calls a step method that shifts posX,
 * recomputes targetX and picks an image from GameAssets.playerFrames according to step. Both
 * drivers share state, step, phase, tick and repeat, but updateAlt handles only the turn, walk,
 * jump, fall and rest states with its own step tables. reset puts the sprite back in the rest loop
 * at step 0; in this class, state is otherwise assigned only by the drivers' own transitions. tick
 * alone cycles the two rest frames without reading state.
 */
import javax.microedition.lcdui.Graphics;

public class PlayerSprite extends BaseSprite {

    // animation states
    static final int startLeft = 19;
    static final int startRight = 20;
    /**
     * The resting loop, where reset puts the sprite.
     */
    static final int startRest = 21;
    static final int startHit = 12;
    static final int startHurt = 13;
    static final int startIdle = 18;
    static final int startJump = 14;
    static final int startFall = 15;
    static final int startDeath = 26;
    static final int startTurn = 17;
    static final int startSlide = 24;
    static final int startRoll = 22;
    static final int startCrouch = 23;
    static final int startDrop = 27;
    static final int startRise = 25;
    private int loops = 3;
    /**
     * Rest-loop frame selector, 0 or 1, used directly as the playerFrames index by
     * setFrameForPhase and showPhase; the walk, turn, hit, hurt, idle, jump and fall cases set it
     * back to 0 so rest restarts on frame 0.
     */
    private int phase = 0;

    /**
     * Counter cycling 0..11 on each update, updateAlt or tick call; its parity paces the rest
     * loop.
     */
    private int tick = 0;
    /**
     * Read only by updateAlt's fall case: false there ends the fall at once and returns to rest.
     */
    boolean moving;
    /**
     * When set, the end of a turn (in update), a drop or a crouch leads into the hit state instead
     * of rest; jump clears it once its frames are done.
     */
    boolean repeat;
    /**
     * Index within the current animation; step methods read it to choose a posX shift, targetX
     * offset and frame, and the drivers advance it and wrap or clamp it per state.
     */
    int step;
    int state;
    

    /**
     * Starts on the first player frame; reverse is passed to BaseSprite unchanged.
     */
    public PlayerSprite(int x, int y, boolean reverse) {
        super(GameAssets.playerFrames[0], x, y, reverse);
        
    }

    public void paint(Graphics g) {
        super.paint(g);
    }
    boolean flipped;
    boolean busy = false;
    /**
     * The x the enemies test against: the step methods recompute it as posX plus a per-frame
     * offset.
     */
    private int targetX = 44;

    public int getTargetX() {
        return targetX;
    }
    private int spacing;

    /**
     * Splits the distance between getLimit() and gap into five parts with integer division, e.g.
     * limit 120 and gap 20 give 20, and keeps the result in spacing.
     */
    public int computeSpacing(int gap) {
        spacing = (getLimit() - gap) / 5;
        return spacing;
    }

    /**
     * Draws rest frame phase (0 or 1) and sets targetX to posX + 9 when isRight() is true, else
     * posX + 7, without moving posX.
     */
    private void setFrameForPhase(int phase) {

        if (this.isRight()) {
            targetX = posX + 9;
        } else {
            targetX = posX + 7;
        }
        this.setImage(GameAssets.playerFrames[phase]);
    }

    public void idle() {
        if (loops < 1) {
        }

    }

    /**
     * Eight-step walk on frames 2..9, drawn unreversed; the shifts -2, -3, +1, +4, -2, -3, 0, +5
     * sum to zero, so a full cycle leaves posX where it started.
     */
    private void stepWalkLeft() {
        switch (step) {
            case 0:
                posX -= 2;
                targetX = posX + 8;

                break;
            case 1:
                posX -= 3;
                targetX = posX + 12;

                break;

            case 2:
                posX += 1;
                targetX = posX + 10;

                break;
            case 3:
                posX += 4;
                targetX = posX + 6;

                break;
            case 4:
                posX -= 2;
                targetX = posX + 8;

                break;
            case 5:
                posX -= 3;
                targetX = posX + 11;

                break;
            case 6:
                posX -= 0;
                targetX = posX + 11;

                break;
            case 7:
                posX += 5;
                targetX = posX + 6;

                break;
        }
        this.setImage(GameAssets.playerFrames[step + 2]);
        this.setReversed(false);
    }

    public void setIndex(int index) {

        super.setIndex(index);
    }

    public void setFrame(int frame) {
        super.setFrame(frame);

    }

    /**
     * action and state go to BaseSprite's setIndex and setFrame, so the state parameter is a
     * BaseSprite frame, not this class's state field; phase, tick, repeat and busy keep their
     * values.
     */
    public void reset(int action, int state) {
        this.setIndex(action);
        this.setFrame(state);

        this.state = startRest;
        this.moving = false;

        this.step = 0;

    }

    /**
     * Counterpart of stepWalkLeft with its own offsets, drawn reversed; the shifts -3, -4, +2, +5,
     * -2, -4, +2, +4 again sum to zero over eight steps.
     */
    private void stepWalkRight() {
        switch (step) {
            case 0:
                posX -= 3;
                targetX = posX + 8;

                break;
            case 1:
                posX -= 4;
                targetX = posX + 11;

                break;

            case 2:

                posX += 2;
                targetX = posX + 10;

                break;
            case 3:
                posX += 5;
                targetX = posX + 5;

                break;
            case 4:
                posX -= 2;
                targetX = posX + 7;

                break;
            case 5:
                posX -= 4;
                targetX = posX + 11;

                break;
            case 6:
                posX += 2;
                targetX = posX + 9;

                break;
            case 7:
                posX += 4;
                targetX = posX + 5;

                break;
        }
        this.setImage(GameAssets.playerFrames[step + 2]);
        this.setReversed(true);
    }

    /**
     * Two-frame hit pose on frames 13 and 14 that never moves posX; update clamps step at 1, so
     * frame 14 holds for as long as the state stays startHit.
     */
    private void stepHit() {
        switch (step) {
            case 0:
                if (this.isRight()) {
                    targetX = posX + 10;

                } else {
                    targetX = posX + 9;

                }

                break;

            case 1:

                if (this.isRight()) {
                    targetX = posX + 10;

                } else {
                    targetX = posX + 11;

                }
                break;

        }
        this.setImage(GameAssets.playerFrames[step + 13]);
    }

    /**
     * Frames 15..18 as update wraps step 0..3, with targetX fixed at posX + 10 and always
     * unreversed.
     */
    private void stepHurt() {

        targetX = posX + 10;
        this.setReversed(false);
        this.setImage(GameAssets.playerFrames[step + 15]);
    }

    /**
     * Four-step sway on frames 15..18, drawn reversed; the shifts -4, +4, -3, +3 cancel in pairs.
     */
    private void stepIdle() {
        switch (step) {
            case 0:
                posX -= 4;
                targetX = posX + 11;

                break;
            case 1:
                posX += 4;
                targetX = posX + 7;

                break;
            case 2:
                posX -= 3;
                targetX = posX + 10;

                break;
            case 3:
                posX += 3;
                targetX = posX + 7;

                break;

        }
        this.setReversed(true);
        this.setImage(GameAssets.playerFrames[step + 15]);

    }

    /**
     * Draws frames 19 and 20, holding 20 once update clamps step at 1; posX and targetX are left
     * unchanged.
     */
    private void stepJump() {

        this.setImage(GameAssets.playerFrames[step + 19]);

    }

    /**
     * Four-step fall on frames 19..22 whose shifts total zero for either facing. Once step passes
     * 3, no case matches and the step < 4 guard keeps the last image, so posX and the frame hold
     * while update keeps counting.
     */
    private void stepFall() {
        if (this.isRight()) {
            switch (step) {
                case 0:
                    posX -= 2;
                    targetX = posX + 7;
                    break;

                case 1:
                    posX -= 1;
                    targetX = posX + 9;

                    break;

                case 2:
                    posX += 2;
                    targetX = posX + 9;

                    break;
                case 3:
                    posX += 1;
                    targetX = posX + 8;

                    break;
            }
        } else {
            switch (step) {
                case 0:
                    posX -= 2;
                    targetX = posX + 7;
                    break;

                case 1:
                    posX += 1;
                    targetX = posX + 9;

                    break;

                case 2:
                    posX += 1;
                    targetX = posX + 8;

                    break;
                case 3:
                    targetX = posX + 7;

                    break;
            }
        }
        if (step < 4) {
            this.setImage(GameAssets.playerFrames[step + 19]);
        }

    }

    /**
     * Steps 0 and 1 draw frames 19 and 20, step 2 draws frame 22 (step + 20) and undoes step 1's
     * two-pixel shift, and later steps change nothing.
     */
    private void stepRise() {

        switch (step) {
            case 0:

                this.setImage(GameAssets.playerFrames[step + 19]);
                break;
            case 1:

                posX -= 2;
                this.setImage(GameAssets.playerFrames[step + 19]);
                break;
            case 2:

                posX += 2;
                this.setImage(GameAssets.playerFrames[step + 20]);
                break;

        }

    }

    /**
     * Frames 23 and 24 for steps 0 and 1; posX and targetX are untouched.
     */
    private void stepCrouch() {

        this.setImage(GameAssets.playerFrames[step + 23]);

    }

    /**
     * Facing right, posX stays put and only targetX grows (9, 12, 23, 18). Facing left, posX moves
     * 0, -14, -9, +8, a net -15 that update adds back when the turn ends. Step 0 draws frame 13
     * and steps 1..3 draw frames 11..13.
     */
    private void stepTurn() {

        if (this.isRight()) {
            switch (step) {
                case 0:
                    posX += 0;
                    targetX = posX + 9;
                    break;

                case 1:
                    posX -= 0;
                    targetX = posX + 12;

                    break;

                case 2:

                    posX -= 0;
                    targetX = posX + 23;

                    break;
                case 3:
                    posX += 0;
                    targetX = posX + 18;

                    break;
            }
        } else {
            switch (step) {
                case 0:
                    posX += 0;
                    targetX = posX + 10;
                    break;

                case 1:
                    posX -= 14;
                    targetX = posX + 11;

                    break;

                case 2:

                    posX -= 9;
                    targetX = posX + 19;

                    break;
                case 3:
                    posX += 8;
                    targetX = posX + 16;

                    break;
            }
        }
        if (step == 0) {
            this.setImage(GameAssets.playerFrames[13]);

        } else {
            this.setImage(GameAssets.playerFrames[step + 10]);

        }

    }

    /**
     * Runs the current state's step method before advancing step, so each call draws the frame for
     * the step value it entered with. Walk, hurt and idle wrap step to loop, and hit and jump
     * clamp it to hold their last frame. Fall, death, rise and roll call setPlaying(false) when
     * done but leave state as it is, while turn, drop and crouch change state themselves.
     */
    public void update() {

        tick++;
        if (tick > 11) {
            tick = 0;
        }
        switch (state) {
            // The end test runs before stepTurn, so the fifth call restores posX, picks the next
            // state and still draws step 0 once.
            case startTurn:
                if (step > 3) {
                    step = 0;
                    if (repeat) {
                        state = startHit;
                    } else {
                        state = startRest;
                    }

                    // This is the only place in this class where busy is cleared.
                    busy = false;

                    // Adds back the net -15 (-14 - 9 + 8) that stepTurn applies over its
                    // left-facing steps.
                    if (!this.isRight()) {
                        posX += 15;
                    }
                }
                this.stepTurn();
                step++;
                phase = 0;
                break;
            case startLeft:

                this.stepWalkLeft();
                step++;
                if (step > 7) {
                    step = 0;
                }
                phase = 0;
                break;
            case startRight:
                this.stepWalkRight();
                step++;
                if (step > 7) {
                    step = 0;
                }
                phase = 0;
                break;
            case startHit:
                this.stepHit();
                this.setPlaying(true);

                step++;
                if (step > 1) {
                    step = 1;

                }
                phase = 0;

                break;
            case startHurt:
                this.stepHurt();
                step++;
                if (step > 3) {
                    step = 0;
                }
                phase = 0;
                break;
            case startJump:
                this.stepJump();
                step++;
                if (step > 1) {
                    step = 1;

                    repeat = false;
                }
                phase = 0;
                break;
            case startFall:
                this.stepFall();
                step++;
                if (step > 3) {
                    this.setPlaying(false);
                }
                phase = 0;
                break;

            case startDeath:
                // Death reuses the fall frames and ends the same way as startFall.
                this.stepFall();
                step++;
                if (step > 3) {
                    this.setPlaying(false);
                }
                phase = 0;
                break;

            // phase is reset only once the three rise frames (steps 0..2) are done.
            case startRise:

                this.stepRise();
                step++;
                if (step > 2) {
                    this.setPlaying(false);
                    phase = 0;
                }

                break;

            case startIdle:
                this.stepIdle();
                step++;
                if (step > 3) {
                    step = 0;
                }
                phase = 0;
                break;
            // Each rest frame is shown for two calls: from tick 0 the calls draw frames 0, 0, 1,
            // 1. The phase wrap then resets tick to 0, so this four-call cycle repeats exactly.
            case startRest:

                this.setFrameForPhase(phase);
                this.setPlaying(true);

                step = 0;
                if (tick % 2 == 0) {
                    phase++;
                    if (phase > 1) {
                        phase = 0;
                        tick = 0;
                    }

                }
                break;
            case startDrop:

                this.setPlaying(true);

                this.stepCrouch();
                step++;
                if (step > 1) {

                    if (repeat) {
                        state = startHit;
                    } else {
                        state = startRest;
                    }

                }
                break;
            // Slide reuses stepFall and has no end test of its own.
            case startSlide:

                this.stepFall();
                step++;

                break;
            // Roll plays the same frames as rise and ends the same way.
            case startRoll:
                this.stepRise();
                step++;

                if (step > 2) {
                    this.setPlaying(false);
                    phase = 0;
                }

                break;
            case startCrouch:
                this.setPlaying(true);

                this.stepCrouch();
                step++;
                if (step > 1) {

                    if (repeat) {
                        state = startHit;
                    } else {
                        state = startRest;
                    }

                }
                break;

        }

    }

    /**
     * Alternate driver using the Alt step methods, whose offsets and frame indices differ from
     * update's; any state other than turn, walk, jump, fall or rest matches no case, so the call
     * only advances tick.
     */
    public void updateAlt() {

        tick++;
        if (tick > 11) {
            tick = 0;
        }
        switch (state) {
            // Unlike update, the turn always ends at rest and clears repeat; the left-facing
            // offset from stepTurnAlt is undone here.
            case startTurn:
                if (step > 3) {
                    step = 0;
                    state = startRest;
                    if (!this.isRight()) {
                        posX += 15;
                    }
                    repeat = false;
                }
                this.stepTurnAlt();
                step++;
                phase = 0;
                break;

            case startLeft:
                this.stepWalkLeftAlt();
                step++;
                if (step > 7) {
                    step = 0;
                }
                phase = 0;
                break;
            case startRight:
                this.stepWalkRightAlt();
                step++;
                if (step > 7) {
                    step = 0;
                }
                phase = 0;
                break;
            case startJump:
                this.stepJumpAlt();
                step++;
                if (step > 1) {
                    step = 1;

                    repeat = false;
                }
                phase = 0;
                break;
            case startFall:
                // With moving false, no fall frame is drawn; the state goes straight to rest with
                // repeat cleared.
                if (moving) {
                    this.stepFallAlt();
                    step++;
                    if (step > 3) {
                        this.setPlaying(false);
                    }
                } else {
                    state = startRest;
                    this.setPlaying(true);
                    repeat = false;
                }

                phase = 0;
                break;
            // Unlike update, the frame is chosen after phase advances. From tick 0 the calls draw
            // frames 0, 1, 1, 0, and showPhase shifts posX by -1 on the second call and +1 on the
            // fourth, so the cycle nets no movement.
            case startRest:

                this.setPlaying(true);

                step = 0;
                if (tick % 2 == 0) {
                    phase++;
                    if (phase > 1) {
                        phase = 0;
                        tick = 0;
                    }

                }
                this.showPhase(phase);

                break;
        }
    }

    /**
     * Draws frames 10 and 11, holding 11 once updateAlt clamps step at 1; posX and targetX are
     * left unchanged.
     */
    private void stepJumpAlt() {
        this.setImage(GameAssets.playerFrames[step + 10]);

    }

    /**
     * Same layout as stepTurn with other targetX offsets; facing left, posX moves 0, -14, -8, +7,
     * again a net -15 that updateAlt restores. Step 0 draws frame 0 and steps 1..3 draw frames
     * 12..14.
     */
    private void stepTurnAlt() {
        if (this.isRight()) {
            switch (step) {
                case 0:
                    posX -= 0;
                    targetX = posX + 9;
                    break;

                case 1:
                    posX -= 0;
                    targetX = posX + 16;

                    break;

                case 2:

                    posX += 0;
                    targetX = posX + 17;

                    break;
                case 3:
                    posX += 0;
                    targetX = posX + 17;

                    break;
            }
        } else {
            switch (step) {
                case 0:
                    posX -= 0;
                    targetX = posX + 11;
                    break;

                case 1:
                    posX -= 14;
                    targetX = posX + 17;

                    break;

                case 2:

                    posX -= 8;
                    targetX = posX + 24;

                    break;
                case 3:
                    posX += 7;
                    targetX = posX + 17;

                    break;
            }
        }
        if (step == 0) {
            this.setImage(GameAssets.playerFrames[0]);
        } else {
            this.setImage(GameAssets.playerFrames[step + 11]);

        }

    }

    /**
     * Two-step fall on frames 13 and 14 shifting posX +1 then -1; from step 2 nothing moves and
     * the frame stays, while updateAlt calls setPlaying(false) once step passes 3.
     */
    private void stepFallAlt() {
        switch (step) {
            case 0:
                posX += 1;
                targetX = posX + 6;

                break;
            case 1:
                posX -= 1;
                targetX = posX + 10;

                break;

        }
        if (step < 2) {
            this.setImage(GameAssets.playerFrames[step + 13]);
        }
    }

    /**
     * Walk for updateAlt on frames 2..9, reversed, with smaller sways than stepWalkRight that
     * still sum to zero over eight steps.
     */
    private void stepWalkRightAlt() {

        switch (step) {
            case 0:
                posX -= 3;
                targetX = posX + 11;

                break;
            case 1:
                posX -= 1;
                targetX = posX + 12;

                break;

            case 2:

                posX += 2;
                targetX = posX + 10;

                break;
            case 3:
                posX += 2;
                targetX = posX + 8;

                break;
            case 4:
                posX -= 3;
                targetX = posX + 11;

                break;
            case 5:
                posX -= 2;
                targetX = posX + 13;

                break;
            case 6:
                posX += 2;
                targetX = posX + 11;

                break;
            case 7:
                posX += 3;
                targetX = posX + 9;

                break;
        }
        this.setImage(GameAssets.playerFrames[step + 2]);
        this.setReversed(true);
    }

    /**
     * Ignores state. On odd ticks it draws the current phase frame and then flips phase, so from
     * tick 0 the image alternates between frames 0 and 1 every second call. tick is not reset on
     * the wrap here, so it runs the full 0..11 range.
     */
    public void tick() {
        tick++;
        if (tick > 11) {
            tick = 0;
        }
        if (tick % 2 == 1) {
            this.setFrameForPhase(phase);
            phase++;
            if (phase > 1) {
                phase = 0;

            }

        }
    }

    /**
     * Unreversed counterpart of stepWalkRightAlt; the shifts -2, -1, +1, +2, -2, -1, +1, +2 also
     * sum to zero.
     */
    private void stepWalkLeftAlt() {

        switch (step) {
            case 0:
                posX -= 2;
                targetX = posX + 9;

                break;
            case 1:
                posX -= 1;
                targetX = posX + 11;

                break;

            case 2:

                posX += 1;
                targetX = posX + 10;

                break;
            case 3:
                posX += 2;
                targetX = posX + 8;

                break;
            case 4:
                posX -= 2;
                targetX = posX + 10;

                break;
            case 5:
                posX -= 1;
                targetX = posX + 11;

                break;
            case 6:
                posX += 1;
                targetX = posX + 10;

                break;
            case 7:
                posX += 2;
                targetX = posX + 8;

                break;
        }
        this.setImage(GameAssets.playerFrames[step + 2]);
        this.setReversed(false);
    }

    /**
     * Moves posX only on even ticks, +1 in phase 0 and -1 in phase 1, with targetX offsets that
     * depend on facing; the image is always playerFrames[phase].
     */
    private void showPhase(int phase) {

        if (this.isRight()) {
            switch (phase) {
                case 0:
                    if (tick % 2 == 0) {
                        posX += 1;
                        targetX = posX + 10;

                    }
                    break;
                case 1:

                    if (tick % 2 == 0) {
                        posX -= 1;
                        targetX = posX + 11;

                    }
                    break;

            }
        } else {
            switch (phase) {
                case 0:
                    if (tick % 2 == 0) {
                        posX += 1;
                        targetX = posX + 9;

                    }
                    break;
                case 1:

                    if (tick % 2 == 0) {
                        posX -= 1;
                        targetX = posX + 10;

                    }
                    break;

            }
        }

        this.setImage(GameAssets.playerFrames[phase]);

    }
}
