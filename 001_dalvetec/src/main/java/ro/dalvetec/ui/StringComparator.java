package ro.dalvetec.ui;

/**
 * The string comparator.
 */
public class StringComparator {
}
