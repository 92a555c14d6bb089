/**
 * The view's top left in world pixels. It follows GameWorld.mainActor and stays on the map.
 */
public final class Camera {
	/**
	 * follow sets all four fields, so getters return zero until it first runs.
	 */
	private static int x;
	private static int y;
	private static int width;
	private static int height;

	private Camera() {
	}

	public static void follow(int viewWidth, int viewHeight) {
		width = viewWidth;
		height = viewHeight;
		TileMap map = GameWorld.tileMap;
		// The hero is centred, then clamped to the map: with 480-pixel-wide map, 176-pixel view
		// and hero at x 40, 40-88 gives -48, so x becomes 0; maps narrower than the view also give
		// 0.
		x = Math.max(0, Math.min(GameWorld.mainActor.attributes[8] - viewWidth / 2,
				map.columnCount() * map.tileWidth() - viewWidth));
		y = Math.max(0, Math.min(GameWorld.mainActor.attributes[9] - viewHeight / 2,
				map.rowCount() * map.tileHeight() - viewHeight));
	}

	public static int getX() {
		return x;
	}

	public static int getY() {
		return y;
	}

	public static short[] getBounds() {
		// Right and bottom are inclusive, hence the minus one.
		return new short[] {(short) x, (short) y, (short) (x + width - 1), (short) (y + height - 1)};
	}
}
