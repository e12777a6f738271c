package ro.dalvetec.ecss.dita.map.checker;

/**
 * Filter data for references analysis.
 * 
 *
 */
public interface ReferenceFilter {
  /**
   * Check if the filter has any data on current context.
   *
   * @return <code>true</code> if the filter must process the references of an element, <code>false</code> otherwise.
   */
  public boolean isActive();
  
  /**
   * Check if a reference is to be accepted.
   * 
   * @param topicId The topic ID.
   * @param elementId The element ID.
   * @param source The source reference.
   * @return True is the reference must be analyzed, false otherwise.
   */
  public boolean accept(String topicId, String elementId, ReferenceNode source);
}
