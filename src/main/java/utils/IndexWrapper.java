/*
 * Holds one keyword match as its start and end offsets; only the start can be read back.
 */
package utils;

/**
 * The start and end indexes of one keyword match.
 */
public class IndexWrapper {

	private int start;
	private int end;

	public IndexWrapper(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

}
