package ro.dalvetec.ui;

/**
 * The disabled icon filter.
 */
public class DisabledIconFilter {
}
