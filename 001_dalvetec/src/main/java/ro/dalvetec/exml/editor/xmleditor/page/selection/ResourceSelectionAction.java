package ro.dalvetec.exml.editor.xmleditor.page.selection;

/**
 * The resource selection action.
 */
public class ResourceSelectionAction {
}
