package ro.dalvetec.ui;

/**
 * A comparable which wraps a value and defines a name.
 *
 */
public interface NamedComparable<C extends Comparable> extends Comparable<NamedComparable> {
	/**
	 * @return The wrapped value.
	 */
	public C getValue();
	/**
	 * @return The name.
	 */
	public String getName();
	/**
	 * @return <code>true</code> if active.
	 */
	public boolean isActive();
}
