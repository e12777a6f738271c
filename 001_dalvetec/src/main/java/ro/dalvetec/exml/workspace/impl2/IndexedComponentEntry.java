package ro.dalvetec.exml.workspace.impl2;

import ro.dalvetec.exml.workspace.api.standalone.project.IndexedReusableComponent;

/**
 * Default container for an indexed reusable component
 *
 */
public class IndexedComponentEntry implements IndexedReusableComponent {

  /**
   * Element qualified name
   */
  private String qName;
  
  /**
   * Id path
   */
  private String topicElementIDPath;
  
  /**
   * Component description
   */
  private String description;
  
  /**
   * URL of the document containing the component
   */
  private String url;
  
  
  /**
   * Constructor
   * @param name
   * @param url
   * @param topicElementIDPath
   * @param description
   */
  public IndexedComponentEntry(String name, String url, String topicElementIDPath, String description) {
    // The argument order is name, url, path, description. Swapping these same-typed strings still
    // compiles, and values are stored as given, nulls included.
    this.qName = name;
    this.url  = url;
    this.topicElementIDPath = topicElementIDPath;
    this.description = description;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.project.IndexedReusableComponent#getQName()
   */
  @Override
  public String getQName() {
    return qName;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.project.IndexedReusableComponent#getTopicElementIDPath()
   */
  @Override
  public String getTopicElementIDPath() {
    return topicElementIDPath;
  }
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.project.IndexedReusableComponent#getDescription()
   */
  @Override
  public String getDescription() {
    return description;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.project.IndexedReusableComponent#getURL()
   */
  @Override
  public String getURL() {
    return url;
  }
  
  
  @Override
  public String toString() {
    // The description goes on its own line, and null fields print as "null". For example: "Indexed
    // reusable component element name: p url: u path: a/b description: \nd".
    return "Indexed reusable component element name: " + qName + " url: " + url +
        " path: " + topicElementIDPath + " description: \n" + description; 
    
  }

}
