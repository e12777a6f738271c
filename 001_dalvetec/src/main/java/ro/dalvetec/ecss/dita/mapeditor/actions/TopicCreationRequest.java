package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The topic creation request of the fast topic creation dialog: its outline, insert position,
 * template and file name prefix and suffix.
 */
public class TopicCreationRequest extends InsertionConfig {
  /**
   * Constructor.
   *
   * @param document The indented outline of the topics.
   * @param insertPosition Where the references are inserted.
   * @param template The template of the new topics.
   * @param prefix The prefix of the new files' names.
   * @param suffix The suffix of the new files' names.
   */
  public TopicCreationRequest(SyntaxDocumentBase document, InsertPosition insertPosition,
      EditorTemplate template, String prefix, String suffix) {
    super(document, InsertLocation.valueOf(insertPosition.name()), template, prefix, suffix);
  }

  /**
   * The insert position values, as the dialog offers them.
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
