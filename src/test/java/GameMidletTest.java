/*
 * Drives GameMidlet inside a headless MicroEmulator with an in-memory record store, so the real
 * game loop runs on its own thread. The tests share that one MIDlet and run in name order: walking
 * into a wall, pausing and resuming, then saving on destroy and loading into a fresh MIDlet. Waits
 * poll with sleeps inside bounded loops instead of ticking actors directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet as the phone does, with its loop running; the last test ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public final class GameMidletTest {
	private static GameMidlet midlet;

	@BeforeClass
	public static void startThePhone() {
		// This is set before the emulator starts, so AWT opens no window.
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
		// The emulator has already created and started the MIDlet, and the tests call its
		// lifecycle methods on that same instance.
		midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Waits up to 10 seconds for the actor's x to leave the given value, and returns it.
	 */
	private static short waitToLeave(Actor actor, int x) throws InterruptedException {
		for (int i = 0; i < 200 && actor.attributes[8] == x; i++) {
			Thread.sleep(50);
		}
		return actor.attributes[8];
	}

	@Test
	public void a_heldRightWalksTheHeroUntilAWall() throws InterruptedException {
		GameWorld world;
		// startApp makes the world current only after the level is built and the loop started, so
		// a non-null display means the game is running.
		while ((world = (GameWorld) Display.getDisplay(midlet).getCurrent()) == null) {
			Thread.sleep(20);
		}
		world.keyPressed(world.getKeyCode(Canvas.RIGHT));
		// from x 40; the wall's tiles start at x 192
		for (int i = 0; i < 200 && GameWorld.mainActor.attributes[8] < 188; i++) {
			Thread.sleep(50);
		}
		// The extra half second checks that the hero stays at 188 instead of passing through the
		// wall.
		Thread.sleep(500);
		world.keyReleased(world.getKeyCode(Canvas.RIGHT));
		assertEquals(188, GameWorld.mainActor.attributes[8]);
	}

	@Test
	public void b_aPausedWorldHoldsItsScripts() throws InterruptedException {
		Actor player = GameWorld.findActor((short) 2);
		midlet.pauseApp();
		// This gives a tick already under way time to finish before x is sampled.
		Thread.sleep(100);
		short x = player.attributes[8];
		Thread.sleep(1500);
		assertEquals(x, player.attributes[8]);
		midlet.startApp();
		assertNotEquals(x, waitToLeave(player, x));
	}

	@Test
	public void c_destroyAppSavesAndAFreshStartLoads() throws Exception {
		// The asserts below can only pass if this position comes back through the save record.
		GameWorld.mainActor.setPosition((short) 120, (short) 150);
		midlet.destroyApp(true);
		GameMidlet fresh = new GameMidlet();
		// A new MIDlet rebuilds the level, so without the load the hero would be back at 40, 72.
		fresh.startApp();
		assertEquals(120, GameWorld.mainActor.attributes[8]);
		assertEquals(150, GameWorld.mainActor.attributes[9]);
		// This ends the fresh MIDlet's loop thread and writes the save once more.
		fresh.destroyApp(true);
	}
}
