package ro.dalvetec.ui.ranges;

/**
 * The range selection listener.
 */
public interface RangeSelectionListener {
}
