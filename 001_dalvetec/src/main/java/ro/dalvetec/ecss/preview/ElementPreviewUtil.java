package ro.dalvetec.ecss.preview;

/**
 * The element preview util.
 */
public class ElementPreviewUtil {
}
