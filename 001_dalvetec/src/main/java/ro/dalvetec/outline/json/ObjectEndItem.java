/*
 * Closing brace of an object; reports the object-end type used when pairing.
 */
package ro.dalvetec.outline.json;

public class ObjectEndItem extends BracketItem {

	public ObjectEndItem(int column) {
		super(column, JsonTokenFactory.CLOSE_BRACE);
	}

	@Override
	public int getType() {
		return JsonTokenFactory.TYPE_OBJECT_END;
	}
}
