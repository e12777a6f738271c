package ro.dalvetec.exml.editor;

/**
 * The text options.
 */
public class TextOptions {
}
