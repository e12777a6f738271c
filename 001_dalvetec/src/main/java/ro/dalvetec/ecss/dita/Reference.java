package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A reference to a given topic.
 *
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public class Reference {

  /**
   * The URI of the topic.
   */
  private String uri;
  
  /**
   * Optional reference to a topic. 
   */
  private String topicID;
  
  /**
   * Constructor.
   * @param uri The URI of the topic.
   * @param topicID The optional reference to a topic.
   */
  public Reference(String uri , String topicID) {
    // topicID may be null when the whole topic resource is referenced.
    this.uri = uri;
    this.topicID = topicID;
  }

  /**
   * @return The URI of the topic.
   */
  public String getUri() {
    return uri;
  }

  /**
   * @return The optional reference to a topic.
   */
  public String getTopicID() {
    return topicID;
  }
  
  @Override
  public String toString() {
    // For example, "Reference a.dita TID t1", or "TID null" with no topic ID.
    return "Reference " + uri + " TID " + topicID;
  }
}
