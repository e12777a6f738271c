package ro.dalvetec.ecss.strictediting;

/**
 * The abstract table strict editor.
 */
public class AbstractTableStrictEditor {
}
