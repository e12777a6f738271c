package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The ask record.
 */
public interface AskRecord {
}
