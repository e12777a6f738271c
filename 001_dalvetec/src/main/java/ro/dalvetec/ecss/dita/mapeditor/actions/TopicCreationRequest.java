package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The topic creation request.
 */
public class TopicCreationRequest implements InsertionConfig {
  /** The template. */
  public Object template;

  /**
   * The insert position values.
   */
  public enum InsertPosition {
    /** As first child. */
    AS_FIRST_CHILD,
    /** As following sibling. */
    AS_FOLLOWING_SIBLING,
    /** As last child. */
    AS_LAST_CHILD,
    /** As preceding sibling. */
    AS_PRECEDING_SIBLING
  }
}
