package ro.dalvetec.ecss.strictediting;

/**
 * The table delete helper.
 */
public class TableDeleteHelper {
}
