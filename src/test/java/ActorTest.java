/*
 * Tests the actors of the built level by calling update() on one actor at a time. Each test
 * rebuilds the level, fetches the five actors by id and points the camera at a 176 by 176 view.
 * The tests cover blocking by walls, by the map edge and by other actors. They also cover script
 * timing over ticks, the signpost's collider-triggered message, the effect holding the monster,
 * and saving and loading.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * The level's actors as GameWorld builds them, each tick being one update().
 */
public final class ActorTest {
	private Actor hero;
	private Actor player;
	private Actor monster;
	private Actor effect;
	private Actor signpost;

	@Before
	public void buildLevel() {
		// buildLevel resets actorCount and message, so the GameWorld statics left by one test do
		// not carry into the next.
		GameWorld.buildLevel();
		this.hero = GameWorld.mainActor;
		this.player = GameWorld.findActor((short) 2);
		this.monster = GameWorld.findActor((short) 3);
		this.effect = GameWorld.findActor((short) 4);
		this.signpost = GameWorld.findActor((short) 5);
		// follow reads mainActor's position, so it can only run once buildLevel has set mainActor.
		Camera.follow(176, 176);
	}

	private static void tick(Actor actor, int ticks) {
		for (int i = 0; i < ticks; i++) {
			actor.update();
		}
	}

	@Test
	public void moveAlongStopsTheHeroAtAWallAndAtTheMapsEdge() {
		this.hero.setPosition((short) 180, (short) 72);
		Camera.follow(176, 176);
		// From x 180 the 20-pixel request is cut to 8, leaving the hero at 188, short of the wall
		// tiles that begin at pixel 192.
		assertEquals(8, this.hero.moveAlong((short) 1, 20));
		assertEquals(188, this.hero.attributes[8]);
		this.hero.setPosition((short) 2, (short) 72);
		Camera.follow(176, 176);
		// At x 2 the left edge of the map leaves no room, so the move returns 0 and x stays at 2.
		assertEquals(0, this.hero.moveAlong((short) 0, 8));
		assertEquals(2, this.hero.attributes[8]);
	}

	@Test
	public void moveAlongStopsMonstersAtPlayersAndKeepsPlayersOffTheHero() {
		// the player's left edge is 254: the monster looks 6 pixels beyond its right edge
		this.monster.setPosition((short) 240, (short) 200);
		assertEquals(4, this.monster.moveAlong((short) 1, 4));
		assertEquals(0, this.monster.moveAlong((short) 1, 4));
		// After setFlag(256) on the player, the same blocked move succeeds again.
		this.player.setFlag(256);
		assertEquals(4, this.monster.moveAlong((short) 1, 4));
		// the hero's right edge is 46: a player's left edge must stand 6 pixels beyond it
		this.player.setPosition((short) 56, (short) 200);
		assertEquals(0, this.player.moveAlong((short) 1, 4));
		this.player.setPosition((short) 58, (short) 200);
		assertEquals(4, this.player.moveAlong((short) 1, 4));
		// a player that is itself the main actor is not kept off its own box
		GameWorld.mainActor = this.player;
		Camera.follow(176, 176);
		assertEquals(4, this.player.moveAlong((short) 0, 4));
	}

	@Test
	public void aScriptWalksOverTicksWaitsItsTicksAndGoesOnWhereItWaited() {
		// MOVE right 32, WAIT 10, MOVE left 32, WAIT 10, from x 260
		tick(this.player, 1);
		// At 4 pixels a tick, the 32-pixel MOVE takes 8 ticks to reach 292.
		assertEquals(264, this.player.attributes[8]);
		tick(this.player, 14);
		assertEquals(292, this.player.attributes[8]);
		tick(this.player, 12);
		// x stays at 292 through the WAIT 10, and by tick 28 the left MOVE has taken its first
		// 4-pixel step, to 288.
		assertEquals(292, this.player.attributes[8]);
		tick(this.player, 1);
		assertEquals(288, this.player.attributes[8]);
	}

	@Test
	public void theSignpostSpeaksOnlyWithTheHeroInItsColliderUntilItsScriptEnds() {
		// The signpost's collider spans x 84 to 116, so the hero at x 40 is outside it and at x
		// 100 inside it.
		tick(this.signpost, 1);
		assertEquals(-1, GameWorld.message);
		this.hero.setPosition((short) 100, (short) 72);
		tick(this.signpost, 1);
		assertEquals(1, GameWorld.message);
		this.hero.setPosition((short) 40, (short) 72);
		// The message outlasts the hero's leaving through the script's WAIT 10, and it is cleared
		// one tick later when the script ends.
		tick(this.signpost, 10);
		assertEquals(1, GameWorld.message);
		tick(this.signpost, 1);
		assertEquals(-1, GameWorld.message);
	}

	@Test
	public void theEffectHoldsTheMonsterUntilItsAnimationHasLoopedThreeTimes() {
		// next to the player, the monster's first MOVE is blocked at once and its EFFECT follows
		this.monster.setPosition((short) 244, (short) 200);
		tick(this.monster, 3);
		// The EFFECT step places the effect at the monster's position, x 244.
		assertEquals(244, this.effect.attributes[8]);
		// The walker animation has (19 - 3) / 8 = 2 frames of 4 ticks, so one loop is 8 ticks and
		// three loops are 24. After 23 ticks the monster is still held in place, and the 24th tick
		// releases it.
		tick(this.effect, 23);
		tick(this.monster, 5);
		assertTrue(this.monster.moving);
		assertEquals(244, this.monster.attributes[8]);
		tick(this.effect, 1);
		assertFalse(this.monster.moving);
	}

	@Test
	public void saveThenLoadGivesBackTheSameActors() throws IOException {
		// Three ticks leave the player in the middle of its MOVE, so the final check covers a
		// loaded script resuming mid-step.
		tick(this.player, 3);
		Actor[] saved = {this.hero, this.player, this.monster, this.effect, this.signpost};
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < saved.length; i++) {
			// All actors write into one byte stream in registration order, the same order the load
			// loop walks actorIds.
			saved[i].save(new DataOutputStream(bytes));
		}
		// Rebuilding spawns fresh actors, so the loads below fill new objects, not the ones that
		// were saved.
		GameWorld.buildLevel();
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		for (int i = 0; i < saved.length; i++) {
			Actor loaded = GameWorld.findActor(GameWorld.actorIds[i]);
			loaded.load(stream);
			assertArrayEquals(saved[i].attributes, loaded.attributes);
			assertArrayEquals(saved[i].extraData, loaded.extraData);
			assertArrayEquals(saved[i].scripts, loaded.scripts);
			assertEquals(saved[i].moving, loaded.moving);
			assertEquals(saved[i].timer, loaded.timer);
		}
		// Null and empty values must come back as they were: the hero has no scripts, the effect's
		// extraData is null and the signpost's is empty.
		assertNull(GameWorld.mainActor.scripts);
		assertNull(GameWorld.findActor((short) 4).extraData);
		assertEquals(0, GameWorld.findActor((short) 5).extraData.length);
		// the loaded script goes on from the same point
		tick(this.player, 12);
		// The saved player object and its loaded copy take the same 12 ticks and must end at the
		// same x.
		tick(GameWorld.findActor((short) 2), 12);
		assertEquals(this.player.attributes[8], GameWorld.findActor((short) 2).attributes[8]);
	}
}
