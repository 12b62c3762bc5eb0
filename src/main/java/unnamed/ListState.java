/*
 * Holds one list page: parallel arrays of row values, names and image paths with a count, a
 * selection starting at -1, text fields and loaded row images. The screen reaches the arrays
 * through static accessors.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ListState {
	
	int selected = -1;
	private int count;
	MenuItem page;
	
	private String[] rowValues;
	private String[] rowNames;
	
	String title, subtitle, hint;
	
	private String[] rowImages;
	Image[] images = null;

	ListState(GameScreen2 screen) {
	}

	/**
	 * Always empties hint. When images exist, it blanks each image and its path up to
	 * images.length, so rowImages must be at least that long, then drops the array and requests
	 * garbage collection.
	 */
	public final void clear() {
		this.hint = "";
		if (this.images == null)
			return;
		
		int i = 0;
		while (i < this.images.length) {
			this.images[i] = null;
			this.rowImages[i] = "";
			++i;
		}
		this.images = null;
		System.gc();
	}

	static String[] getRowValues(ListState s) {
		return s.rowValues;
	}

	static int getCount(ListState s) {
		return s.count;
	}

	static String[] getRowNames(ListState s) {
		return s.rowNames;
	}

	static void setRowValues(ListState s, String[] vs) {
		s.rowValues = vs;
	}

	static void setRowNames(ListState s, String[] ns) {
		s.rowNames = ns;
	}

	static void setCount(ListState s, int i) {
		s.count = i;
	}

	static String[] getRowImages(ListState s) {
		return s.rowImages;
	}

	static void setRowImages(ListState s, String[] is) {
		s.rowImages = is;
	}
}
