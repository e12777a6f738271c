package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The nodes edit.
 */
public class NodesEdit {
}
