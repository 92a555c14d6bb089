/**
 * A grid of tile numbers, one digit a cell and 0 empty; outside the grid is empty.
 */
public final class TileMap {
	/**
	 * One string per row, one digit character per cell.
	 */
	private final String[] rows;
	private final int tileWidth;
	private final int tileHeight;
	/**
	 * Per tile number, its properties.
	 */
	private final byte[][] properties;

	public TileMap(String[] rows, int tileWidth, int tileHeight, byte[][] properties) {
		this.rows = rows;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.properties = properties;
	}

	private int cell(int column, int row) {
		// Cells outside the grid read as tile 0, including cells past the end of a row shorter
		// than the others.
		if (column < 0 || row < 0 || row >= this.rows.length || column >= this.rows[row].length()) {
			return 0;
		}
		return this.rows[row].charAt(column) - '0';
	}

	public final int tileAt(int x, int y) {
		// Negatives are caught first because integer division truncates toward zero: x -5 would
		// otherwise land in column 0.
		return x < 0 || y < 0 ? 0 : this.cell(x / this.tileWidth, y / this.tileHeight);
	}

	public final int tileProperty(byte which, int x, int y, boolean inPixels) {
		// The tile number indexes properties, so every digit used in rows needs a row there.
		return this.properties[inPixels ? this.tileAt(x, y) : this.cell(x, y)][which];
	}

	public final boolean isGround(short column, short row) {
		return this.cell(column, row) != 0;
	}

	public final int tileWidth() {
		return this.tileWidth;
	}

	public final int tileHeight() {
		return this.tileHeight;
	}

	public final int rowCount() {
		return this.rows.length;
	}

	public final int columnCount() {
		// The width comes from row 0 alone.
		return this.rows[0].length();
	}
}
