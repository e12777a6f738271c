package ro.dalvetec.exml.editor;

/**
 * The working set editor.
 */
public interface WorkingSetEditor {
}
