package ro.dalvetec.ecss.dita.reference.mediatab;

/**
 * The media sort mode.
 */
public interface MediaSortMode {
  /** The no sorting. */
  int NO_SORTING = 0;
}
