package ro.dalvetec.ui;

/**
 * The image provider.
 */
public interface ImageProvider {
}
