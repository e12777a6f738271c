package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The copy pointer path action.
 */
public class CopyPointerPathAction {
}
