/*
 * Starts the game and keeps its state between runs. On the first start it builds the level, loads
 * record 1 of the "save" record store into each registered actor, then creates and starts the
 * world canvas. Later starts only clear the shared paused flag and show the world again, and
 * pauseApp sets that flag. On destroy it stops the world's loop, writes every actor into one byte
 * array and stores it as record 1. Load and save both walk actorIds in registration order, so the
 * byte layout depends on buildLevel registering the same actors in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet that the phone starts: it builds the level, resumes a saved game, shows the world
 * and saves every actor on exit.
 */
public final class GameMidlet extends MIDlet {

	private static final String SAVE_STORE = "save";

	private GameWorld world;

	protected final void startApp() {
		// world is null only on the first start, so a resume after pauseApp neither rebuilds the
		// level nor reloads the save.
		if (this.world == null) {
			GameWorld.buildLevel();
			try {
				RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
				if (store.getNumRecords() > 0) {
					DataInputStream stream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
					for (int i = 0; i < GameWorld.actorCount; i++) {
						GameWorld.findActor(GameWorld.actorIds[i]).load(stream);
					}
				}
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.world = new GameWorld();
			this.world.start();
		}
		GameWorld.paused = false;
		Display.getDisplay(this).setCurrent(this.world);
	}

	protected final void pauseApp() {
		GameWorld.paused = true;
	}

	protected final void destroyApp(boolean unconditional) {
		try {
			// stop joins the loop thread, so no update can change an actor while it is being
			// written.
			this.world.stop();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(bytes);
			for (int i = 0; i < GameWorld.actorCount; i++) {
				GameWorld.findActor(GameWorld.actorIds[i]).save(stream);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
			// setRecord overwrites the earlier save, and addRecord creates record 1 in an empty
			// store.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
