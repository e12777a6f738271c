/*
 * Integer codes returned by each operation's getType; every value here is distinct, and no
 * constant has the value 6.
 */
package ro.dalvetec.diff.script.ops;

/**
 * Type codes of the edit operations.
 */
public interface EditOpcodes {
	public static final int EMPTY = 0;
	public static final int MATCH = 1;
	public static final int ADD = 2;
	public static final int REMOVE = 3;
	public static final int CHANGE = 4;
	public static final int REFERENCE = 5;
	public static final int ADD_OPENED = 7;
	public static final int REMOVE_OPENED = 8;
	public static final int MATCH_OPENED = 9;
}
