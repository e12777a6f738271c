package ro.dalvetec.ecss.imagemap;

/**
 * The supported frameworks.
 */
public interface SupportedFrameworks {
  /** The dita. */
  int DITA = 0;
}
