/*
 * Drives the player by keys on a hand-stepped canvas and checks the resulting pose numbers, scroll
 * offset and position. It covers walking and scrolling to the stage's end, turning and what FIRE
 * does during a turn, the pose for each key and the return to rest on release, the intro's ignored
 * keys, and stage 2's separate update.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayerControlsTest {

    @Test
    public void holdingRightScrollsTheMapUntilItClampsThenWalksIntoTheNextStage() {
        GameAssets game = GameTestSupport.play(5);
        GameTestSupport.press(game, Canvas.RIGHT);
        // 116 steps of 4 pixels give 464, which is 640 - 176, the full scroll of stage 5's map,
        // while the player stays near x 72.
        GameTestSupport.steps(game, 116);
        assertEquals(GameAssets.VIEW - 640, TileMap.offsetX);
        assertTrue(Math.abs(game.player.posX - 72) <= 8);
        for (int i = 0; i < 30 && game.stage == 5; i++) {
            GameTestSupport.steps(game, 1);
            // The player never passes the 144 clamp by more than 5 while stage 5 lasts.
            assertTrue(game.stage != 5 || game.player.posX <= 144 + 5);
        }
        assertEquals("stage 5 wraps to 0", 0, game.stage);
        assertEquals(0, TileMap.offsetX);
        assertEquals(72, game.player.posX);
        // The new stage's player starts at rest, which the tests expect to be 21.
        assertEquals(21, game.player.state);
    }

    @Test
    public void walkingLeftAtTheMapStartMovesThePlayerDownToZero() {
        GameAssets game = GameTestSupport.play(0);
        GameTestSupport.press(game, Canvas.LEFT);
        // The map cannot scroll left of 0, so walking left moves the player from 72 down to the 0
        // clamp.
        GameTestSupport.steps(game, 40);
        assertEquals(19, game.player.state);
        assertEquals(0, TileMap.offsetX);
        assertTrue(game.player.posX >= -3 && game.player.posX <= 5);
    }

    @Test
    public void turnKeepsThePlayerBusyUntilItEndsAndFireDuringItEndsInTheWeaponState() {
        GameAssets game = GameTestSupport.play(3);
        GameTestSupport.press(game, Canvas.LEFT);
        // The player faced right, so LEFT starts the turn, 17, and flips the facing at once.
        assertEquals(17, game.player.state);
        assertTrue(game.player.busy);
        assertFalse(game.player.isRight());
        GameTestSupport.press(game, Canvas.FIRE);
        assertTrue(game.player.repeat);
        assertEquals(17, game.player.state);
        // After 5 steps the turn ends, and the repeated FIRE leaves the player in the hit pose,
        // 12.
        GameTestSupport.steps(game, 5);
        assertEquals(12, game.player.state);
        assertFalse(game.player.busy);
        GameTestSupport.release(game, Canvas.FIRE);
        assertEquals(21, game.player.state);
        GameTestSupport.steps(game, 1);
        assertEquals("the still-held LEFT walks", 19, game.player.state);

        game = GameTestSupport.play(2);
        // Pressing and releasing LEFT turns without walking; release does not reset a busy player.
        GameTestSupport.press(game, Canvas.LEFT);
        GameTestSupport.release(game, Canvas.LEFT);
        GameTestSupport.steps(game, 5);
        assertEquals(21, game.player.state);
        assertFalse("updateAlt's turn ends too", game.player.busy);
        GameTestSupport.press(game, Canvas.RIGHT);
        // Six steps later, RIGHT has turned the player and walk 20 has begun.
        GameTestSupport.steps(game, 6);
        assertEquals(20, game.player.state);
    }

    @Test
    public void eachKeyStartsItsStateAndReleaseReturnsToRest() {
        GameAssets game = GameTestSupport.play(3);
        // Pairs of key code and the pose it starts while facing right; pressEach also checks that
        // each release returns to rest.
        int[][] facingRight = {
            {game.getKeyCode(Canvas.FIRE), 12}, {game.getKeyCode(Canvas.UP), 14},
            {game.getKeyCode(Canvas.DOWN), 23}, {Canvas.KEY_NUM1, 25}, {Canvas.KEY_NUM3, 24},
            {Canvas.KEY_NUM7, 18}, {Canvas.KEY_NUM9, 15}, {game.getKeyCode(Canvas.RIGHT), 20}
        };
        pressEach(game, facingRight);
        GameTestSupport.press(game, Canvas.LEFT);
        GameTestSupport.steps(game, 5);
        GameTestSupport.release(game, Canvas.LEFT);
        // After turning left, the facing-dependent keys DOWN, 1 and 7 start their other poses.
        int[][] facingLeft = {{game.getKeyCode(Canvas.DOWN), 27}, {Canvas.KEY_NUM1, 22}, {Canvas.KEY_NUM7, 13}};
        pressEach(game, facingLeft);
    }

    private static void pressEach(GameAssets game, int[][] table) {
        for (int i = 0; i < table.length; i++) {
            game.keyPressed(table[i][0]);
            assertEquals("key " + table[i][0], table[i][1], game.player.state);
            GameTestSupport.steps(game, 1);
            game.keyReleased(table[i][0]);
            assertEquals(21, game.player.state);
        }
    }

    @Test
    public void introOnlyTicksThePlayerAndIgnoresKeys() {
        GameAssets game = GameTestSupport.stage(0);
        GameTestSupport.press(game, Canvas.RIGHT);
        GameTestSupport.steps(game, GameAssets.INTRO);
        assertEquals(21, game.player.state);
        // A player at x 72 has a target x of 81 before any update.
        assertEquals(81, game.player.getTargetX());
        assertFalse("update() never ran", game.player.playing);
        assertEquals(0, TileMap.offsetX);
        // The intro never updates enemies, so the stage's timer stays 0.
        assertEquals(0, game.enemies[0].stateTimer);
        GameTestSupport.steps(game, 1);
        // The first tick after the intro runs update, which sets playing.
        assertTrue(game.player.playing);
    }

    @Test
    public void stageTwoAdvancesThePlayerWithUpdateAlt() {
        GameAssets game = GameTestSupport.play(2);
        game.keyPressed(Canvas.KEY_NUM9);
        GameTestSupport.steps(game, 1);
        assertEquals("updateAlt ends a fall without moving at once", 21, game.player.state);
        game = GameTestSupport.play(3);
        game.keyPressed(Canvas.KEY_NUM9);
        GameTestSupport.steps(game, 1);
        // On other stages the fall pose is still in place one step after KEY_NUM9.
        assertEquals(15, game.player.state);
    }
}
