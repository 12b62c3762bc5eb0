/*
 * Draws integers from digit-strip images and splits strings on a separator. loadImages must run
 * before drawNumber, which cuts glyphs 9 px wide and 10 px high from one of the two strips. The
 * glyph for digit d is at x = d*9.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberRenderer
{
	private static Image digits;
	private static Image digitsAlt;
	
	static {
		digits = null;
		digitsAlt = null;
	}
	
	public static void loadImages() {
		try {
			digits = Image.createImage("/daovang1/number.png");
			digitsAlt = Image.createImage("/daovang1/number-2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void unloadImages() {
		digits = null;
		digitsAlt = null;
	}
	
	/**
	 * Positions the number from the anchor bits. style 1 uses the first strip, and any other value
	 * uses the second.
	 */
	public static void drawNumber(final Graphics graphics, final int value, final int x, final int y, final int anchor, final boolean option, final int style) {
		final String s = String.valueOf(value);
		int drawX = x;
		int drawY = y;
		int effectiveAnchor = anchor;
		if (anchor == 0) {
			effectiveAnchor = Graphics.TOP | Graphics.LEFT;
		}
		// The checks run in order and later ones override earlier ones: with both RIGHT and
		// HCENTER set, the HCENTER offset wins.
		if ((effectiveAnchor & Graphics.LEFT) == Graphics.LEFT) {
			drawX = x;
		}
		if ((effectiveAnchor & Graphics.RIGHT) == Graphics.RIGHT) {
			// Width is 9 px per character. For 42 with a RIGHT anchor at x=100, drawX is 82 and
			// the digits land at 82 and 91. With HCENTER, 123 at x=100 gives drawX = 100 - 27/2 =
			// 87.
			drawX = x - s.length() * 9;
		}
		if ((effectiveAnchor & Graphics.TOP) == Graphics.TOP) {
			drawY = y;
		}
		if ((effectiveAnchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			drawY = y - 10;
		}
		if ((effectiveAnchor & Graphics.HCENTER) == Graphics.HCENTER) {
			drawX = x - s.length() * 9 / 2;
		}
		if ((effectiveAnchor & Graphics.VCENTER) == Graphics.VCENTER) {
			drawY = y - 5;
		}
		// the minus sign has no glyph and is skipped
		int start = 0;
		// The width computed above still counts the minus sign, and digits are placed at i*9 with
		// i starting at 1, so a negative number keeps an empty 9 px slot where the sign would be.
		if (value < 0) {
			start = 1;
		}
		for (int i = start; i < s.length(); ++i) {
			final char digit = s.charAt(i);
			// digit - '0' picks the column in the strip, and the source region is one glyph, 9 by
			// 10.
			graphics.drawRegion((style == 1) ? NumberRenderer.digits : NumberRenderer.digitsAlt, (digit - '0') * 9, 0, 9, 10, 0, drawX + i * 9, drawY, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * Each found separator adds the text before it, and the remainder is always added last, so the
	 * result has at least one element. For example, "a,,b," split on "," gives "a", "", "b", "",
	 * and empty text gives one empty string.
	 */
	public static String[] split(String text, final String separator) {
		final Vector<String> vector = new Vector<String>();
		for (int index = text.indexOf(separator); index >= 0; index = text.indexOf(separator)) {
			vector.addElement(text.substring(0, index));
			text = text.substring(index + separator.length());
		}
		vector.addElement(text);
		final String[] array = new String[vector.size()];
		if (vector.size() > 0) {
			for (int i = 0; i < vector.size(); ++i) {
				array[i] = vector.elementAt(i);
			}
			return array;
		}
		return array;
	}
}
