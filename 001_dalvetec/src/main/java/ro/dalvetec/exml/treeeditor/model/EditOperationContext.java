package ro.dalvetec.exml.treeeditor.model;

/**
 * The edit operation context.
 */
public interface EditOperationContext {
}
