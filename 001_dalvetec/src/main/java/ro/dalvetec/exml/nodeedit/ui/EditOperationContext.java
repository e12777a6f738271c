package ro.dalvetec.exml.nodeedit.ui;

/**
 * The edit operation context.
 */
public interface EditOperationContext {
}
