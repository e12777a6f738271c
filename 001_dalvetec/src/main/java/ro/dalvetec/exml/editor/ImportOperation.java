package ro.dalvetec.exml.editor;

/**
 * The import operation.
 */
public interface ImportOperation {
}
