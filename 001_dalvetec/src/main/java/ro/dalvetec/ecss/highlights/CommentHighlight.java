package ro.dalvetec.ecss.highlights;

import java.util.LinkedHashMap;
import javax.swing.text.Position;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * The comment highlight.
 */
public class CommentHighlight extends Range implements AuthorPersistentHighlight {
  /** The persistent highlight type. */
  private PersistentHighlightType persistentHighlightType;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public CommentHighlight(PersistentHighlightType persistentHighlightType, String text) {
    this.persistentHighlightType = persistentHighlightType;
    this.text = text;
  }

  /**
   * Copy from.
   */
  public void copyFrom(CommentHighlight commentHighlight) {
  }

  /** The end position. */
  private Position endPosition;

  /**
   * Sets the end position.
   */
  public void setEndPosition(Position position) {
    this.endPosition = position;
  }

  /** The marker id. */
  private String markerId;

  /**
   * Sets the marker id.
   */
  public void setMarkerId(String text) {
    this.markerId = text;
  }

  /** The start position. */
  private Position startPosition;

  /**
   * Sets the start position.
   */
  public void setStartPosition(Position position) {
    this.startPosition = position;
  }
}
