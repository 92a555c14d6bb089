/**
 * Actor that rejects every direction, never fires a trigger, encodes any animation as direction -1
 * and starts with empty extraData.
 */
public final class StaticActor extends Actor {

	public final void prepare() {
		super.extraData = new int[0];
	}

	public StaticActor(int i) {
	}

	public final boolean checkTrigger(short trigger) {
		return false;
	}

	public final short animationFor(short direction) {
		return -1;
	}

	public final byte encodeDir(short animation) {
		return -1;
	}
}
