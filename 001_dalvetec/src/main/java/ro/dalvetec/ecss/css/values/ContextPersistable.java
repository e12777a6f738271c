package ro.dalvetec.ecss.css.values;

/**
 * Additional values for CSS properties or pseudo-classes.
 */
public interface ContextPersistable {
  
  /**
   * Each of these has an "-oxy-" prefixed twin below; a check against one spelling does not match
   * the other.
   */
  String TRIM_WHEN_WS_ONLY = "trim-when-ws-only";
  String MORPH = "morph";

  /* Non standard attribute values. */
  String OXY_TRIM_WHEN_WS_ONLY = "-oxy-trim-when-ws-only";
  String OXY_MORPH = "-oxy-morph";
  /**
   * Non-standard Cyrillic list marker types, one per letter case and language code.
   */
  String LOWER_CYRILLIC_RU = "-oxy-lower-cyrillic-ru";
  String LOWER_CYRILLIC_UK = "-oxy-lower-cyrillic-uk";
  String UPPER_CYRILLIC_RU = "-oxy-upper-cyrillic-ru";
  String UPPER_CYRILLIC_UK = "-oxy-upper-cyrillic-uk";
  
  String OXY_DOUBLE_UNDERLINE = "-oxy-double-underline";

  /** 
   * Text of the elements is collapsed. Used to make text property working on table row group, 
   * table row, etc.
   */
  String VISIBILITY_OXY_COLLAPSE_TEXT = "-oxy-collapse-text";
  String OXY_FIRST_LINE = "-oxy-first-line";
  /**
   * Mark the start of the changebar
   */
  String OXY_CHANGEBAR_START = "-oxy-changebar-start";
  /**
   * Mark the end of the changebar (see {@link #OXY_CHANGEBAR_START}).
   */
  String OXY_CHANGEBAR_END = "-oxy-changebar-end";
  
  /**
   * Values of a two-way choice, kept or dropped.
   */
  String DISCARD = "discard";  
  String RETAIN = "retain";

}
