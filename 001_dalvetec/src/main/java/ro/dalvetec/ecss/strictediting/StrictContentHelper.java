package ro.dalvetec.ecss.strictediting;

/**
 * The strict content helper.
 */
public class StrictContentHelper {
}
