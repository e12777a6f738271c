package ro.dalvetec.ecss.highlights;

import java.util.LinkedHashMap;
import javax.swing.text.Position;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The comment highlight.
 */
public interface CommentHighlight extends AuthorPersistentHighlight {
  /**
   * Copy from.
   */
  void copyFrom(CommentHighlight commentHighlight);

  /**
   * Gets the author.
   */
  String getAuthor();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the end position.
   */
  int getEndPosition();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the start position.
   */
  int getStartPosition();

  /**
   * Gets the timestamp.
   */
  String getTimestamp();

  /**
   * Sets the attributes.
   */
  void setAttributes(LinkedHashMap<String,String> linkedHashMap, boolean flag);

  /**
   * Sets the end position.
   */
  void setEndPosition(Position position);

  /**
   * Sets the marker id.
   */
  void setMarkerId(String text);

  /**
   * Sets the start position.
   */
  void setStartPosition(Position position);
}
