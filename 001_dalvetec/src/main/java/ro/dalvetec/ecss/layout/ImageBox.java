package ro.dalvetec.ecss.layout;

/**
 * The image box.
 */
public interface ImageBox {
}
