/**
 * Actor that keeps its owner's moving flag set for a number of animation loops, which holds the
 * owner's suspended script in Actor.update. attach sets trigger value 1 and plays the animation
 * whose id equals the direction. Each trigger-1 update advances the frame; after waitCount loops
 * the owner's moving flag is cleared and, when pinned, the trigger is reset to 0.
 */
public final class TimerActor extends Actor {

	public TimerActor() {
	}

	public final boolean checkTrigger(short trigger) {
		switch (trigger) {
		case 1:
			// counts finished animation loops, then releases the owner
			if (GameWorld.sprites[this.attributes[6]].advanceFrame(this.attributes[7], this.frameOffset)
					&& this.waitCount > 0) {
				this.waitCount--;
				if (this.waitCount <= 0) {
					this.owner.moving = false;
					if (this.pinned) {
						this.setAnimation((short) 0);
					}
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	public final void attach(Actor owner, int direction, int waitCount, boolean pinned) {
		super.attach(owner, direction, waitCount, pinned);
		this.setAnimation((short) 1);
		this.tryMove((short) direction, this.attributes[15]);
	}

	public final byte encodeDir(short animation) {
		return (byte) animation;
	}

	public final short animationFor(short direction) {
		return direction;
	}

	public final void prepare() {
	}

}
