package ro.dalvetec.ecss.data.model;

/**
 * The author data model.
 */
public interface AuthorDataModel {
}
