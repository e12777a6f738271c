package ro.dalvetec.exml.validate;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Validation result.
 * 
 * 
 */
public class ValidationResult {

  /**
   * The messages resulted after validation.
   */
  private List<DocumentPositionedInfo> messages;

  /**
   * The IDs gathered.
   */
  private List<IDValue> idValues;

  /**
   * A set storing every ID value.
   */
  private Set<String> ids;

  /**
   * @return The messages resulted after validation.
   */
  public List<DocumentPositionedInfo> getMessages() {
    return messages;
  }

  /**
   * Set the messages result after validation process.
   * 
   * @param messages A list of error messages.
   */
  public void setMessages(List<DocumentPositionedInfo> messages) {
    // The list reference is stored as given, with no copy, so later changes by the caller show
    // through the getter.
    this.messages = messages;
  }

  /**
   * @return The IDs gathered during validation process.
   */
  public List<IDValue> getIdValues() {
    return idValues;
  }

  /**
   * Set the IDs gathered after validation process.
   * 
   * @param idValues The IDs list.
   */
  public void setIdValues(List<IDValue> idValues) {
    this.idValues = idValues;
  }
  
  /**
   * Set the IDs defined in the document after validation process.
   * 
   * @param ids One entry for each ID.
   */
  public void setIds(Set<String> ids) {
    this.ids = ids;
  }
  
  /**
   * @return the IDs defined in the document.
   */
  public Set<String> getIds() {
    return ids;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Messages that were never set print as "<null>"; an empty list prints as an empty string.
    // Each message gets its own line.
    StringBuilder sb = new StringBuilder();
    if (messages != null) {
      for (Iterator<DocumentPositionedInfo> iterator = messages.iterator(); iterator.hasNext();) {
        DocumentPositionedInfo info = iterator.next();
        sb.append(info.getMessageWithSeverity(true));
        sb.append("\n");
      }
    } else {
      sb.append("<null>");
    }
    
    return sb.toString();
  }
}
