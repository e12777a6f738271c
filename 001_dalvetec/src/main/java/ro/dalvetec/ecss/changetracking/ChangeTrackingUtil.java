package ro.dalvetec.ecss.changetracking;

/**
 * The change tracking util.
 */
public class ChangeTrackingUtil {
}
