/*
 * Closed add step over a from/to index pair; print writes its own line, then each following
 * operation in the chain until next is null.
 */
package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

public class AddOperation extends EditOperation {
	short from;
	short to;

	public AddOperation(short index1, short index2, EditOperation next) {
		super(next);
		from = index1;
		to = index2;
	}

	@Override
	protected int getType() {
		return EditOpcodes.ADD;
	}

	@Override
	public void print(PrintStream out) {
		out.println("ADD from " + from + " to " + to);
		if (getNext() != null) {
			getNext().print(out);
		}
	}
}
