package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * References descriptor.
 *
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public class DitaReferenceTargetDescriptor {

	/**
	 * All fields are final and set once; nulls are stored without checks.
	 */
	private final String id;
	private final String nodeName;
	private final String content;
	private final String parentTopicId;
	private final String referenceUrl;
	private final String className;
	private final String rootClassName;
	
	public DitaReferenceTargetDescriptor(String id, String nodeName, String content, String parentTopicId,
	    String referenceUrl, String className, String rootClassName) {
	  super(); 
    this.id = id;
    this.nodeName = nodeName;
    this.content = content;
    this.parentTopicId = parentTopicId;
    this.referenceUrl = referenceUrl;
    this.className = className;
    this.rootClassName = rootClassName;
  }
	
	public DitaReferenceTargetDescriptor(String id, String nodeName, String content, String parentTopicId,
	    String referenceUrl, String className) {
	  // This constructor always leaves rootClassName null, so getRootClassName returns null for
	  // descriptors built this way.
	  this(id, nodeName, content, parentTopicId, referenceUrl, className, null);
  }

	/**
	 * @return The ID of the target.
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @return the content or the text representation of the target referenced.
	 * Could be null if is not available.
	 */
	public String getContent() {
		return content;
	}
	
  /**
   * @return The node name of the target.
   */
  public String getNodeName() {
    return nodeName;
  }

  /**
   * @return The ID of the parent topic.
   */
  public String getParentTopicId() {
    return parentTopicId;
  }
  
  /**
   * @return The reference URL.
   */
  public String getReferenceUrl() {
    return referenceUrl;
  }
  
  /**
   * @return The class attribute value.
   */
  public String getClassName() {
    return className;
  }
  
  /**
   * @return  The root class attribute value, or {@code null} if not available.
   */
  public String getRootClassName() {
    return rootClassName;
  }
  
  @Override
  public String toString() {
    // Missing fields are printed as "null", e.g. "id=t1, content=null".
    return "DitaReferenceTargetDescriptor ["
        + "id=" + id 
        + ", nodeName=" + nodeName 
        + ", content=" + content 
        + ", parentTopicId=" + parentTopicId 
        + ", referenceUrl=" + referenceUrl
        + ", className=" + className 
        + ", rootClassName=" + rootClassName + "]";
  }
}
