/**
 * Prints one line of text to standard output.
 */
public final class Log {
	private Log() {
	}

	public static void print(String line) {
		System.out.println(line);
	}
}
