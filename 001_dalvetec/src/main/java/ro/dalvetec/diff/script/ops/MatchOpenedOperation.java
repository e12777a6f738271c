/*
 * Open match step that holds a start index for each side; transform closes it into a match run
 * that keeps the same next operation.
 */
package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

public class MatchOpenedOperation extends OpenedOperation {
	short from;
	short to;

	public MatchOpenedOperation(short index1, short index2, EditOperation next) {
		super(next);
		from = index1;
		to = index2;
	}

	@Override
	protected int getType() {
		return EditOpcodes.MATCH_OPENED;
	}

	@Override
	public EditOperation transform(short openedIndex1, short openedIndex2) {
		// The count includes both ends: from 4 and openedIndex1 6 give 6 - 4 + 1 = 3 nodes, and
		// openedIndex2 is not used.
		return new MatchOperation(from, to, (short) (openedIndex1 - from + 1), next);
	}

	@Override
	public void print(PrintStream out) {
		out.println("MATCH OPENED from " + from + " and " + to);
		if (getNext() != null) {
			getNext().print(out);
		}
	}
}
