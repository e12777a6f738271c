/*
 * Closed remove step over a from/to index pair; print writes its own line, then the rest of the
 * chain, stopping where next is null.
 */
package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

public class RemoveOperation extends EditOperation {
	short from;
	short to;

	public RemoveOperation(short index1, short index2, EditOperation next) {
		super(next);
		from = index1;
		to = index2;
	}

	@Override
	protected int getType() {
		return EditOpcodes.REMOVE;
	}

	@Override
	public void print(PrintStream out) {
		out.println("REMOVE from " + from + " to " + to);
		if (getNext() != null) {
			getNext().print(out);
		}
	}
}
