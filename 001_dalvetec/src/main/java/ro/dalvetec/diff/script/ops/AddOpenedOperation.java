/*
 * Open add step that holds only its start index; transform closes it into an add step that keeps
 * the same next operation.
 */
package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

public class AddOpenedOperation extends OpenedOperation {
	short from;

	public AddOpenedOperation(short index, EditOperation next) {
		super(next);
		from = index;
	}

	@Override
	protected int getType() {
		return EditOpcodes.ADD_OPENED;
	}

	@Override
	public EditOperation transform(short cindex1, short cindex2) {
		// Only the second index sets the end, so from 3 with transform(7, 9) gives ADD from 3 to
		// 9.
		return new AddOperation(from, cindex2, next);
	}

	@Override
	public void print(PrintStream out) {
		out.println("ADD OPENED from " + from);
		if (getNext() != null) {
			getNext().print(out);
		}
	}
}
