package ro.dalvetec.ui;

/**
 * The text handler.
 */
public interface TextHandler {
}
