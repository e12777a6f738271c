package ro.dalvetec.ecss.model;

/**
 * The model change.
 */
public interface ModelChange {
}
