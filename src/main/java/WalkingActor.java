/**
 * An actor whose direction and animation map one to one, as in TimerActor.
 */
public abstract class WalkingActor extends Actor {

	public final void prepare() {
	}

	public final boolean checkTrigger(short trigger) {
		return false;
	}

	public final short animationFor(short direction) {
		return direction;
	}

	public final byte encodeDir(short animation) {
		return (byte) animation;
	}
}
