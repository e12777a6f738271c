package ro.dalvetec.ui;

/**
 * The key search handler.
 */
public class KeySearchHandler {
}
