package ro.dalvetec.ecss.strictediting;

/**
 * The move node content action.
 */
public class MoveNodeContentAction {
}
