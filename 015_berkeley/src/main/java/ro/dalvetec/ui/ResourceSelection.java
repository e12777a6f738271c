package ro.dalvetec.ui;

/**
 * The resource selection.
 */
public interface ResourceSelection {
}
