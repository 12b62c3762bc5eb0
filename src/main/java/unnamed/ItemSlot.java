/*
 * Plain holder for an index, which is -1 until set, a value and a label.
 */
package unnamed;

final class ItemSlot {
	
	int index = -1;
	String value, label;

	ItemSlot(GameScreen2 screen) {
	}
}
