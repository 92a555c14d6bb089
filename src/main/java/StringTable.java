/**
 * Holder that cannot be instantiated, with a fixed array of three message strings read by index.
 */
public final class StringTable {
	private StringTable() {
	}
	
	public static final String[] messages = {
		"Nhấn giữ \"Phím 8\" để tụ lực thi triển " +
		"\"Sát kỹ\".",
		"Nhiều \"Thần vật\" được ẩn dấu khắp các bản đồ, "+
				"hãy cố gắng tìm kiếm.",
		"Sau khi hấp thụ đủ \"Hồn\" hãy đi rèn vũ khí.",
	};
}
