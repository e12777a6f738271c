package ro.dalvetec.ecss.extensions.api;

/**
 * The x path version.
 */
public interface XPathVersion {
  /** The xpath 2 0. */
  int XPATH_2_0 = 0;
}
