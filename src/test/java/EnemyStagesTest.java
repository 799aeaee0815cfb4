/*
 * Plays each stage's enemies on a hand-stepped canvas from GameTestSupport. The tests press and
 * release keys, step until an enemy reaches a state number, and check positions or pixels read
 * back from paint. Every play call builds a new canvas, but TileMap.offsetX is static, so each
 * test reads the offset of whichever canvas it stepped last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EnemyStagesTest {

    /** Steps until the enemy is in the given state, at most limit times. */
    private static void stepUntil(GameAssets game, EnemySprite e, int state, int limit) {
        // Stops as soon as the state is reached, and still asserts, so running out of steps fails
        // with the state actually reached.
        for (int i = 0; i < limit && e.state != state; i++) {
            GameTestSupport.steps(game, 1);
        }
        assertEquals(state, e.state);
    }

    /** Holds RIGHT until the player walks out of the stage, at most limit steps, into the next one. */
    private static void walkOut(GameAssets game, int limit) {
        int stage = game.stage;
        GameTestSupport.press(game, Canvas.RIGHT);
        // Expects exactly stage + 1, so it cannot end stage 5, which wraps to 0.
        for (int i = 0; i < limit && game.stage == stage; i++) {
            GameTestSupport.steps(game, 1);
        }
        assertEquals(stage + 1, game.stage);
    }

    /**
     * Only x is clipped to the screen on both sides; the alpha byte is masked off before comparing
     * colours.
     */
    private static boolean paints(GameAssets game, int colour, int x0, int y0, int x1, int y1) {
        int[] screen = GameTestSupport.screen(game);
        for (int y = Math.max(0, y0); y < y1; y++) {
            for (int x = Math.max(0, x0); x < Math.min(GameAssets.VIEW, x1); x++) {
                if ((screen[y * GameAssets.VIEW + x] & 0xffffff) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void stageZeroGuardPatrolsSpotsAndCatchesAnUnarmedPlayer() {
        GameAssets game = GameTestSupport.play(0);
        EnemySprite guard = game.enemies[0];
        // The guard starts at 240, so moving past that after state 96 shows it walking right.
        stepUntil(game, guard, 96, 40);
        GameTestSupport.steps(game, 8);
        assertTrue("patrols right", guard.posX > 240);

        game = GameTestSupport.play(0);
        guard = game.enemies[0];
        GameTestSupport.press(game, Canvas.RIGHT);
        // Walking right brings the player into view until the guard spots them and enters 91.
        stepUntil(game, guard, 91, 40);
        assertTrue("draws the guard", paints(game, GameTestSupport.ENEMY, guard.getScreenX(), 100, guard.getScreenX() + 40, 139));
        // The red mark is looked for in a 12-pixel-wide band, rows 81 to 98, above the guard's
        // left edge.
        assertTrue("draws its !", paints(game, 0xff0000, guard.getScreenX(), 81, guard.getScreenX() + 12, 99));
        for (int i = 0; i < 20 && !game.caught; i++) {
            GameTestSupport.steps(game, 1);
        }
        // On stage 0, caught players take the death pose, which these tests expect to be 26.
        assertEquals(26, game.player.state);
        GameTestSupport.steps(game, 1);
        assertTrue("the guard gives up on a dead player", guard.state != 91);
    }

    @Test
    public void stageZeroGuardPassingAnArmedPlayerIsStunnedByAStabFromBehind() {
        GameAssets game = GameTestSupport.play(0);
        EnemySprite guard = game.enemies[0];
        GameTestSupport.press(game, Canvas.RIGHT);
        stepUntil(game, guard, 91, 40);
        GameTestSupport.press(game, Canvas.FIRE);
        // Steps until the guard's screen x is no longer right of the player's target x, that is,
        // until it has walked past.
        for (int i = 0; i < 40 && guard.getScreenX() > game.player.getTargetX(); i++) {
            GameTestSupport.steps(game, 1);
        }
        assertFalse("the weapon keeps the player alive", game.caught);
        GameTestSupport.press(game, Canvas.FIRE);
        // stab sets stateFlinch directly, which the tests expect to be 89.
        assertEquals(89, guard.state);
        GameTestSupport.steps(game, 20);
        assertEquals("stunned", 89, guard.state);
        assertFalse(game.caught);
    }

    @Test
    public void stageOneGuardPursuesPassesAnArmedPlayerAndDiesStabbedWhileItCharges() {
        GameAssets game = GameTestSupport.play(1);
        EnemySprite guard = game.enemies[0];
        GameTestSupport.press(game, Canvas.RIGHT);
        // 44 steps at 4 pixels a step covers 176 pixels, one view.
        GameTestSupport.steps(game, 44);
        GameTestSupport.release(game, Canvas.RIGHT);
        stepUntil(game, guard, 95, 200);
        assertTrue("draws its !", paints(game, 0xff0000, guard.getScreenX(), 81, guard.getScreenX() + 12, 99));
        GameTestSupport.press(game, Canvas.FIRE);
        stepUntil(game, guard, 78, 40);
        assertTrue("passed the player", guard.getScreenX() <= game.player.getTargetX());
        assertFalse("the weapon keeps the player alive", game.caught);
        GameTestSupport.press(game, Canvas.FIRE);
        assertEquals(89, guard.state);
        GameTestSupport.steps(game, 1);
        assertFalse(guard.isActive());
        GameTestSupport.release(game, Canvas.FIRE);
        walkOut(game, 300);
    }

    @Test
    public void stageTwoWalkerStopsAtTheLampsAndOpensTheDoorForAPlayerFollowingIt() {
        GameAssets game = GameTestSupport.play(2);
        EnemySprite walker = game.enemies[0];
        GameTestSupport.press(game, Canvas.RIGHT);
        // 155 steps at 4 pixels a step covers up to 620 pixels of walking.
        GameTestSupport.steps(game, 155);
        GameTestSupport.release(game, Canvas.RIGHT);
        stepUntil(game, walker, 81, 100);
        // The first lamp is at x 200, so the walker must stop between 215 and 220.
        assertTrue(walker.posX > GameAssets.LAMPS[0][0] + 14 && walker.posX <= GameAssets.LAMPS[0][0] + 20);
        stepUntil(game, walker, 96, 10);
        stepUntil(game, walker, 81, 300);
        assertTrue(walker.posX > GameAssets.LAMPS[1][0] + 14 && walker.posX <= GameAssets.LAMPS[1][0] + 20);
        stepUntil(game, walker, 97, 10);

        // follow it back, walking only while more than 70 behind it
        boolean walking = false;
        for (int i = 0; i < 500 && walker.state == 97; i++) {
            int behind = game.player.getTargetX() - walker.getScreenX();
            // LEFT is pressed or released only when being more than 70 behind changes, so the
            // player follows the walker without catching up.
            if (walking != behind > 70) {
                walking = !walking;
                if (walking) {
                    GameTestSupport.press(game, Canvas.LEFT);
                } else {
                    GameTestSupport.release(game, Canvas.LEFT);
                }
            }
            GameTestSupport.steps(game, 1);
        }
        assertEquals("the door opens", 83, walker.state);
        GameTestSupport.steps(game, 8);
        assertFalse(walker.isVisible());
        GameTestSupport.release(game, Canvas.LEFT);
        walkOut(game, 400);
        assertFalse(game.caught);
    }

    @Test
    public void stageThreeBystanderCyclesItsModes() {
        GameAssets game = GameTestSupport.play(3);
        EnemySprite bystander = game.enemies[1];
        // least starts at the bystander's start x, 16, since it is built at that position.
        int least = bystander.posX;
        for (int i = 0; i < 160; i++) {
            GameTestSupport.steps(game, 1);
            least = Math.min(least, bystander.posX);
            // Ticks below 120 cover modes 1 to 3 under the 40-tick cycle in step.
            if (game.ticks < 120) {
                assertTrue("modes 1 to 3 move at most one pixel", bystander.posX >= 15);
            }
        }
        // 16 minus the seven pixels moved in mode 4 gives 9.
        assertEquals("mode 4 moves seven", 9, least);
    }

    @Test
    public void stageFourActorsAnswerTheNumberKeys() {
        GameAssets game = GameTestSupport.play(4);
        // KEY_NUM2 reaches every enemy as 2 before any player handling.
        game.keyPressed(Canvas.KEY_NUM2);
        for (int i = 0; i < 3; i++) {
            assertEquals(96, game.enemies[i].state);
        }
        GameTestSupport.steps(game, 1);
        // The blink is read 4 pixels left of B's screen x at row 88.
        assertEquals("B blinks", GameTestSupport.ENEMY, GameTestSupport.rgb(game, game.enemies[1].getScreenX() - 4, 88));
        game.keyPressed(Canvas.KEY_NUM0);
        assertEquals(99, game.enemies[1].state);

        game = GameTestSupport.play(3);
        game.keyPressed(Canvas.KEY_NUM2);
        assertEquals("other stages ignore them", 99, game.enemies[0].state);
    }

    @Test
    public void stageFiveRunnerLungesOrRushesWhenThePlayerComesWithin62() {
        for (int facing = 0; facing < 2; facing++) {
            GameAssets game = GameTestSupport.play(5);
            EnemySprite runner = game.enemies[0];
            GameTestSupport.press(game, Canvas.RIGHT);
            while (runner.getScreenX() - game.player.getTargetX() > 40) {
                GameTestSupport.steps(game, 1);
            }
            GameTestSupport.release(game, Canvas.RIGHT);
            stepUntil(game, runner, 97, 70);
            if (facing == 1) {
                // Press and release turns the player to face left without walking.
                GameTestSupport.press(game, Canvas.LEFT);
                GameTestSupport.release(game, Canvas.LEFT);
            }
            // The runner is given whether the player faces left, so each facing leads to a
            // different state.
            stepUntil(game, runner, facing == 1 ? 79 : 80, 40);
        }
    }

    @Test
    public void caughtPlayerDiesAndTheStageRestarts() {
        GameAssets game = GameTestSupport.play(2);
        EnemySprite walker = game.enemies[0];
        for (int i = 0; i < 150 && !game.caught; i++) {
            GameTestSupport.steps(game, 1);
        }
        // Stage 2 catches with the fall pose, 15, since its updateAlt has no death pose.
        assertEquals("updateAlt has no 26", 15, game.player.state);
        assertTrue(game.player.moving);
        for (int i = 0; i < 10 && game.caught; i++) {
            GameTestSupport.steps(game, 1);
        }
        assertFalse(game.caught);
        assertEquals(2, game.stage);
        // The restart brings a fresh map back to offset 0, the player back to 72, and new enemy
        // objects.
        assertEquals(0, TileMap.offsetX);
        assertEquals(72, game.player.posX);
        assertNotSame(walker, game.enemies[0]);
        assertTrue(game.enemies[0].isAlive());
    }

    @Test
    public void stabHitsOnlyAnEnemyWhoseBodyHoldsThePlayer() {
        GameAssets game = GameTestSupport.play(3);
        EnemySprite victim = game.enemies[0];
        GameTestSupport.press(game, Canvas.FIRE);
        // The player is far from the victim, so the first stab misses and its state stays 99.
        assertEquals(99, victim.state);
        GameTestSupport.release(game, Canvas.FIRE);
        GameTestSupport.press(game, Canvas.RIGHT);
        // Walks until the target x reaches the victim's left edge, inside the 40-pixel body.
        while (game.player.getTargetX() < victim.getScreenX()) {
            GameTestSupport.steps(game, 1);
        }
        GameTestSupport.release(game, Canvas.RIGHT);
        GameTestSupport.press(game, Canvas.FIRE);
        assertEquals(89, victim.state);
        assertEquals(0, victim.frame);
        // The other enemy is not at the stab point, so it is untouched.
        assertEquals(99, game.enemies[1].state);
        GameTestSupport.steps(game, 8);
        assertEquals("updateBlink holds a stabbed victim", 89, victim.state);
    }
}
