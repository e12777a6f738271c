package ro.dalvetec.ecss.component;

/**
 * The rendering info change type.
 */
public enum RenderingInfoChangeType {
  /** Pseudo class change. */
  PSEUDO_CLASS_CHANGE,
  /** Structure change. */
  STRUCTURE_CHANGE,
  /** Text edit. */
  TEXT_EDIT;
}
