package ro.dalvetec.ecss.dita.map.checker.filter;

/**
 * The ditaval constants.
 */
public interface DitavalConstants {
  /** The filter attributes. */
  int FILTER_ATTRIBUTES = 0;
}
