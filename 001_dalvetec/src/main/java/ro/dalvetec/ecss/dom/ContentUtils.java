package ro.dalvetec.ecss.dom;

/**
 * The content utils.
 */
public class ContentUtils {
}
