package ro.dalvetec.exml.editor.xmleditor.transform.location;

/**
 * The option.
 */
public class Option {
}
