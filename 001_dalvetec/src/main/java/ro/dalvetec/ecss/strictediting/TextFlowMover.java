package ro.dalvetec.ecss.strictediting;

/**
 * The text flow mover.
 */
public interface TextFlowMover {
}
