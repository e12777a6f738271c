package ro.dalvetec.exml.editor;

/**
 * The ieditor.
 */
public interface IEditor {
}
