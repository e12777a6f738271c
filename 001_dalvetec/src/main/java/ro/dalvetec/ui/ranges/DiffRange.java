package ro.dalvetec.ui.ranges;

/**
 * The diff range.
 */
public class DiffRange {
}
