/*
 * Small helpers for boxes, angles and streams. Boxes are shifted in place and compared with
 * inclusive edges. Projections take degrees and truncate to int, and tan is fixed point. Each
 * array writer pairs with the reader of the same type: a length as int, -1 for null, then the
 * elements. Reads must therefore follow the writes in the same order and types.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Boxes and rectangles are {left, top, right, bottom}; edges count as inside. Arrays are
 * written as a length, then the values; null is written as length -1.
 */
public final class MathUtil {
	private MathUtil() {
	}

	/**
	 * The box keeps its width and height: the walker body box {-6,-16,6,0} offset by 40, 72
	 * becomes {34,56,46,72}.
	 */
	public static void offsetBox(short[] box, int x, int y) {
		box[0] += x;
		box[1] += y;
		box[2] += x;
		box[3] += y;
	}

	public static boolean pointInRect(int x, int y, int left, int top, int right, int bottom) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	public static boolean boxesOverlap(short[] a, short[] b) {
		// Because edges count, boxes that only share a column overlap: {0,0,5,5} and {5,0,9,5} do.
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	public static int projectX(int distance, int angle) {
		return (int) (distance * Math.cos(Math.toRadians(angle)));
	}

	public static int projectY(int distance, int angle) {
		// The cast truncates toward zero: projectY(10, 45) is 7.07, which gives 7, and
		// projectY(10, -45) gives -7.
		return (int) (distance * Math.sin(Math.toRadians(angle)));
	}

	/**
	 * Scaled by 4096.
	 */
	public static int tan(int angle) {
		// tan(30) is about 0.577, which gives 2364. Near 90 degrees the double is huge, and the
		// int cast saturates at Integer.MAX_VALUE.
		return (int) (Math.tan(Math.toRadians(angle)) * 4096);
	}

	public static void writeShorts(short[] values, DataOutputStream stream) throws IOException {
		// Null and empty differ on the stream: null writes -1 and no elements, while an empty
		// array writes 0.
		stream.writeInt(values == null ? -1 : values.length);
		for (int i = 0; values != null && i < values.length; i++) {
			stream.writeShort(values[i]);
		}
	}

	public static short[] readShorts(DataInputStream stream) throws IOException {
		int length = stream.readInt();
		// With length -1 the loop runs zero times, so the null array is never indexed.
		short[] values = length < 0 ? null : new short[length];
		for (int i = 0; i < length; i++) {
			values[i] = stream.readShort();
		}
		return values;
	}

	public static void writeInts(int[] values, DataOutputStream stream) throws IOException {
		stream.writeInt(values == null ? -1 : values.length);
		for (int i = 0; values != null && i < values.length; i++) {
			stream.writeInt(values[i]);
		}
	}

	public static int[] readInts(DataInputStream stream) throws IOException {
		int length = stream.readInt();
		int[] values = length < 0 ? null : new int[length];
		for (int i = 0; i < length; i++) {
			values[i] = stream.readInt();
		}
		return values;
	}

	public static void writeByteTable(byte[][] table, DataOutputStream stream) throws IOException {
		stream.writeInt(table == null ? -1 : table.length);
		for (int i = 0; table != null && i < table.length; i++) {
			// Each row writes its own length first, so ragged tables come back with the same row
			// sizes.
			stream.writeInt(table[i].length);
			stream.write(table[i]);
		}
	}

	public static byte[][] readByteTable(DataInputStream stream) throws IOException {
		int length = stream.readInt();
		byte[][] table = length < 0 ? null : new byte[length][];
		for (int i = 0; i < length; i++) {
			table[i] = new byte[stream.readInt()];
			// readFully fills the whole row or throws EOFException, where plain read may stop
			// short.
			stream.readFully(table[i]);
		}
		return table;
	}
}
