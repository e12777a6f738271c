package ro.dalvetec.ecss.strictediting;

import java.util.List;

/**
 * Describes content (a fragment, a range of a document) as the schema aware editing checks
 * where it may go.
 */
public interface ContentDescription {
  /**
   * @return The elements of the content; text gives none.
   */
  List<ContentDescriptionItem> getContentDescriptionItems();

  /**
   * @return The system ID of the document of the content, <code>null</code> when unknown.
   */
  String getSystemID();

  /**
   * @return <code>true</code> when the content is inline (text and inline elements).
   */
  boolean isInlineContent();
}
