package ro.dalvetec.exml.editor.xmleditor;

/**
 * The scrollable item.
 */
public interface ScrollableItem {
}
