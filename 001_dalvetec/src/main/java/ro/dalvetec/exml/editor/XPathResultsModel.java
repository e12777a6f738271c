package ro.dalvetec.exml.editor;

/**
 * The xpath results model.
 */
public interface XPathResultsModel extends OperationResultsModel {
}
