package ro.dalvetec.ecss.dita.mapeditor.model;

/**
 * The map model.
 */
public interface MapModel {
}
