package ro.dalvetec.ecss.strictediting;

/**
 * The strict editing support.
 */
public class StrictEditingSupport {
}
