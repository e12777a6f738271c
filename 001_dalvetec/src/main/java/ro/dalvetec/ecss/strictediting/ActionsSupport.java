package ro.dalvetec.ecss.strictediting;

/**
 * The actions support.
 */
public class ActionsSupport {
}
