/*
 * Change step that pairs an index with the index of the changed node, printed as one line before
 * the rest of the chain.
 */
package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

public class ChangeOperation extends EditOperation {
	short from;
	short to;

	public ChangeOperation(short index, short indexOfChangedNode, EditOperation next) {
		super(next);
		from = index;
		to = indexOfChangedNode;
	}

	@Override
	protected int getType() {
		return EditOpcodes.CHANGE;
	}

	@Override
	public void print(PrintStream out) {
		out.println("CHANGE " + from + " to " + to);
		if (getNext() != null) {
			getNext().print(out);
		}
	}

	/**
	 * The getters widen the short fields to int.
	 */
	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}
}
