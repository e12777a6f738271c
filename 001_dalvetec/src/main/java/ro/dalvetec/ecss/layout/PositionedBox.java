/*
 * Records a layout item with its position relX and relY and a list of child items; addChildFirst
 * prepends, so the child added last comes first.
 */
package ro.dalvetec.ecss.layout;

import java.util.LinkedList;

public class PositionedBox {

	/**
	 * The positioned box content.
	 */
	public final LayoutItem content;
	public final int relX;
	public final int relY;
	
	
	public final LinkedList<LayoutItem> children = new LinkedList<LayoutItem>();
	public PositionedBox(LayoutItem content, int relX, int relY) {
		this.content = content;
		this.relX = relX;
		this.relY = relY;
	}
	
	@Override
	public String toString() {
		return "Box :" + content + ", relX: " + relX + ", relY: " + relY;
	}
	
	public void addChildFirst(LayoutItem child) {
		children.addFirst(child);
	}
}
