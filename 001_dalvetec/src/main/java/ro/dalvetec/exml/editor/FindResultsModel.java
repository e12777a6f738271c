package ro.dalvetec.exml.editor;

/**
 * The find results model.
 */
public interface FindResultsModel extends OperationResultsModel {
}
