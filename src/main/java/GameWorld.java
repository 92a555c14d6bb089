import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The level's tables, its actors and their scripts, and the canvas whose loop ticks them.
 */
public final class GameWorld extends Canvas implements Runnable {

	/**
	 * Script opcodes; byte 0 of a script is its trigger: 0 whenever the actor is free, 1 while
	 * the main actor stands in the actor's collider.
	 */
	public static final byte WAIT = 1;
	public static final byte MOVE = 2;
	public static final byte SAY = 3;
	public static final byte EFFECT = 4;

	public static int[] kindFlags;
	public static Sprite[] sprites;
	public static TileMap tileMap;
	public static Actor mainActor;
	public static short[] actorIds = new short[16];
	private static Actor[] actors = new Actor[16];
	public static int actorCount;
	public static boolean paused;
	/**
	 * The message that a script's SAY shows, or -1, and the actor whose script said it.
	 */
	public static int message = -1;
	private static Actor messageOwner;
	public static int resumePos;
	public static int resumeStep;
	private static byte[] script;
	private static int scriptPos;
	private static int scriptStep;
	private static boolean scriptDone;

	private volatile boolean running;
	private Thread thread;
	private int heldDirection = -1;

	/**
	 * Builds the level: its map, sprites and kinds, and its actors in registration order.
	 */
	public static void buildLevel() {
		actorCount = 0;
		message = -1;
		tileMap = new TileMap(new String[] {
				"000000000000000000000000000000",
				"000000000000000000000000000000",
				"000000000000100000000000000001",
				"000000000000100000000000000001",
				"000000000000100000000000000001",
				"000000000000100000000000000001",
				"000000000000100000000000000001",
				"000000000000100000000000000001",
				"000000000000000000000000000001",
				"000000000000000000000000000001",
				"000110000000000000000000000001",
				"000110000000000000000000000001",
				"000000000000000000000000000001",
				"000000000000000000000000000001",
				"111111111111111111111111111111",
				"111111111111111111111111111111"}, 16, 16, new byte[][] {{0, 0, 0}, {0, 0, 1}});
		// walker: left, right, up, down, two frames of four ticks; signpost: one frame
		sprites = new Sprite[] {new Sprite(new short[][] {
				{-4, 0, 4, -6, -16, 6, 0, -8, -16, 8, 0, -6, -15, 6, 0, -8, -15, 8, 0},
				{4, 0, 4, -6, -16, 6, 0, -8, -16, 8, 0, -6, -15, 6, 0, -8, -15, 8, 0},
				{0, -4, 4, -6, -16, 6, 0, -8, -16, 8, 0, -6, -15, 6, 0, -8, -15, 8, 0},
				{0, 4, 4, -6, -16, 6, 0, -8, -16, 8, 0, -6, -15, 6, 0, -8, -15, 8, 0}}),
				new Sprite(new short[][] {{127, 127, 1, -8, -24, 8, 0, -8, -24, 8, 0}})};
		// kinds: 0 hero, 1 player, 2 monster, 3 effect, 4 signpost
		kindFlags = new int[] {0, 0, 0, 32, 0};
		// attributes: -, id, flags, trigger, -, active, sprite, animation, x, y, collider, -, mode
		mainActor = spawn(0, new short[] {0, 1, 0, 0, 0, 0, 0, 1, 40, 72, 0, 0, 0, 0, 0, 1}, null);
		spawn(1, new short[] {0, 2, 0, 0, 0, 0, 0, 0, 260, 200, 0, 0, 0, 0, 0, 1},
				new byte[][] {{0, MOVE, 1, 32, WAIT, 10, MOVE, 0, 32, WAIT, 10}});
		spawn(2, new short[] {0, 3, 0, 0, 0, 0, 0, 1, 200, 200, 0, 0, 0, 0, 0, 1},
				new byte[][] {{0, MOVE, 1, 100, EFFECT, 4, 3, MOVE, 2, 24, MOVE, 0, 100, MOVE, 3, 24}});
		// flag 512: only the effect's own trigger advances its frames
		spawn(3, new short[] {0, 4, 512, 0, 0, 0, 0, 0, -100, -100, 0, 0, 0, 0, 0, 1}, null);
		spawn(4, new short[] {0, 5, 0, 0, 0, 0, 1, 0, 100, 72, 84, 48, 116, 88, 0, 1},
				new byte[][] {{1, SAY, 1, WAIT, 10}});
	}

	private static Actor spawn(int kind, short[] attributes, byte[][] scripts) {
		Actor actor;
		switch (kind) {
		case 0:
			actor = new HeroActor();
			break;
		case 1:
			actor = new PlayerActor();
			break;
		case 2:
			actor = new MonsterActor();
			break;
		case 3:
			actor = new TimerActor();
			break;
		default:
			actor = new StaticActor(kind);
			break;
		}
		actor.kind = (short) kind;
		actor.scripts = scripts;
		actor.init(attributes);
		return actor;
	}

	public static void register(Actor actor) {
		actorIds[actorCount] = actor.attributes[1];
		actors[actorCount++] = actor;
	}

	public static Actor findActor(short id) {
		for (int i = 0; i < actorCount; i++) {
			if (actorIds[i] == id) {
				return actors[i];
			}
		}
		return null;
	}

	public static boolean isPaused() {
		return paused;
	}

	/**
	 * The first script whose trigger holds, or -1.
	 */
	public static int findScript(Actor actor) {
		for (int i = 0; actor.scripts != null && i < actor.scripts.length; i++) {
			if (actor.scripts[i][0] == 0 || actor.scripts[i][0] == 1 && actor.collidesWith(mainActor)) {
				return i;
			}
		}
		return -1;
	}

	public static void runScript(Actor actor, byte[] script) {
		GameWorld.script = script;
		scriptPos = 1;
		scriptStep = 0;
	}

	public static void resumeScript(Actor actor, byte[] script, int pos, int step) {
		GameWorld.script = script;
		scriptPos = pos;
		scriptStep = step;
		enterScript(actor);
	}

	/**
	 * Runs the loaded script until it ends or waits; a MOVE walks at most 4 pixels, then waits a
	 * tick with the pixels walked so far in resumeStep.
	 */
	public static void enterScript(Actor actor) {
		scriptDone = false;
		while (scriptPos < script.length) {
			int pos = scriptPos;
			switch (script[pos]) {
			case WAIT:
				actor.timer = script[pos + 1];
				suspend(pos + 2, 0);
				return;
			case MOVE:
				if (scriptStep == 0) {
					actor.tryMove(script[pos + 1], (short) 0);
				}
				int wanted = Math.min(4, script[pos + 2] - scriptStep);
				int moved = actor.moveAlong(script[pos + 1], wanted);
				actor.timer = 1;
				if (moved < wanted || scriptStep + moved >= script[pos + 2]) {
					suspend(pos + 3, 0);
				} else {
					suspend(pos, scriptStep + moved);
				}
				return;
			case SAY:
				message = script[pos + 1];
				messageOwner = actor;
				scriptPos = pos + 2;
				break;
			default:
				// EFFECT: the actor stays held until the effect's TimerActor releases it
				Actor effect = findActor(script[pos + 1]);
				effect.setPosition(actor.attributes[8], actor.attributes[9]);
				effect.attach(actor, actor.direction, script[pos + 2], true);
				actor.timer = 0;
				suspend(pos + 3, 0);
				return;
			}
		}
		scriptDone = true;
	}

	private static void suspend(int pos, int step) {
		resumePos = pos;
		resumeStep = step;
	}

	public static boolean isScriptDone() {
		return scriptDone;
	}

	public static void leaveScript(Actor actor) {
		if (messageOwner == actor) {
			message = -1;
		}
	}

	public final void start() {
		Camera.follow(this.getWidth(), this.getHeight());
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();
	}

	public final void stop() throws InterruptedException {
		this.running = false;
		this.thread.join();
	}

	/**
	 * Each tick: every actor's update, the hero moved by the held arrow key, then the camera.
	 */
	public final void run() {
		while (this.running) {
			for (int i = 0; i < actorCount; i++) {
				actors[i].update();
			}
			if (this.heldDirection >= 0) {
				mainActor.tryMove((short) this.heldDirection, (short) 0);
				mainActor.moveAlong((short) this.heldDirection, 4);
			}
			Camera.follow(this.getWidth(), this.getHeight());
			this.repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Game actions LEFT, RIGHT, UP and DOWN are directions 0-3, other keys -1.
	 */
	private int directionOf(int keyCode) {
		switch (this.getGameAction(keyCode)) {
		case LEFT:
			return 0;
		case RIGHT:
			return 1;
		case UP:
			return 2;
		case DOWN:
			return 3;
		default:
			return -1;
		}
	}

	protected final void keyPressed(int keyCode) {
		int direction = this.directionOf(keyCode);
		if (direction >= 0) {
			this.heldDirection = direction;
		}
	}

	protected final void keyReleased(int keyCode) {
		if (this.directionOf(keyCode) == this.heldDirection) {
			this.heldDirection = -1;
		}
	}

	protected final void paint(Graphics g) {
		int left = Camera.getX();
		int top = Camera.getY();
		g.setColor(0xffffff);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0x808080);
		for (short row = 0; row < tileMap.rowCount(); row++) {
			for (short column = 0; column < tileMap.columnCount(); column++) {
				if (tileMap.isGround(column, row)) {
					g.fillRect(column * tileMap.tileWidth() - left, row * tileMap.tileHeight() - top,
							tileMap.tileWidth(), tileMap.tileHeight());
				}
			}
		}
		g.setColor(0);
		for (int i = 0; i < actorCount; i++) {
			actors[i].draw(g, actors[i].attributes[8] - left, actors[i].attributes[9] - top);
		}
		int shown = message;
		if (shown >= 0) {
			this.drawMessage(g, StringTable.messages[shown]);
		}
	}

	/**
	 * Word-wraps the text to the screen's width in a box at its bottom.
	 */
	private void drawMessage(Graphics g, String text) {
		Vector<String> lines = new Vector<String>();
		String line = "";
		for (int start = 0; start < text.length();) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && Fonts.smallFont.stringWidth(line + " " + word) > this.getWidth() - 8) {
				lines.addElement(line);
				line = word;
			} else {
				line = line.length() > 0 ? line + " " + word : word;
			}
			start = end + 1;
		}
		lines.addElement(line);
		int top = this.getHeight() - lines.size() * Fonts.lineHeight - 4;
		g.setColor(0xffffff);
		g.fillRect(0, top - 2, this.getWidth(), this.getHeight() - top + 2);
		g.setColor(0);
		g.drawRect(0, top - 2, this.getWidth() - 1, this.getHeight() - top + 1);
		g.setFont(Fonts.smallFont);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.elementAt(i), 4, top + i * Fonts.lineHeight + (Fonts.lineHeight >> 1)
					+ Fonts.baselineOffset, Graphics.LEFT | Graphics.BASELINE);
		}
	}
}
