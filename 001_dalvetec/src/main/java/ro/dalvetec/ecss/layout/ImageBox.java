package ro.dalvetec.ecss.layout;

/**
 * The image box.
 */
public class ImageBox {
}
