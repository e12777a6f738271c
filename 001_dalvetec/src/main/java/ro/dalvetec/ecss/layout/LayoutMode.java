package ro.dalvetec.ecss.layout;

/**
 * The layout mode.
 */
public interface LayoutMode {
  /** The auto. */
  LayoutMode AUTO = null;
}
