package ro.dalvetec.ecss.imagemap;

/**
 * The image map model.
 */
public interface ImageMapModel {
}
