package ro.dalvetec.ecss.docbook.olink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node in the target tree (either dirs, docs, divs or objs).
 */
public class TargetNode {
  /**
   * Type directory.
   */
    public static final int TYPE_DIR = 0;
  /**
   * Type document.
   */
  public static final int TYPE_DOCUMENT = 1;
  /**
   * Type div.
   */
  public static final int TYPE_DIV = 2;
  /**
   * Type obj.
   */
  public static final int TYPE_OBJ = 3;
  
  /**
   * Targetset element name.
   */
  public static final String TARGETSET_TAG = "targetset";
  /**
   * Sitemap element name.
   */
  public static final String SITEMAP_TAG = "sitemap";
  /**
   * Div element name.
   */
  public static final String DIV_TAG = "div";
  /**
   * Obj element name.
   */
  public static final String OBJ_TAG = "obj";
  /**
   * Dir element name.
   */
  public static final String DIR_TAG = "dir";
  /**
   * Document element name.
   */
  public static final String DOCUMENT_TAG = "document";
  
  /**
   * Name attribute name.
   */
  public static final String NAME_ATTR = "name";
  /**
   * Document target attribute.
   */
  public static final String TARGETDOC_ATTR = "targetdoc";
  /**
   * TTL element.
   */
  public static final String TTL_TAG = "ttl";
  /**
   * Xref text element.
   */
  public static final String XREFTEXT_TAG = "xreftext";
  /**
   * Element type attribute.
   */
  public static final String ELEMENT_ATTR = "element";
  /**
   * Number attribute.
   */
  public static final String NUMBER_ATTR = "number";
  /**
   * Target ptr attribute.
   */
  public static final String TARGETPTR_ATTR = "targetptr";
  
  /**
   * Type of node: e.g. TYPE_DIR
   */
  private int type;
  /**
   * Key ttl = metadata ttl, name = metadata name etc.
   */
  private Map<String, String> attributes = new HashMap<String, String>();
  /**
   * Parent of this node
   */
  private TargetNode parent;
  /**
   * Subtargets of this target.
   */
  private final List<TargetNode> children = new ArrayList<TargetNode>();
  /**
   * Last search.
   */
  private String lastSearch = null;
  /**
   * Greedy document search flag of the last search.
   */
  private boolean lastGreedyDocSearch = false;
  /**
   * Matched.
   */
  private boolean matched = false;
  
  /**
   * Constructor.
   *
   * @param type The node type.
   * @param parent The parent node.
   */
  public TargetNode(int type, TargetNode parent) {
    // Only the parent link is recorded here; the parent lists this node only after its setChildren
    // is called with it.
    this.type = type;
    this.parent = parent;
  }
  
  /**
   * Returns whether this target or any target under it matches the searchText.
   *
   * @param searchText The value to search for.
   * @param greedyDocSearch If <code>true</code> then document nodes are
           matched only by their own attributes, else their targets are searched too.
   *
   * @return whether search matches.
   */
  public boolean matchesSearch(String searchText, boolean greedyDocSearch) {
    // If no text return matching true.
    if (searchText == null || searchText.trim().length() == 0) {
      // A blank search matches everything and resets the stored search, so the next non-blank
      // search is evaluated afresh.
      matched = true;
      lastSearch = "";
      return matched;
    }
    // The result is stored per node by search text and greedy flag; repeating both returns it
    // without walking the subtree.
    if (searchText.equals(lastSearch) && greedyDocSearch == lastGreedyDocSearch) {
      return matched;
    }

    // Store last search.
    lastSearch = searchText;
    lastGreedyDocSearch = greedyDocSearch;
    
    // With greedyDocSearch a document matches only by its targetdoc, and the divs and objs below
    // it are not searched.
    if (type == TYPE_DOCUMENT && greedyDocSearch) {
      // We are at document node and searching for docs only.
      // Check only the document's own attributes.
      matched = matchesNode(searchText);
    } else {
      // Short-circuits: children are searched only when this node itself does not match.
      matched = matchesNode(searchText) || anyChildMatches(searchText, greedyDocSearch);
    }
    return matched;
  }
  
  /**
   * True when matches the attributes.
   * @param searchTerm - text to search for
   * @return True if matches this node.
   */
  private boolean matchesNode(String searchTerm) {
    boolean matched = false;
    
    // Case-insensitive substring test: search "INTRO" matches a dir named "introduction". The term
    // is not trimmed, so surrounding spaces must match too.
    String term = searchTerm.toLowerCase();
    switch (type) {
      case TYPE_DIR:
        matched = containsText(attributes.get(NAME_ATTR), true, term);
        break;
      case TYPE_DOCUMENT:
        matched = containsText(attributes.get(TARGETDOC_ATTR), true, term);
        break;
      case TYPE_DIV:
      case TYPE_OBJ:
        // Divs and objs match on any of five attributes; blank values are never matched.
        matched = containsText(attributes.get(TTL_TAG), false, term)
               || containsText(attributes.get(XREFTEXT_TAG), false, term)
               || containsText(attributes.get(ELEMENT_ATTR), false, term)
               || containsText(attributes.get(NUMBER_ATTR), false, term)
               || containsText(attributes.get(TARGETPTR_ATTR), false, term);
        break;
    }
    
    return matched;
  }
  
  /**
  * @param toSearch The text to check if matches the search.
  * @param allowEmptyAttr if empty has should match
  * @param termSearch The search.
  * @return <code>true</code> if the text contains the search, ignoring case.
  */
  private static boolean containsText(String toSearch, boolean allowEmptyAttr, String termSearch) {
    // A null attribute never matches.
    return toSearch != null && (allowEmptyAttr || !toSearch.trim().isEmpty()) && toSearch.toLowerCase().contains(termSearch);
  }
  
  /**
   * Does any child match the search?
   * 
   * @param text The text to search.
   * @param greedyDocSearch If <code>true</code> then document nodes are
           matched only by their own attributes, else their targets are searched too.
           
   * @return <code>true</code> if any of the childs match.
   */
  private boolean anyChildMatches(String text, boolean greedyDocSearch) {
    Iterator<TargetNode> it = children.iterator();
    while (it.hasNext()) {
      TargetNode node = it.next();
      if (node.matchesSearch(text, greedyDocSearch)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Filter level so search only matches at this depth.
   *
   * @param searchText The value to search for.
   * @param greedyDocSearch If <code>true</code> then document nodes are
           matched only by their own attributes, else their targets are searched too.
   *
   * @return list of matches under further subnodes.
   */
  public List<TargetNode> filterChildren(String searchText, boolean greedyDocSearch) {
    List<TargetNode> list = new ArrayList<TargetNode>();

    // A blank search returns all direct children; otherwise only children whose subtree matches,
    // in child order. The list is new on each call.
    if (searchText == null || searchText.trim().length() == 0) {
      // If no text return all children
      list.addAll(children);
    } else {
      Iterator<TargetNode> it = children.iterator();
      while (it.hasNext()) {
        TargetNode node = it.next();
        if (node.matchesSearch(searchText, greedyDocSearch)) {
          list.add(node);
        }
      }
    }
    return list;
  }
  
  /**
   * Set children.
   * @param list - sub targets to add.
   */
  public void setChildren(List<TargetNode> list) {
    // Replaces rather than appends: earlier children are dropped and the given list is copied, so
    // later changes to it do not affect this node.
    children.clear();
    children.addAll(list);
  }
  
  /**
   * Gets the parent.
   * 
   * @return The parent.
   */
  public TargetNode getParent() {
    return parent;
  }
  
  /**
   * Gets the type.
   * 
   * @return The type.
   */
  public int getType() {
    return type;
  }
  
  /**
   *
   * @param key The attribute name.
   * @return The value.
   */
  public String getAttribute(String key) {
    return attributes.get(key);
  }
  
  /**
   * Sets an attribute value.
   * 
   * @param key The key.
   * @param value The value.
   */
  public void setAttribute(String key, String value) {
    attributes.put(key, value);
  }
  
  @Override
  public String toString() {
  // For each type prefer a different meta-data.
    String value = null;
    
    // May return null, for example for a div or obj without a non-blank ttl.
    switch (type) {
      case TYPE_DIR:
        value = attributes.get(NAME_ATTR);
        break;
      case TYPE_DOCUMENT:
        value = attributes.get(TARGETDOC_ATTR);
        break;
      case TYPE_DIV:
      case TYPE_OBJ:
        value = attributes.get(TTL_TAG); 
        break;
      default:
        value = super.toString();
        break;
    }

    return value;
  }  
}
