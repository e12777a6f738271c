package ro.dalvetec.ui.ranges;

/**
 * The range handler.
 */
public interface RangeHandler {
}
