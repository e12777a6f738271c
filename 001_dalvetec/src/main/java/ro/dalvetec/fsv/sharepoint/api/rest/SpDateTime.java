package ro.dalvetec.fsv.sharepoint.api.rest;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A date and time of a SharePoint item, read from its ISO 8601 text.
 */
public class SpDateTime {

  /** The text. */
  private final String text;

  /**
   * @param text The ISO 8601 text, for example "2024-05-01T10:15:00Z".
   */
  @JsonCreator
  public SpDateTime(String text) {
    this.text = text;
  }

  /**
   * @return The date, <code>null</code> when the text is no ISO 8601 instant.
   */
  public Date getDate() {
    try {
      return Date.from(Instant.parse(text));
    } catch (DateTimeParseException | NullPointerException e) {
      return null;
    }
  }

  @Override
  public String toString() {
    return text;
  }
}
