package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import ro.dalvetec.options.PersistentObject;

/**
 * A custom whitespace handling rule of the formatter, kept in the option
 * "editor.format.whitespace.custom".
 */
public interface Whitespace extends PersistentObject {
}
