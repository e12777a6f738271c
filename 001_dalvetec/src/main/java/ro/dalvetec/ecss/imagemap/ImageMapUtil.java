package ro.dalvetec.ecss.imagemap;

/**
 * The image map util.
 */
public class ImageMapUtil {
}
