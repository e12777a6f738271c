package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The replace nodes edit.
 */
public class ReplaceNodesEdit {
}
