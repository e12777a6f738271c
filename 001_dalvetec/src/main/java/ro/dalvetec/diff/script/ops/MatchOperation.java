/*
 * Closed match of count nodes starting at from on one side and at to on the other, printed with
 * its count before the rest of the chain.
 */
package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

public class MatchOperation extends EditOperation {
	short from;
	short to;
	/**
	 * Stored as short, so a run longer than 32767 wraps when cast in.
	 */
	short count;

	public MatchOperation(short index1, short index2, short length, EditOperation next) {
		super(next);
		from = index1;
		to = index2;
		count = length;
	}

	@Override
	protected int getType() {
		return EditOpcodes.MATCH;
	}

	@Override
	public void print(PrintStream out) {
		out.println("MATCH from " + from + " and " + to + " - " + count + " nodes");
		if (getNext() != null) {
			getNext().print(out);
		}
	}

	public short getFrom() {
		return from;
	}

	public short getTo() {
		return to;
	}

	public short getCount() {
		return count;
	}
}
