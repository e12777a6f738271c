package ro.dalvetec.exml.modules.dita.project;

import java.net.URL;

import ro.dalvetec.basic.util.Equaler;

/**
 * Represents a context defined inside a deliverable.
 */
public class LocalProjectContext extends MasterFileTopic {

  /**
   * The id of the deliverable where this context is defined.
   */
  String deliverableId;
  
  /**
   * The name of the deliverable where this context is defined.
   */
  String deliverableName;
  
  /**
   * Create a project topic.
   * 
   * @param baseURL the base URL
   * @param id the id
   * @param name the name
   * @param deliverable the deliverable id and name
   */
  public LocalProjectContext(URL baseURL, String id, String name, IdNamePair deliverable) {
    super(baseURL, id, name);
    // deliverable must not be null.
    this.deliverableId = deliverable.getId();
    this.deliverableName = deliverable.getName();
  }
  
  /**
   * @return the context type
   */
  @Override
  public ProjectContextType getContextType() {
    return ProjectContextType.LOCAL_PROJECT_CONTEXT;
  }
  
  /**
   * @return the Id of the deliverable where the context is defined
   */
  public String getDeliverableId() {
    return deliverableId;
  }
  
  /**
   * @return the name of the deliverable where the context is defined
   */
  public String getDeliverableName() {
    return deliverableName;
  }
  
  /**
   * Compare this context to another. All the fields must be equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof LocalProjectContext) {
      LocalProjectContext anotherContext = (LocalProjectContext) obj;
      // Base fields are compared first, then the deliverable id and name.
      return super.equals(obj) && Equaler.verifyEquals(deliverableId, anotherContext.deliverableId) && Equaler.verifyEquals(deliverableName, anotherContext.deliverableName);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Labels keep neighbouring values apart: id "a" with name "bc" gives "ID:aN:bc", while id "ab"
    // with name "c" gives "ID:abN:c".
    StringBuilder sb = new StringBuilder();
    sb.append("P:").append(projectUrl);
    sb.append("ID:").append(id).append("N:").append(name);
    // A context with no input element has no inputUrl.
    sb.append("IN:").append(inputUrl != null ? inputUrl.toExternalForm() : null);   
    sb.append("D:").append(ditavals);
    sb.append("DID:").append(deliverableId);
    sb.append("DN:").append(deliverableName);
    return sb.toString().hashCode();
  }
  
}
