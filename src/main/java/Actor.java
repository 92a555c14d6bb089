/*
 * Base for world objects whose state sits in the short array attributes, by index: 2 bit flags, 3
 * the value passed to checkTrigger, 5 enables scripting when not negative, 6 the slot in
 * GameWorld.sprites, 7 the animation id, 8 and 9 the position, 10 to 13 the collider, 15 the
 * drawing mode. init binds the array and registers the actor, so it must run first. Each update
 * steps the actor's script through GameWorld and then calls checkTrigger; moveAlong and moveToward
 * change the position, and save and load share one field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {

	public short[] attributes;
	public short kind;
	public int[] extraData;
	protected short anchorX;
	protected short anchorY;
	protected short mode;
	private short moveX;
	private short moveY;
	public short frameTicks = 0;
	/**
	 * Index 0 is the frame used for boxes and drawing; draw advances it, setAnimId zeroes both
	 * entries, and isIdle tests for that.
	 */
	public short[] frameOffset = new short[2];
	public short targetX;
	public short targetY;
	public byte flagByte;
	/**
	 * Reused by every getCollider call, so a kept result is overwritten by the next call.
	 */
	private short[] colliderBuf = new short[4];
	private int layer = -1;
	protected int waitCount;
	protected boolean pinned;
	protected byte direction = -1;
	protected byte savedDirection = -1;
	public byte[][] frames;
	public byte[][] scripts;
	public byte[] data;
	/**
	 * These three are -1 when no script is suspended; otherwise they hold the findScript choice
	 * and the point resumeScript continues from.
	 */
	private int scriptIndex = -1;
	private int resumePos = -1;
	private int resumeStep = -1;
	public int timer;
	public short speed = 0;
	public boolean moving;
	protected Actor owner;
	private short saveFlags;
	/**
	 * Static, so shared by all actors; moveAlong resets it on entry and zeroes it when a step is
	 * blocked.
	 */
	private static int stepsLeft;
	private short[] spriteFrameOffset = new short[2];
	public static boolean drawOverlay = true;
	protected short speedX;
	protected short speedY;
	/**
	 * With decayPeriod 3 and decayAmount 2, tickDecay lowers speedY by 2 on every third call for
	 * that actor.
	 */
	public static byte decayAmount = 1;
	public static byte decayPeriod = 1;
	private int decayCounter;

	public abstract void prepare();

	public Actor() {
	}

	/**
	 * Per-kind flags from GameWorld.kindFlags, shared by all actors of a kind, unlike testFlag,
	 * which reads this actor's attributes[2].
	 */
	public final boolean hasKindFlag(int mask) {
		return (GameWorld.kindFlags[this.kind] & mask) != 0;
	}

	public final void setFlag(int mask) {
		this.attributes[2] |= mask;
	}

	public final void clearFlag(int mask) {
		this.attributes[2] &= ~mask;
	}

	public final boolean testFlag(int mask) {
		return (this.attributes[2] & mask) != 0;
	}

	/**
	 * The steps run in this order: attributes[3] is zeroed and the actor registered before prepare
	 * runs. The anchor copies the start position, and direction and savedDirection both come from
	 * encodeDir of the animation id.
	 */
	public final void init(short[] attributes) {
		this.attributes = attributes;
		this.attributes[3] = 0;
		GameWorld.register(this);
		this.anchorX = this.attributes[8];
		this.anchorY = this.attributes[9];
		this.prepare();
		if (this.attributes.length > 15) {
			this.mode = this.attributes[15];
		} else {
			this.mode = 0;
		}
		this.savedDirection = this.direction = this.encodeDir(this.attributes[7]);
	}

	public abstract boolean checkTrigger(short trigger);

	public abstract short animationFor(short direction);

	public void onStart() {
	}

	public void onReset() {
	}

	public abstract byte encodeDir(short animation);

	public final short[] getCollider() {
		this.colliderBuf[0] = this.attributes[10];
		this.colliderBuf[1] = this.attributes[11];
		this.colliderBuf[2] = this.attributes[12];
		this.colliderBuf[3] = this.attributes[13];
		return this.colliderBuf;
	}

	/**
	 * The base stores owner, waitCount and pinned only; direction is left for subclasses such as
	 * TimerActor.
	 */
	public void attach(Actor owner, int direction, int waitCount, boolean pinned) {
		this.waitCount = waitCount;
		this.pinned = pinned;
		this.owner = owner;
	}

	public void onRemove() {
	}

	public void setTarget(short targetX, short unused2, short targetY, short unused4, boolean unused5, Actor owner) {
		this.owner = owner;
		this.targetX = targetX;
		this.targetY = targetY;
	}

	public final void setLayer(int layer) {
		if (this.layer != layer) {
			this.layer = layer;

		}
	}

	public void setAnimation(short animation) {
		this.attributes[3] = animation;
		this.frameTicks = 0;
	}

	public final void setMode(short mode) {
		this.attributes[15] = mode;
	}

	/**
	 * Does nothing when animationFor rejects the direction; frameDelay is not read.
	 */
	public void tryMove(short direction, short frameDelay) {
		short animation;
		// A negative id means the direction is rejected. The step values are read after setAnimId,
		// so they come from the new animation.
		if ((animation = this.animationFor(direction)) >= 0) {
			this.direction = (byte) direction;
			this.setAnimId(animation);
			if (this.getSprite() != null) {
				short stepX = (short) this.getSprite().getStepX(this.attributes[7]);
				short stepY = (short) this.getSprite().getStepY(this.attributes[7]);
				// 127 means the animation keeps the current speed
				if (stepX != 127) {
					this.speedX = stepX;
				}
				if (stepY != 127) {
					this.speedY = stepY;
				}
			}
		}
	}

	public void setAnimId(short animationId) {
		this.attributes[7] = animationId;
		this.frameOffset[1] = this.frameOffset[0] = 0;
	}

	/**
	 * Null for a negative or empty slot; an index past the array end throws inside the try and
	 * also ends in null.
	 */
	public Sprite getSprite() {
		Sprite sprite = null;

		try {
			short index;
			if ((index = this.attributes[6]) < 0) {
				return null;
			}

			if ((sprite = GameWorld.sprites[index]) != null) {
				return sprite;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public final boolean isIdle() {
		return this.frameOffset[0] == 0 && this.frameOffset[1] == 0;
	}

	public final void setPosition(short x, short y) {
		this.attributes[8] = x;
		this.attributes[9] = y;
	}

	/**
	 * Pairs 0 with 1, 2 with 3, 4 with 7 and 5 with 6; in moveAlong, 0 to 3 are left, right, up
	 * and down. Any other value gives -1.
	 */
	public static final byte oppositeDir(int direction) {
		switch (direction) {
		case 0:
			return 1;
		case 1:
			return 0;
		case 2:
			return 3;
		case 3:
			return 2;
		case 4:
			return 7;
		case 5:
			return 6;
		case 6:
			return 5;
		case 7:
			return 4;
		default:
			return -1;
		}
	}

	/**
	 * Box kind 2 for the current frame, where indices 0 and 2 are the x edges. Modes 0, 4 and 6
	 * mirror the box: edges 2 and 10 sum to 12, so both drop by 12 to -10 and -2. The box is then
	 * moved to the position.
	 */
	public final short[] getSpriteBoxWide() {
		short[] spriteBox = GameWorld.sprites[this.attributes[6]].getBox((byte) 2, this.attributes[7],
				this.frameOffset[0]);
		// mirrored modes shift the box to the other side of the origin
		if (this.attributes[15] == 0 || this.attributes[15] == 4 || this.attributes[15] == 6) {
			short shift;
			if ((shift = (short) (spriteBox[0] + spriteBox[2])) < 0) {
				shift = (short) -shift;
			}

			spriteBox[0] = (short) (spriteBox[0] - shift);
			spriteBox[2] = (short) (spriteBox[2] - shift);
		}

		MathUtil.offsetBox(spriteBox, this.attributes[8], this.attributes[9]);
		return spriteBox;
	}

	/**
	 * Same as getSpriteBoxWide but with box kind 1, the box moveAlong tests against.
	 */
	public final short[] getSpriteBox() {
		short[] spriteBox = GameWorld.sprites[this.attributes[6]]
				.getBox((byte) 1, this.attributes[7], this.frameOffset[0]);
		// mirrored modes shift the box to the other side of the origin
		if (this.attributes[15] == 0 || this.attributes[15] == 4 || this.attributes[15] == 6) {
			short shift;
			if ((shift = (short) (spriteBox[0] + spriteBox[2])) < 0) {
				shift = (short) -shift;
			}

			spriteBox[0] = (short) (spriteBox[0] - shift);
			spriteBox[2] = (short) (spriteBox[2] - shift);
		}

		MathUtil.offsetBox(spriteBox, this.attributes[8], this.attributes[9]);
		return spriteBox;
	}

	public final int getSpriteHeight() {
		return this.getSprite().getFrameHeight(this.attributes[7], this.frameOffset[0]);
	}

	public boolean collidesWith(Actor actor) {
		short[] collider = this.getCollider();
		return MathUtil.pointInRect(actor.attributes[8], actor.attributes[9], collider[0], collider[1], collider[2],
				collider[3]);
	}

	/**
	 * Walks direction 0 to 3 in chunks of at most 4, probing each chunk from moveX and moveY. A
	 * chunk that hits a non-zero tile, takes the main actor outside the camera or is stopped by
	 * another actor is wholly blocked, moves nothing and ends the walk. Distance 10 to the right
	 * gives chunks 4, 4, 2; a tile hit on the second chunk returns 4 and moves x by 4.
	 */
	public final int moveAlong(short direction, int distance) {
		this.moveX = this.attributes[8];
		this.moveY = this.attributes[9];
		short newX = this.moveX;
		short newY = this.moveY;
		stepsLeft = distance;
		int hitFlags = 0;
		int totalMoved = 0;

		// moves in steps of at most 4 and stops after the first blocked step
		while (true) {
			if (stepsLeft <= 0) {
				this.attributes[8] = newX;
				this.attributes[9] = newY;
				return totalMoved;
			}

			int blocked = 0;
			int step;
			if (stepsLeft > 4) {
				step = 4;
				stepsLeft -= 4;
			} else {
				step = stepsLeft;
				stepsLeft = 0;
			}

			switch (direction) {
			case 0:
				this.moveX = (short) (this.moveX - step);
				break;
			case 1:
				this.moveX = (short) (this.moveX + step);
				break;
			case 2:
				this.moveY = (short) (this.moveY - step);
				break;
			case 3:
				this.moveY = (short) (this.moveY + step);
				break;
			}

			short[] spriteBox = GameWorld.sprites[this.attributes[6]]
					.getBox((byte) 1, this.attributes[7], this.frameOffset[0]);
			if (this.attributes[15] == 0 || this.attributes[15] == 4 || this.attributes[15] == 6) {
				short shift;
				if ((shift = (short) (spriteBox[0] + spriteBox[2])) < 0) {
					shift = (short) -shift;
				}

				spriteBox[0] = (short) (spriteBox[0] - shift);
				spriteBox[2] = (short) (spriteBox[2] - shift);
			}

			MathUtil.offsetBox(spriteBox, this.moveX, this.moveY);
			// Only the tile at the probe point is checked; its type 2 property and the direction
			// go to onMoveEvent.
			if (GameWorld.tileMap.tileAt(this.moveX, this.moveY) != 0) {
				if (step > 0) {
					blocked = step;
				}

				hitFlags = GameWorld.tileMap.tileProperty((byte) 2, this.moveX, this.moveY, true);
				this.onMoveEvent((byte) hitFlags, (byte) direction);
			}

			if (this == GameWorld.mainActor) {
				short[] cameraBox;
				if (!MathUtil.pointInRect(this.moveX, this.moveY, (cameraBox = Camera.getBounds())[0], cameraBox[1],
						cameraBox[2], cameraBox[3]) && step > blocked) {
					blocked = step;
				}
			}

			// A PlayerActor other than the main one is blocked in any direction while its left
			// edge is less than 6 past the main actor's right edge: 100 against 96 gives 4, which
			// blocks.
			if (this instanceof PlayerActor && GameWorld.mainActor != null && this != GameWorld.mainActor) {
				short[] currentBox = new short[this.getSpriteBox().length];

				int i;
				for (i = 0; i < currentBox.length; i++) {
					currentBox[i] = this.getSpriteBox()[i];
				}

				short[] playerBox = new short[GameWorld.mainActor.getSpriteBox().length];

				for (i = 0; i < playerBox.length; i++) {
					playerBox[i] = GameWorld.mainActor.getSpriteBox()[i];
				}

				if (currentBox[0] - playerBox[2] < 6) {
					blocked = step;
				}
			} else if (this instanceof MonsterActor) {
				for (int idx = 0; idx < GameWorld.actorCount; idx++) {
					Actor nearby;
					if ((nearby = GameWorld.findActor(GameWorld.actorIds[idx])) instanceof PlayerActor
							&& !nearby.testFlag(256) && nearby != this) {
						short[] monsterBox = new short[this.getSpriteBox().length];
						short[] otherBox = new short[nearby.getSpriteBox().length];

						int i;
						for (i = 0; i < monsterBox.length; i++) {
							monsterBox[i] = this.getSpriteBox()[i];
							if (i == 0 | i == 2) {
								monsterBox[i] = (short) (this.getSpriteBox()[i] + step + 2);
							}
						}

						for (i = 0; i < otherBox.length; i++) {
							otherBox[i] = nearby.getSpriteBox()[i];
						}

						switch (direction) {
						case 0:
							if (!(otherBox[0] - monsterBox[2] < 6 && otherBox[0] - monsterBox[2] > 0)
									&& MathUtil.boxesOverlap(monsterBox, otherBox)) {
								blocked = step;
							}
							break;
						case 1:
							if (MathUtil.boxesOverlap(monsterBox, otherBox)) {
								blocked = step;
							}
							break;
						default:
							break;
						}
					}
				}
			}

			// Only the unblocked part of the chunk is committed. A blocked chunk adds 0, and
			// zeroing stepsLeft makes the next pass write the position and return.
			int moveAmount = step - blocked;
			switch (direction) {
			case 0:
				newX = (short) (newX - moveAmount);
				break;
			case 1:
				newX = (short) (newX + moveAmount);
				break;
			case 2:
				newY = (short) (newY - moveAmount);
				break;
			case 3:
				newY = (short) (newY + moveAmount);
				break;
			}

			totalMoved += moveAmount;
			this.moveX = newX;
			this.moveY = newY;
			if (blocked > 0) {
				stepsLeft = 0;
			}
		}
	}

	/**
	 * Moves straight along an angle in degrees, without collision checks, and returns 0. The
	 * offset is cut into steps of about 4 on the longer axis using 8-bit fixed point: dx 20, dy 0
	 * gives 5 steps of 4. Each step advances that axis and recomputes the other from MathUtil.tan,
	 * which both formulas scale by 4096; at 90 and 270 the other axis stays put.
	 */
	public final int moveToward(int angle, int distance) {
		int dx = MathUtil.projectX(distance, angle);
		int dy = -MathUtil.projectY(distance, angle);
		short posX = this.attributes[8];
		short posY = this.attributes[9];
		int fx = posX;
		int fy = posY;
		int lastX = posX;
		int lastY = posY;
		int steps;
		int stepX;
		int stepY;
		if (Math.abs(dx) < 4 && Math.abs(dy) < 4) {
			steps = 1;
			stepX = dx;
			stepY = dy;
		} else {
			steps = Math.abs(dx) > Math.abs(dy) ? Math.abs(dx) : Math.abs(dy);
			steps = (steps << 8) / 4 >> 8;
			stepX = (dx << 8) / steps >> 8;
			stepY = (dy << 8) / steps >> 8;
		}

		for (int i = 0; i < steps; i++) {
			try {
				if (Math.abs(stepX) >= Math.abs(stepY)) {
					fx += stepX;
					if (angle != 90 && angle != 270) {
						fy = (-(fx - posX) * MathUtil.tan(angle) >> 12) + posY;
					}
				} else {
					fy += stepY;
					if (angle != 90 && angle != 270) {
						fx = ((-(fy - posY) << 16) / MathUtil.tan(angle) >> 4) + posX;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.getSpriteBox();
			lastX = fx;
			lastY = fy;
		}

		this.setPosition((short) lastX, (short) lastY);
		return 0;
	}

	/**
	 * The field order must match load exactly, and it includes the script resume state so that a
	 * suspended script continues after loading.
	 */
	public void save(DataOutputStream stream) throws IOException {
		MathUtil.writeShorts(this.attributes, stream);
		MathUtil.writeInts(this.extraData, stream);
		stream.writeBoolean(this.moving);
		stream.writeInt(this.timer);
		stream.writeInt(this.scriptIndex);
		stream.writeInt(this.resumePos);
		stream.writeInt(this.resumeStep);
		MathUtil.writeByteTable(this.scripts, stream);
		stream.writeShort(this.saveFlags);
		Log.print(new StringBuffer().append("actor ").append(this.attributes[1]).append(" save.").toString());
	}

	/**
	 * Replaces attributes without calling init, so registration, anchor, mode and direction keep
	 * their current values.
	 */
	public void load(DataInputStream stream) throws IOException {
		this.attributes = MathUtil.readShorts(stream);

		this.extraData = MathUtil.readInts(stream);
		this.moving = stream.readBoolean();
		this.timer = stream.readInt();
		this.scriptIndex = stream.readInt();
		this.resumePos = stream.readInt();
		this.resumeStep = stream.readInt();

		this.scripts = MathUtil.readByteTable(stream);

		this.saveFlags = stream.readShort();

		Log.print(new StringBuffer().append("actor ").append(this.attributes[1]).append(" parse.").toString());
	}

	/**
	 * frameTicks always advances, but scripts run only when attributes[5] is not negative and the
	 * world is not paused. While moving, a positive timer counts down and clears moving at 0. A
	 * zero timer leaves moving set until something else clears it, such as a TimerActor.
	 */
	public final boolean update() {
		this.frameTicks++;

		if (this.attributes[5] >= 0 && !GameWorld.isPaused()) {
			if (this.moving) {
				if (this.timer > 0) {
					this.timer--;
					if (this.timer <= 0) {
						this.moving = false;
					}
				}
			} else {
				// A new script starts only when none is suspended. An unfinished one sets moving
				// and keeps GameWorld's resume point; a finished one calls leaveScript.
				if (this.scriptIndex == -1 && this.resumePos == -1) {
					int scriptIndex;
					if ((scriptIndex = GameWorld.findScript(this)) >= 0) {
						this.scriptIndex = scriptIndex;
						GameWorld.runScript(this, this.scripts[scriptIndex]);
						GameWorld.enterScript(this);
						if (!GameWorld.isScriptDone()) {
							this.moving = true;
							this.resumePos = GameWorld.resumePos;
							this.resumeStep = GameWorld.resumeStep;
						} else {
							this.scriptIndex = -1;
							GameWorld.leaveScript(this);
						}
					}
				} else {
					// The resume point is cleared before the script state is read back, so a
					// finished script leaves -1 in both.
					GameWorld.resumeScript(this, this.scripts[this.scriptIndex], this.resumePos,
							this.resumeStep);
					this.resumePos = -1;
					this.resumeStep = -1;
					if (!GameWorld.isScriptDone()) {
						this.moving = true;
						this.resumePos = GameWorld.resumePos;
						this.resumeStep = GameWorld.resumeStep;
					} else {
						this.scriptIndex = -1;
						GameWorld.leaveScript(this);
					}
				}
			}
		}

		return this.checkTrigger(this.attributes[3]);
	}

	public void onInteract() {
	}

	/**
	 * Draws relative to Camera, 60 pixels higher and never mirrored, using spriteFrameOffset so
	 * the actor's own frame stays put.
	 */
	public final void drawSprite(Graphics g, Sprite sprite, short animation) {
		sprite.advanceFrame(animation, this.spriteFrameOffset);
		sprite.draw(g, animation, this.spriteFrameOffset[0], this.attributes[8] - Camera.getX(),
				this.attributes[9] - Camera.getY() - 60, false);
	}

	/**
	 * Kind flag 32 picks drawSpecial, and modes 0, 4 and 6 draw mirrored, as the boxes are. The
	 * frame advances only after drawing, while drawOverlay is set and flag 512 is clear. A null
	 * sprite throws, and the exception is printed.
	 */
	public void draw(Graphics g, int x, int y) {
		Sprite sprite = this.getSprite();

		try {
			if (!this.hasKindFlag(32)) {
				try {

					sprite.draw(g, this.attributes[7], this.frameOffset[0], x, y,
							this.attributes[15] == 0 || this.attributes[15] == 4 || this.attributes[15] == 6);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sprite.drawSpecial(g, this.attributes[7], this.frameOffset[0], x, y,
						this.attributes[15] == 0 || this.attributes[15] == 4 || this.attributes[15] == 6,
						null);
			}

			if (drawOverlay) {
				if (!this.testFlag(512)) {
					short animation;
					if ((animation = this.attributes[7]) >= 0) {
						Sprite current;
						if ((current = this.getSprite()) != null) {
							current.advanceFrame(animation, this.frameOffset);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void tickDecay() {
		if (++this.decayCounter == decayPeriod) {
			this.speedY = (short) (this.speedY - decayAmount);
			this.decayCounter = 0;
		}

	}

	protected void onMoveEvent(byte tileResult, byte moveDirection) {
	}

	/**
	 * Searches the column for ground at a growing distance i, checking below before above. A hit
	 * below sets y one pixel above that cell and stops the search; a hit above sets y but the
	 * search goes on, so a later hit overwrites it. With tile height 16 and y 70 (row 4), ground
	 * in row 6 makes y 95.
	 */
	public final void snapToGrid() {
		short centerX = (short) (this.attributes[8] / GameWorld.tileMap.tileWidth());
		short centerY = (short) (this.attributes[9] / GameWorld.tileMap.tileHeight());

		for (int i = 0; i < GameWorld.tileMap.rowCount(); i++) {
			if (GameWorld.tileMap.isGround(centerX, (short) (centerY + i))) {
				this.setPosition(this.attributes[8],
						(short) ((centerY + i) * GameWorld.tileMap.tileHeight() - 1));
				break;
			}

			if (GameWorld.tileMap.isGround(centerX, (short) (centerY - i))) {
				this.setPosition(this.attributes[8],
						(short) ((centerY - i) * GameWorld.tileMap.tileHeight() - 1));
			}
		}
	}

	/**
	 * False when the cell holding the point one pixel right of and below the position is ground;
	 * with 16-pixel tiles, (15, 15) maps to cell (1, 1).
	 */
	public final boolean isBlocked() {
		int x = this.attributes[8];
		int y = this.attributes[9];
		int cellX = (x + 1) / GameWorld.tileMap.tileWidth();
		int cellY = (y + 1) / GameWorld.tileMap.tileHeight();
		if (GameWorld.tileMap.isGround((short) cellX, (short) cellY)) {
			return false;
		}
		return true;
	}
}
