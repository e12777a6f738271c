package ro.dalvetec.ecss.component;

/**
 * The rendering info change type.
 */
public interface RenderingInfoChangeType {
  /** The pseudo class change. */
  int PSEUDO_CLASS_CHANGE = 0;

  /** The structure change. */
  int STRUCTURE_CHANGE = 1;

  /** The text edit. */
  int TEXT_EDIT = 2;
}
