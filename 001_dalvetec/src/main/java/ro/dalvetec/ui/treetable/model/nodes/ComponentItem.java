package ro.dalvetec.ui.treetable.model.nodes;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;

/**
 * A component declared by an element: its name is the value of one of its attributes.
 */
public class ComponentItem extends ElementTreeItem {

  /**
   * Constructor.
   *
   * @param type          The type of the component.
   * @param item          The tag of the element.
   * @param attrs         The attributes of the element.
   * @param systemId      The location of the document.
   * @param documentation The documentation, may be null.
   * @param nameAttribute The local name of the attribute naming the component.
   */
  public ComponentItem(Short type, ITokenItem item, Attribute[] attrs, String systemId,
      String documentation, String nameAttribute) {
    super(type == null ? (short) -1 : type, item, attrs, systemId, documentation, null);
    if (nameAttribute != null && properties.get(nameAttribute) != null) {
      properties.put(TreeNodeBase.NAME, properties.get(nameAttribute));
    }
  }
}
