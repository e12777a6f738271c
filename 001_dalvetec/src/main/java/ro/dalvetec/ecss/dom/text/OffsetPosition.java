/*
 * Mutable javax.swing.text.Position whose offset starts at 0 and changes only through setOffset.
 */
package ro.dalvetec.ecss.dom.text;

import javax.swing.text.Position;

public class OffsetPosition implements Position {
	private int offset = 0;

	public OffsetPosition() {
		// Do nothing;
	}

	public OffsetPosition(int offset) {
		this.offset = offset;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	public void setOffset(int value) {
		this.offset = value;
	}
}
