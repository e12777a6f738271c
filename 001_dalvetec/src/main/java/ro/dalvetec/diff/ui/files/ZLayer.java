package ro.dalvetec.diff.ui.files;

/**
 * The layers the difference highlights are painted on.
 */
public enum ZLayer {
  /** base layer. */
  BASE_LAYER,
  /** top layer. */
  TOP_LAYER
}
