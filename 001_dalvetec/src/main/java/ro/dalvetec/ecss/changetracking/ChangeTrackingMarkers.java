package ro.dalvetec.ecss.changetracking;

import com.google.common.collect.ImmutableSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.UnescapeParseException;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Static helpers that build and read the pseudo-attribute data of change-tracking processing
 * instructions.
 */
public class ChangeTrackingMarkers extends DeletedChangeSerializer {
  
  private static final Logger LOGGER = LoggerFactory.getLogger(ChangeTrackingMarkers.class.getName());
  /**
   * Fixed attributes for insert changes; ImmutableSet keeps this order, and it is the order they
   * are written in.
   */
  private static final Set<String> COMMENT_ATTRIBUTES = ImmutableSet.of("author", "timestamp", "id", "comment");
  /**
   * Fixed attributes for comments and custom highlights.
   */
  private static final Set<String> METADATA_ATTRIBUTES = ImmutableSet.of("author", "timestamp");

  /**
   * Distills the track_changes attribute from the provided entry.
   * 
   * @param data
   *          The entry's processing instruction data.
   * 
   * @return A string containing track_changes attribute's value, or an empty string if it cannot be parsed.
   */
  public static String getTrackChanges(String data) {
    // Stays empty when unescaping fails; the failure is only logged at debug level.
    String trackChanges = "";
    try {
      trackChanges = unescapeContent(BasicXmlUtil.getFromPIDataPseudoAttribute(data, "track_changes", false));
    } catch (UnescapeParseException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(e.getMessage(), e);
      }
    }
    return trackChanges;
  }
  
  /**
   * Distills the comment attribute from the provided entry.
   * 
   * @param data
   *          The entry's processing instruction data.
   * 
   * @return A string containing comment attribute's value, or an empty string if it cannot be parsed.
   */
  public static String getComment(String data) {
    String comment = "";
    try {
      comment = unescapeContent(BasicXmlUtil.getFromPIDataPseudoAttribute(data, "comment", false));
    } catch (UnescapeParseException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(e.getMessage(), e);
      }
    }
    return comment;
  }
  
  /**
   * Extracts the value of the "start=" attribute from changeEntry string.
   * 
   * @param changeEntry
   *          The entry to process.
   * 
   * @return The value of the attribute or -1 if it cannot be parsed.
   */
  public static int getStart(String changeEntry) {
    // -1 means the value could not be parsed, so callers must check it before using it as an
    // offset.
    int start = -1;
    try {
      start = NumberParserUtil.parseInt(BasicXmlUtil.getFromPIDataPseudoAttribute(changeEntry, "start", false));
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(e.getMessage(), e);
      }
      start = -1;
    }
    return start;
  }
  
  /**
   * Extracts the value of the "end=" attribute from changeEntry string.
   * 
   * @param changeEntry
   *          The entry to process.
   * 
   * @return The value of the attribute or -1 if it cannot be parsed.
   */
  public static int getEnd(String changeEntry) {
    int end = -1;
    try {
      end = NumberParserUtil.parseInt(BasicXmlUtil.getFromPIDataPseudoAttribute(changeEntry, "end", false));
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(e.getMessage(), e);
      }
      end = -1;
    }
    return end;

  }
  
  /**
   * Formats the date given as a time value as a date string with the format yyyyMMdd'T'HHmmssZ
   * 
   * @param time The time value to format.
   * 
   * @return The formatted date string.
   */
  public static String formatDate(long time) {
    String result = "";
    try {
      // A new formatter per call because SimpleDateFormat is not thread-safe and this static
      // method can be called from any thread. It uses the default time zone, giving for example
      // "...T143005+0200".
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
      result = sdf.format(new Date(time));
    } catch (IllegalArgumentException e1) {
      LOGGER.warn(e1.getMessage(), e1);
    }
    return result;
  }
  
  /**
   * Retrieves the change end marker string for this change
   * 
   * @return The change end entry string
   */
  public static String getChangeEndMarker(Range range) {
    String result = null;
    // Only these three types map to a marker name.
    switch (range.getType()) {
      case COMMENT:
        result = "oxy_comment_end";
        break;
      case CUSTOM_HIGHLIGHT:
        result = "oxy_custom_end";
        break;
      case CHANGE_INSERT:
        result = "oxy_insert_end";
    }
    
    // Add mid to the end tag.
    if (range.getMid() != null) {
      result += " mid=\"" + range.getMid() + "\"";
    }
    return result;
  }
  
  /**
   * Retrieves the start marker string for the given highlight
   * 
   * @return The highlight start marker string.
   */
  public static String getChangeStartMarker(Range range) {
    // No overrides, so attribute values come from the range's properties.
    return buildStartTag(range, null);
  }
  
  /**
   * Builds the start tag string for the given range.
   */
  public static String buildStartTag(Range range, LinkedHashMap<String, String> overrides) {
    Set<String> validAttributes = METADATA_ATTRIBUTES;
    StringBuilder builder = new StringBuilder();
    switch (range.getType()) {
      case COMMENT:
        builder.append("oxy_comment_start");
        break;
      case CHANGE_INSERT:
        builder.append("oxy_insert_start");
        // Insert changes also write id and comment as fixed attributes.
        validAttributes = COMMENT_ATTRIBUTES;
        break;
      case CUSTOM_HIGHLIGHT:
        builder.append("oxy_custom_start");
        break;
        
    }
    
    // Add unique attributes.
    for (String attrName : validAttributes) {
      
      String attrValue = null;
      if (overrides != null) {
        attrValue = overrides.get(attrName);
      } else {
        attrValue = range.getProperty(attrName);
      }
      
      // Fixed attributes are written even when empty; only null skips them. The remaining
      // attributes below also need a non-empty value.
      if (attrValue != null) {
        // Write them in the order of the attribute set.
        String encodedAttr = null;
        encodedAttr = ChangeTextEscaper.escapeText(attrValue);
        builder.append(" ").append(attrName).append("=\"");
        builder.append(encodedAttr).append("\"");
      }
    }
    
    // Add remaining attributes and their values in the order as they appear in change
    Iterator<? extends Map.Entry<String, String>> iter = null;
    if (overrides != null) {
      iter = overrides.entrySet().iterator();
    } else {
      iter = range.getPropertiesIterator();
    }
    while (iter.hasNext()) {
      Map.Entry<String, String> entry = iter.next();
      String attrName = entry.getKey();
      if ("empty_marker_key".equals(attrName)) {
        // Internal property, not written to the marker.
        continue;
      }
      // Names already handled as fixed attributes are skipped so they are not written twice.
      if(!validAttributes.contains(attrName)) {
        // Unique attribute not yet added
        String attrValue = entry.getValue();
        if (attrValue != null && attrValue.length() > 0) {
          String encodedAttr = null;
          encodedAttr = ChangeTextEscaper.escapeText(attrValue);
          builder.append(" ").append(attrName).append("=\"");
          builder.append(encodedAttr).append("\"");
        }
      }
    }
    
    // Add mid to the start tag.
    if (range.getMid() != null){
      // mid is appended without escaping, unlike the other values.
      builder.append(" ").append("mid").append("=\"");
      builder.append(range.getMid()).append("\"");
    }
    return builder.toString();
  }
  
  /**
   * Gets the marker data for an insert change.
   * 
   * @param range
   *          The {@link Range} 
   * @param start
   *          The insertion start offset
   * @param end
   *          The insertion end offset
   * 
   * @return The change-tracking processing instruction data string for the inserted change.
   */
  public static String insertMarker(Range range, int start, int end) {
    // Author and comment are escaped; timestamp and offsets are written as they are. For example,
    // start 5 and end 12 give "... start=\"5\" end=\"12\"", with the comment added only when it is
    // non-empty.
    String insertMarkerData = "oxy_insert_marker author=\"" + ChangeTextEscaper.escapeText(range.getAuthor()) + "\"";
    insertMarkerData += " timestamp=\"" + range.getTimestamp() + "\" start=\"" + start + "\" end=\"" + end + "\"";
    if (range.getComment() != null && range.getComment().length() > 0) {
      insertMarkerData += " comment=\"" + ChangeTextEscaper.escapeText(range.getComment()) + "\"";
    }
    return insertMarkerData;
  }
  
  /**
   * Gets the marker data for an options change.
   * 
   * @param trackChangesEnabled
   *          Whether change tracking is enabled
   * 
   * @return The change-tracking processing instruction data string for the options.
   */
  public static String optionsMarker(boolean trackChangesEnabled) {
    String optionsMarkerData = null;
    // Disabled tracking yields null rather than a marker, so callers must handle null.
    if (trackChangesEnabled) {
      optionsMarkerData = "oxy_options track_changes=\"on\"";
    }
    return optionsMarkerData;
  }
  
  /**
   * Retrieves the delete marker data for this change.
   * 
   * @param range
   *          The {@link Range}.
   * @param start
   *          The start offset where the deletion took place.
   * @param content
   *          The textual content that was deleted.
   * 
   * @return The change-tracking processing instruction data string for the deletion change.
   */
  public static String deleteMarker(Range range, int start, String content) {
    String deleteMarkerData = "oxy_delete_marker author=\"" + ChangeTextEscaper.escapeText(range.getAuthor()) + "\"";
    deleteMarkerData += " timestamp=\"" + range.getTimestamp() + "\" start=\"" + start + "\"";
    // The deleted text is always written, even when empty. Only the comment is optional.
    deleteMarkerData += " content=\"" + ChangeTextEscaper.escapeText(content) + "\"";
    if (range.getComment() != null && range.getComment().length() > 0) {
      deleteMarkerData += " comment=\"" + ChangeTextEscaper.escapeText(range.getComment()) + "\"";
    }
    return deleteMarkerData;
  }
}
