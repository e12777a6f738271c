package ro.dalvetec.ui;

/**
 * The abstract separator.
 */
public class AbstractSeparator {
}
