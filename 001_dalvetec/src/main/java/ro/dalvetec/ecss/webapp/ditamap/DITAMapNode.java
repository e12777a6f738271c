package ro.dalvetec.ecss.webapp.ditamap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A DTO serialized to JSON.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PRIVATE)
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class DITAMapNode {

  /**
   * Node type.
   */
  public enum NodeType {
    /**
     * Regular map.
     */
    MAP,
    
    /**
     * Map ref.
     */
    MAPREF,
    
    /**
     * Keydef.
     */
    KEYDEF,
    
    /**
     * Other node type.
     */
    OTHER
  }
  
  /**
   * The name of the element.
   */
  private final String name;

  /**
   * The id of the node.
   */
  private final Long nodeId;

  /**
   * RefD attribute.
   */
  private Long referenceRootId;
  
  /**
   * The parent referenceDId.
   */
  private Long parentReferenceRootId;
  
  /**
   * The attributes.
   */
  private final Map<String, String> attributes;

  /**
   * The list of attributes with default value
   */
  private final Set<String> attributeWithDefaultValueNames;
  
  /**
   * If the element is editable
   */
  private final boolean editable;
  /**
   * The title of the element.
   */
  private final String title;

  /**
   * The href value.
   */
  private final String href;

  /**
   * True if the title is computed.
   */
  private final boolean titleComputed;

  /**
   * True if the node is filtered out.
   */
  private final boolean isFilteredOut;

  /**
   * The type of the node.
   */
  private final NodeType nodeType;

  /**
   * Displayable string with info about the profiling attributes of this element.
   */
  private final String ownProfilingAttrsDetails;

  /**
   * Information of profiling attributes inherited from parent nodes.
   */
  private final String inheritedProfilingAttrs;

  /**
   * The iconType attribute.
   */
  private final String iconType;

  /**
   * The children elements.
   */
  private final List<DITAMapNode> children;

  /**
   * Constructor.
   * 
   * @param nodeId The id
   * @param referenceRootId refD
   * @param parentReferenceRootId The parent referenceDId
   * @param type The type of the node.
   * @param name The name
   * @param children The children
   * @param href The href value.
   * @param attributes The attributes
   * @param attributeWithDefaultValueNames The list of attributes that do not have a specified value.
   * @param title The title for the element corresponding to the current node.
   * @param titleComputed Markers if the node title is computed or not.
   * @param ownProfilingAttrsDetails Profiling attributes of the current node. 
   * @param inheritedProfilingAttrs Profiling attributes of ancestors.
   * @param iconType Icon path of the current node.
   * @param isFilteredOut marker if the node is filtered out.
   * @param editable Marker if the element should be editable
   */
  public DITAMapNode(final long nodeId, final Long referenceRootId, final Long parentReferenceRootId, NodeType type, final String name,
      final String href, final Map<String, String> attributes,
      final Set<String> attributeWithDefaultValueNames,
      final List<DITAMapNode> children, 
      final String title, final boolean titleComputed, 
      final String ownProfilingAttrsDetails, final String inheritedProfilingAttrs,
      final String iconType, final boolean isFilteredOut, final boolean editable) {
    // Collections are stored as given, not copied, so later changes by the caller show up in the
    // serialized JSON.
    this.nodeType = type;
    this.name = name;
    // The primitive long is boxed, so nodeId is never null through this constructor.
    this.nodeId = nodeId;
    this.referenceRootId = referenceRootId;
    this.parentReferenceRootId = parentReferenceRootId;
    this.href = href;
    this.attributes = attributes;
    this.attributeWithDefaultValueNames = attributeWithDefaultValueNames;
    this.children = children;
    this.title = title;
    this.titleComputed = titleComputed;
    this.ownProfilingAttrsDetails = ownProfilingAttrsDetails;
    this.inheritedProfilingAttrs = inheritedProfilingAttrs;
    this.iconType = iconType;
    this.isFilteredOut = isFilteredOut;
    this.editable = editable;
  }

  /**
   * Constructor for POJO JSON serialization.
   */
  public DITAMapNode() {
    // Used for JSON deserialization: id 0, all references null, both flags false, and editable
    // true.
    this(0L, null, null, null, null, null, null, null, null, null,
        false, null, null, null, false, true);
  }

  /**
   * @return name
   */
  @JsonProperty("name")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getName() {
    return name;
  }

  /**
   * @return the computed title of the map.
   */
  @JsonProperty("title")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getTitle() {
    return title;
  }

  /**
   * @return the ownProfilingAttrsInfo
   */
  @JsonProperty("ownProfilingAttrsInfo")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getOwnProfilingAttrsDetails() {
    return ownProfilingAttrsDetails;
  }

  /**
   * @return the inheritedAttributesInfo 
   */
  @JsonProperty("inheritedProfilingAttrsInfo")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getInheritedProfilingAttrs() {
    return inheritedProfilingAttrs;
  }

  /**
   * @return id
   */
  @JsonProperty("id")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public long getId() {
    // Returns a primitive long, so NON_NULL never omits it and the id is always written.
    return nodeId;
  }
  
  /**
   * @return refD
   */
  @JsonProperty("referenceRootId")
  @JsonInclude(JsonInclude.Include.NON_DEFAULT)
  public Long getReferenceRootId() {
    return referenceRootId;
  }

  @JsonProperty("parentReferenceRootId")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Long getParentReferenceRootId() {
    return parentReferenceRootId;
  }

  /**
   * @return the attributes
   */
  @JsonProperty("attributes")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Map<String, String> getAttributes() {
    return attributes;
  }

  /**
   * @return the children
   */
  @JsonProperty("children")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public List<DITAMapNode> getChildren() {
    return children;
  }

  /**
   * @return editable
   */
  @JsonProperty("editable")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public boolean isEditable() {
    // A primitive boolean is never null, so "editable" is always written.
    return editable;
  }

  /**
   * @return the attributes that do not have a value. 
   */
  @JsonProperty("attributeWithDefaultValueNames")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Set<String> getAttributeWithDefaultValueNames() {
    return this.attributeWithDefaultValueNames;
  }

  /**
   * @return the href if present in the map otherwise null.
   */
  @JsonProperty("href")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getHref() {
    return href;
  }

  /**
   * @return iconType.
   */
  @JsonProperty("iconPath")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getIconType() {
    return iconType;
  }

  /**
   * @return titleComputed.
   */
  @JsonProperty("titleComputed")
  @JsonInclude(JsonInclude.Include.NON_DEFAULT)
  public boolean getTitleComputed() {
    return titleComputed;
  }
  
  /**
   * @return isFilteredOut.
   */
  @JsonProperty("isFilteredOut")
  @JsonInclude(JsonInclude.Include.NON_DEFAULT)
  public boolean getIsFilteredOut() {
    return isFilteredOut;
  }

  /**
   * @return The node type.
   */
  @JsonProperty("nodeType")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public NodeType getNodeType() {
    return nodeType;
  }

}
