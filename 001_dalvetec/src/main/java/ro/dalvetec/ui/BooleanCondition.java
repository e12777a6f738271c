package ro.dalvetec.ui;

/**
 * Represents a condition which returns a boolean value.
 *
 */
public interface BooleanCondition {
	/**
	 * Condition which always returns <code>true</code>
	 */
	public final static BooleanCondition ALWAYS_TRUE = new BooleanCondition() {
		// Shared stateless instance whose evaluate always returns true.
		@Override
		public boolean evaluate() {
			return true;
		}};

	/**
	 * Evaluates the condition
	 * @return the result of the evaluation
	 */
	public boolean evaluate();
}
