package ro.dalvetec.diff.script.ops;

import java.io.PrintStream;

/**
 * The empty edit script; it has no following operation.
 */
public class EmptyOperation extends EditOperation {
	/**
	 * Shared single instance; the private constructor keeps any other EmptyOperation from being
	 * created.
	 */
	public static final EditOperation EMPTY = new EmptyOperation();

	private EmptyOperation() {
		super(null);
	}

	@Override
	protected int getType() {
		return EditOpcodes.EMPTY;
	}

	@Override
	public void print(PrintStream out) {
		out.println("EMPTY");
	}
}
