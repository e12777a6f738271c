package ro.dalvetec.ecss.dita.reference.mediatab;

/**
 * How the media tab orders the gallery items; the option keeps the constant's name.
 */
public enum MediaSortMode {
  /** The items stay in the order they were found. */
  NO_SORTING
}
