package ro.dalvetec.ecss.strictediting;

/**
 * The delete content action.
 */
public class DeleteContentAction {
}
