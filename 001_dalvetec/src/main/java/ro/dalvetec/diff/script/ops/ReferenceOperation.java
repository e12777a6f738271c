/*
 * Wraps another operation chain as a nested reference; print encloses that chain between START and
 * END lines, then goes on with this operation's own next.
 */
package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

public class ReferenceOperation extends EditOperation {
	EditOperation reference;

	public ReferenceOperation(EditOperation reference, EditOperation next) {
		super(next);
		this.reference = reference;
	}

	@Override
	protected int getType() {
		return EditOpcodes.REFERENCE;
	}

	@Override
	public void print(PrintStream out) {
		out.println("START REFERENCE");
		// Precondition: reference must not be null.
		reference.print(out);
		out.println("END REFERENCE");
		if (getNext() != null) {
			getNext().print(out);
		}
	}

	public EditOperation getReference() {
		return reference;
	}
}
