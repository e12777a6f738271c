package ro.dalvetec.exml.editor.xmleditor.selection;

/**
 * The offset range.
 */
public interface OffsetRange {
}
