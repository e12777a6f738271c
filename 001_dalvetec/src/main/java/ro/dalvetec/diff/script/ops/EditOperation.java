package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

/**
 * An operation of an edit script, linked to the operation that follows it.
 */
public abstract class EditOperation {
	EditOperation next;

	public EditOperation(EditOperation nextOperation) {
		next = nextOperation;
	}

	protected abstract int getType();

	public EditOperation getNext() {
		return next;
	}

	/**
	 * Returns this unchanged by default; only opened operations replace themselves with a closed
	 * operation.
	 */
	public EditOperation transform(short index1, short index2) {
		return this;
	}

	public abstract void print(PrintStream out);
}
