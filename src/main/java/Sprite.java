import javax.microedition.lcdui.Graphics;

/**
 * The art is missing: each frame draws as the outline of its body box, filled for drawSpecial.
 */
public final class Sprite {

	/**
	 * Per animation: step x, step y, ticks a frame, then per frame its body box and its wide box.
	 */
	private final short[][] animations;

	public Sprite(short[][] animations) {
		this.animations = animations;
	}

	public final int getStepX(int animation) {
		return this.animations[animation][0];
	}

	public final int getStepY(int animation) {
		return this.animations[animation][1];
	}

	/**
	 * state[0] is the frame and state[1] the ticks in it; true when the animation wraps.
	 */
	public final boolean advanceFrame(int animation, short[] state) {
		short[] data = this.animations[animation];
		if (++state[1] < data[2]) {
			return false;
		}
		state[1] = 0;
		if (++state[0] < (data.length - 3) / 8) {
			return false;
		}
		state[0] = 0;
		return true;
	}

	/**
	 * Kind 1 is the body box, kind 2 the wide box; a new array each call.
	 */
	public final short[] getBox(byte kind, int animation, int frame) {
		short[] box = new short[4];
		System.arraycopy(this.animations[animation], 3 + frame * 8 + (kind - 1) * 4, box, 0, 4);
		return box;
	}

	public final int getFrameHeight(int animation, int frame) {
		short[] box = this.getBox((byte) 1, animation, frame);
		return box[3] - box[1];
	}

	public final void draw(Graphics g, int animation, int frame, int x, int y, boolean mirrored) {
		short[] box = this.placeBox(animation, frame, x, y, mirrored);
		g.drawRect(box[0], box[1], box[2] - box[0], box[3] - box[1]);
	}

	public final void drawSpecial(Graphics g, int animation, int frame, int x, int y, boolean mirrored,
			Object palette) {
		short[] box = this.placeBox(animation, frame, x, y, mirrored);
		g.fillRect(box[0], box[1], box[2] - box[0] + 1, box[3] - box[1] + 1);
	}

	/**
	 * Mirrors the body box as Actor.getSpriteBox does.
	 */
	private short[] placeBox(int animation, int frame, int x, int y, boolean mirrored) {
		short[] box = this.getBox((byte) 1, animation, frame);
		if (mirrored) {
			int shift = Math.abs(box[0] + box[2]);
			box[0] -= shift;
			box[2] -= shift;
		}
		MathUtil.offsetBox(box, x, y);
		return box;
	}
}
