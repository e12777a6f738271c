package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The node operation.
 */
public interface NodeOperation {
}
