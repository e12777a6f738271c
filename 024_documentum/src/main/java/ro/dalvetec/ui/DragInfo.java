package ro.dalvetec.ui;

/**
 * The drag info.
 */
public interface DragInfo {
}
