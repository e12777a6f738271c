package ro.dalvetec.exml.editor;

/**
 * The operation results model.
 */
public interface OperationResultsModel {
}
