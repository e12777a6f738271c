/*
 * Adapts a content completion element to the node renderer customizer context, so customizers can
 * ask for a proposed element's name, namespace, parent and attributes. Each query reads the
 * wrapped element when it is called. Parent data exists only when the element is an ElementNode.
 * Attributes are looked up by index or by a qualified name built as prefix:name.
 */
package ro.dalvetec.contentcompletion.editor;

import java.util.Iterator;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.nodes.ElementNode;
import ro.dalvetec.exml.workspace.api.node.customizer.NodeRendererCustomizerContext;

/**
 * Class to return the info for a CIElement.
 */
public class CIElementNodeContext extends NodeRendererCustomizerContext {

  /**
   * The node.
   */
  private final CIElement element;
  
  /**
   * Constructor.
   * 
   * @param element The element.
   */
  public CIElementNodeContext(CIElement element) {
    // The element is read on every query, so later changes to it show up in the answers.
    this.element = element;
  }

  /**
   * @see NodeRendererCustomizerContext#getNodeName()
   */
  @Override
  public String getNodeName() {
    return element.getName();
  }

  /**
   * @see NodeRendererCustomizerContext#getNodeNamespace()
   */
  @Override
  public String getNodeNamespace() {
    return element.getNamespace();
  }

  /**
   * @see NodeRendererCustomizerContext#getParentNodeName()
   */
  @Override
  public String getParentNodeName() {
    // A plain CIElement has no parent information, so null is returned unless it is an
    // ElementNode.
    return element instanceof ElementNode ? ((ElementNode)element).getParentName() : null;
  }

  /**
   * @see NodeRendererCustomizerContext#getParentNodeNamespace()
   */
  @Override
  public String getParentNodeNamespace() {
    return element instanceof ElementNode ? ((ElementNode)element).getParentNamespace() : null;
  }

  /**
   * @see NodeRendererCustomizerContext#getAttributesCount()
   */
  @Override
  public int getAttributesCount() {
    int attributesCount = 0;
    
    // A null attribute list counts as zero attributes.
    List attributes = element.getAttributes();
    if (attributes != null) {
      attributesCount = attributes.size();
    }
    
    return attributesCount;
  }

  /**
   * @see NodeRendererCustomizerContext#getAttributeQName(int)
   */
  @Override
  public String getAttributeQName(int index) {
    String attributeQName = null;
    
    // An index of -1, or one not below the attribute count, gives null instead of a lookup.
    if (index != -1) {
      List attributes = element.getAttributes();
      if (attributes != null && attributes.size() > index) {
        CIAttribute attribute = (CIAttribute) attributes.get(index);
        String prefix = attribute.getPrefix();
        // Example: prefix "xml" and name "lang" give "xml:lang"; a null or empty prefix gives just
        // "lang".
        attributeQName = prefix != null && prefix.length() > 0 ? 
            prefix + ":" + attribute.getName() :
              attribute.getName();
      }
    }
    return attributeQName;
  }

  /**
   * @see NodeRendererCustomizerContext#getAttributeValue(java.lang.String)
   */
  @Override
  public String getAttributeValue(String attrQName) {
    String attributeDefaultValue = null;
    if (attrQName != null) {
      // Searches the list that includes default values, not the plain attribute list. It returns
      // the first match's default value, or null when no name matches.
      List attributes = element.getAttributesWithDefaultValues();
      if (attributes != null) {
        for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
          CIAttribute attribute = (CIAttribute) iterator.next();
          String prefix = attribute.getPrefix();
          String qName = prefix != null && prefix.length() > 0 ? 
              prefix + ":" + attribute.getName() :
                attribute.getName();
          if (attrQName.equals(qName)) {
            attributeDefaultValue = attribute.getDefaultValue();
            break;
          }
        }
      }
    }
    return attributeDefaultValue;
  }

  /**
   * @see NodeRendererCustomizerContext#getAttributeNamespace(java.lang.String)
   */
  @Override
  public String getAttributeNamespace(String attrQName) {
    String attributeNamespace = null;
    if (attrQName != null) {
      List attributes = element.getAttributes();
      if (attributes != null) {
        for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
          CIAttribute attribute = (CIAttribute) iterator.next();
          String prefix = attribute.getPrefix();
          boolean isAttributeNameQualified = attribute.isAttributeNameQualified();
          // Unlike the other lookups, the prefix is added only when the attribute is not marked as
          // qualified. A qualified attribute with prefix "x" and name "a" is matched by "a" alone,
          // so asking for "x:a" returns null.
          String qName = !isAttributeNameQualified && prefix != null && prefix.length() > 0 ? 
              prefix + ":" + attribute.getName() : 
                attribute.getName();
          if (attrQName.equals(qName)) {
            attributeNamespace = attribute.getNamespace();
            break;
          }
        }
      }
    }
    return attributeNamespace;
  }

}
