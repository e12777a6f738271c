package ro.dalvetec.diff.script.ops;

/**
 * An operation whose end index is set later, through {@link #transform(short, short)}.
 */
public abstract class OpenedOperation extends EditOperation {

	/**
	 * Adds no state; subclasses override transform to return their closed operation.
	 */
	public OpenedOperation(EditOperation next) {
		super(next);
	}
}
