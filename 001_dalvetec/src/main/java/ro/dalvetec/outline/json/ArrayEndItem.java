/*
 * Closing bracket of an array; reports the array-end type used for matching.
 */
package ro.dalvetec.outline.json;

public class ArrayEndItem extends BracketItem {

	public ArrayEndItem(int column) {
		super(column, JsonTokenFactory.CLOSE_BRACKET);
	}

	@Override
	public int getType() {
		return JsonTokenFactory.TYPE_ARRAY_END;
	}
}
