package ro.dalvetec.ui.ranges;

/**
 * The range lookup.
 */
public interface RangeLookup {
}
