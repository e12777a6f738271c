package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The user entry.
 */
public interface UserEntry {
}
