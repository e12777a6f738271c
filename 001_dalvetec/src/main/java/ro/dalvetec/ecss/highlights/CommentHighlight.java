package ro.dalvetec.ecss.highlights;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * A comment or a tracked change whose ends follow the edits of the document.
 */
public class CommentHighlight extends PositionedHighlight {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CommentHighlight.class.getName());

  /**
   * The ID of the marker the highlight was read from, or <code>null</code>.
   */
  private String markerId;

  /**
   * Constructor.
   *
   * @param type The kind of highlight.
   * @param id The ID of the highlight.
   */
  public CommentHighlight(PersistentHighlightType type, String id) {
    super(type, id);
  }

  /**
   * @param markerId The ID of the marker the highlight was read from.
   */
  public void setMarkerId(String markerId) {
    this.markerId = markerId;
  }

  /**
   * Takes the properties, the positions and the marker of another highlight.
   *
   * @param other The other highlight.
   */
  public void copyFrom(CommentHighlight other) {
    copyPropertiesFrom(other);
    setStartPosition(other.getStartPosition());
    setEndPosition(other.getEndPosition());
    markerId = other.markerId;
  }

  /**
   * A copy whose positions are created in another content, at the same offsets.
   *
   * @see ro.dalvetec.ecss.highlights.Range#clone(ro.dalvetec.ecss.extensions.api.Content)
   */
  @Override
  public AuthorPersistentHighlight clone(Content content) {
    CommentHighlight copy = new CommentHighlight(getType(), getId());
    copy.copyPropertiesFrom(this);
    copy.markerId = markerId;
    try {
      copy.setStartPosition(content.createPosition(getStartOffset()));
      copy.setEndPosition(content.createPosition(getEndOffset()));
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
    return copy;
  }
}
