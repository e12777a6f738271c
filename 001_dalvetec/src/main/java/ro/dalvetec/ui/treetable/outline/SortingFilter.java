package ro.dalvetec.ui.treetable.outline;

/**
 * The sorting filter.
 */
public class SortingFilter {
}
