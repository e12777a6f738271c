package ro.dalvetec.ecss.dom;

/**
 * The navigation util.
 */
public class NavigationUtil {
}
