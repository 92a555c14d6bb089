public final class StaticActor extends Actor {

	/**
	 * Empty data array, so save writes an empty block.
	 */
	public final void prepare() {
		super.extraData = new int[0];
	}

	public StaticActor(int i) {
	}

	public final boolean checkTrigger(short i) {
		return false;
	}

	/**
	 * Always -1, so tryMove never changes it.
	 */
	public final short resolveCell(short i) {
		return (short) -1;
	}

	public final byte encodeDir(short i) {
		return (byte) -1;
	}
}
