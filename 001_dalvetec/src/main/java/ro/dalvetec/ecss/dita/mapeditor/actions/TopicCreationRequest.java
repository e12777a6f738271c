package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.dita.mapeditor.actions.TopicCreationRequest.InsertPosition;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The topic creation request.
 */
public class TopicCreationRequest implements InsertionConfig {
  /** The template. */
  public Object template;

  /** The syntax document base. */
  private SyntaxDocumentBase syntaxDocumentBase;

  /** The insert position. */
  private InsertPosition insertPosition;

  /** The editor template. */
  private EditorTemplate editorTemplate;

  /** The text. */
  private String text;

  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public TopicCreationRequest(SyntaxDocumentBase syntaxDocumentBase, InsertPosition insertPosition, EditorTemplate editorTemplate, String text, String text2) {
    this.syntaxDocumentBase = syntaxDocumentBase;
    this.insertPosition = insertPosition;
    this.editorTemplate = editorTemplate;
    this.text = text;
    this.text2 = text2;
  }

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
