package ro.dalvetec.contentcompletion.xml.extensibility.elements;

/**
 * Names in the configuration files that we are matching for.
 *
 */
public interface ConfigNames {
  /**
   * Elements map definition file.
   */
  static final String ELEMENTS_MAP_FILE = "contentCompletionElementsMap.xml";

  /**
   * Only elements in this namespace are handled by the filter handler. Names that resolve to it
   * are treated as having no namespace.
   */
  static final String CCFILTER_NS = "http://www.valtevik.com/ns/ccfilter/config";

  static final String MATCH = "match";

  static final String VALUE_PROPOSALS = "valueProposals";

  /**
   * Same value as PATH, and both are used for the path attribute.
   */
  static final String PATH_ATTRIBUTE = "path";

  static final String ELEMENT_NAME = "elementName";

  static final String ELEMENT_NS = "elementNS";

  static final String ATTRIBUTE_NAME = "attributeName";

  static final String NAME = "name";

  static final String ATTRIBUTE_NS = "attributeNS";
  /**
   * Editable attribute name.
   */
  static final String EDITABLE = "editable";

  /**
   * Attribute to mark that only items matching the specification are allowed in the value.
   */
  static final String ONLY_ALLOWED_ITEMS = "onlyAllowedItems";

  /**
   * Contains all the items for the value of an attribute.
   */
  static final String ITEMS = "items";

  /**
   * The attribute proposals value action to take when merging with default lookup.
   */
  static final String ACTION = "action";
  /**
   * The value of the action attribute - replace default values.
   */
  static final String REPLACE = "replace";

  /**
   * The value of the action attribute - appends to default values.
   */
  static final String APPEND = "append";

  /**
   * The value of the action attribute - append if default value is empty.
   */
  static final String ADD_IF_EMPTY = "addIfEmpty";
  /**
   * Element for one item in the list of possible values for an attribute.
   */
  static final String ITEM = "item";

  /**
   * Attribute for the value in a list item.
   */
  static final String VALUE = "value";

  /**
   * Attribute for the display name/label for an item value.
   */
  static final String LABEL = "label";
  /**
   * Annotation element.
   */
  static final String ANNOTATION_ELEMENT = "annotation";
  /**
   * Value for the annotation attribute.
   */
  static final String ANNOTATION_VALUE = "annotation";

  /**
   * Value for the listValue attribute.
   */
  static final String LIST_VALUE = "listValue";

  /**
   * Xslt question marker.
   */
  static final String XSLT = "xslt";
  /**
   * Xslt href attribute name.
   */
  static final String HREF = "href";
  /**
   * Attribute that specifies if to use a cache for the Xslt processor. 
   */
  static final String USE_CACHE = "useCache";

  static final String PATH = "path";

  /**
   * Space-separated list of element names.
   */
  static final String INSERT_ELEMENTS = "insertElements";

  /**
   * Filters the elements to this list only.
   */
  static final String POSSIBLE_ELEMENTS = "possibleElements";

  /**
   * Element proposals info.
   */
  static final String ELEMENT_PROPOSALS = "elementProposals";

  /**
   * Child element of elementProposals with name and value attributes. Its names are appended to
   * insertAttributes.
   */
  static final String INSERT_ATTRIBUTE = "insertAttribute";
  
  /**
     * Returns the expected content model of the element:
     * <ul>
     * <li>mixed</li>
     * <li>elementOnly</li>
     * <li>empty</li>
     * </ul>
     */
  static final String CONTENT_TYPE = "contentType";

  /**
   * Read with Boolean.parseBoolean, so only "true" in any case enables it.
   */
  static final String MERGE = "merge";

  /**
     * Rejects the elements from this list.
     */
  static final String REJECT_ELEMENTS = "rejectElements";

  /**
     * Inserts the attributes from the list.
     */
  static final String INSERT_ATTRIBUTES = "insertAttributes";

  /**
     * Filters the attributes to this list only.
     */
  static final String POSSIBLE_ATTRIBUTES = "possibleAttributes";

  /**
     * Rejects the attributes from this list.
     */
  static final String REJECT_ATTRIBUTES = "rejectAttributes";

  /**
   * The markers count only when they are the sole token of a possible list. Mixed with other
   * names, they are treated as names.
   */
  static final String ALL_MARKER = "_ALL_";

  static final String NONE_MARKER = "_NONE_";

  static final String INSERTED_MARKER = "_INSERTED_";
  
  /**
     * Element renderings info.
     */
    String ELEMENT_RENDERINGS = "elementRenderings";
    
    /**
     * Actual rendering info.
     */
    String RENDER = "render";
    
    /**
     * Attribute names of the render element.
     */
    String ELEMENT = "element";
    
    String AS = "as";
    
    String ICON_PATH = "iconPath";
    
    /**
     * Looked up by qualified name, so it matches only when written with the xml prefix.
     */
    String XML_LANG = "xml:lang";
}
