package ro.dalvetec.ecss.layout;

/**
 * The layout util.
 */
public class LayoutUtil {
}
