package ro.dalvetec.ecss.view;

/**
 * The layout info.
 */
public interface LayoutInfo {
}
