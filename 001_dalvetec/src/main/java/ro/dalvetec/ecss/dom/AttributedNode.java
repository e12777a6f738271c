package ro.dalvetec.ecss.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.basic.util.SmallAndFastHashtable;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;

/**
 * A node with attributes and CSS pseudo-classes: an element or a reference.
 */
public abstract class AttributedNode extends ContainerNode implements StyledNode {

  /**
   * The attributes, by qualified name, in insertion order.
   */
  protected SmallAndFastHashtable attributes = new SmallAndFastHashtable(1);

  /**
   * The pseudo-classes set on the node, or <code>null</code>.
   */
  private List<String> pseudoClasses;

  /**
   * Constructor.
   *
   * @param name The qualified name.
   */
  public AttributedNode(String name) {
    super(name);
  }

  /**
   * @return The name without the prefix.
   */
  public String getLocalName() {
    return BasicXmlUtil.getLocalName(getName());
  }

  /**
   * @param name The qualified attribute name.
   * @return The attribute value, or <code>null</code>.
   */
  public AttrValue getAttribute(String name) {
    return (AttrValue) attributes.get(name);
  }

  /**
   * @return The number of attributes.
   */
  public int getAttributesCount() {
    return attributes.getLength();
  }

  /**
   * @param index The attribute index.
   * @return The qualified name of the attribute at the index.
   */
  public String getAttributeAtIndex(int index) {
    return attributes.getKey(index);
  }

  /**
   * @return An iterator over the (name, {@link AttrValue}) pairs.
   */
  public SmallAndFastHashtable.SmallIterator getAttributesIterator() {
    return attributes.iterator();
  }

  /**
   * Sets an attribute without notifying anybody.
   *
   * @param name The qualified attribute name.
   * @param value The value.
   */
  public void setAttributeInternal(String name, AttrValue value) {
    attributes.put(name, value);
  }

  /**
   * Removes an attribute without notifying anybody.
   *
   * @param name The qualified attribute name.
   */
  public void removeAttributeInternal(String name) {
    attributes.remove(name);
  }

  /**
   * @return The pseudo-classes set on the node.
   */
  public List<String> getPseudoClasses() {
    return pseudoClasses != null ? pseudoClasses : Collections.<String>emptyList();
  }

  /**
   * @param pseudoClass A pseudo-class name.
   * @return <code>true</code> if it is set on the node.
   */
  public boolean hasPseudoClass(String pseudoClass) {
    return pseudoClasses != null && pseudoClasses.contains(pseudoClass);
  }

  /**
   * Sets a pseudo-class without notifying anybody.
   *
   * @param pseudoClass The pseudo-class name.
   */
  public void setPseudoClassInternal(String pseudoClass) {
    if (pseudoClasses == null) {
      pseudoClasses = new ArrayList<String>(1);
    }
    if (!pseudoClasses.contains(pseudoClass)) {
      pseudoClasses.add(pseudoClass);
    }
  }

  /**
   * Removes a pseudo-class without notifying anybody.
   *
   * @param pseudoClass The pseudo-class name.
   */
  public void removePseudoClassInternal(String pseudoClass) {
    if (pseudoClasses != null) {
      pseudoClasses.remove(pseudoClass);
    }
  }

  /**
   * Copies the attributes and pseudo-classes of this node to another.
   *
   * @param copy The copy.
   */
  protected void copyAttributesTo(AttributedNode copy) {
    copy.attributes = (SmallAndFastHashtable) attributes.clone();
    if (pseudoClasses != null) {
      copy.pseudoClasses = new ArrayList<String>(pseudoClasses);
    }
  }
}
