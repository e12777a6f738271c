package ro.dalvetec.ui.application;

/**
 * The tree cell renderer base.
 */
public class TreeCellRendererBase {
}
