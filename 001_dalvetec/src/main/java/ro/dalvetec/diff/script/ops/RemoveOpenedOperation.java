/*
 * Open remove step that holds only its start index; transform closes it into a remove step that
 * keeps the same next operation.
 */
package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

public class RemoveOpenedOperation extends OpenedOperation {
	short from;

	public RemoveOpenedOperation(short index, EditOperation next) {
		super(next);
		from = index;
	}

	@Override
	protected int getType() {
		return EditOpcodes.REMOVE_OPENED;
	}

	@Override
	public EditOperation transform(short cindex1, short cindex2) {
		// Unlike the add case, the first index sets the end, so from 2 with transform(5, 8) gives
		// REMOVE from 2 to 5.
		return new RemoveOperation(from, cindex1, next);
	}

	@Override
	public void print(PrintStream out) {
		out.println("REMOVE OPENED from " + from);
		if (getNext() != null) {
			getNext().print(out);
		}
	}
}
