package ro.dalvetec.ecss.component;

/**
 * The author selection model.
 */
public interface AuthorSelectionModel {
}
