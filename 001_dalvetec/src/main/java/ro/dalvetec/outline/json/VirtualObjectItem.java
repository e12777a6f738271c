/*
 * Synthetic object-start container with text "{", typed as object start and flagged virtual.
 */
package ro.dalvetec.outline.json;

public class VirtualObjectItem extends ContainerItem {

	public VirtualObjectItem(int line) {
		super(line, "{");
		setType(JsonTokenFactory.TYPE_OBJECT_START);
	}

	@Override
	public boolean isVirtual() {
		return true;
	}

}
