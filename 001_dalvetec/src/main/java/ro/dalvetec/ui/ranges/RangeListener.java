package ro.dalvetec.ui.ranges;

/**
 * The range listener.
 */
public interface RangeListener {
}
