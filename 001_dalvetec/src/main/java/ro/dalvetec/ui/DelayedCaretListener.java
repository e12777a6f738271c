package ro.dalvetec.ui;

/**
 * The delayed caret listener.
 */
public class DelayedCaretListener {
}
