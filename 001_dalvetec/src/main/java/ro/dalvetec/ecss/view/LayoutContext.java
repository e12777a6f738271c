package ro.dalvetec.ecss.view;

/**
 * The layout context.
 */
public interface LayoutContext {
}
