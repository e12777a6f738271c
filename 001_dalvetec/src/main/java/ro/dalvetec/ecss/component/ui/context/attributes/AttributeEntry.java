package ro.dalvetec.ecss.component.ui.context.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.component.base.ComponentContext;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.highlights.LayoutContext;

/**
 * An attribute of an element as the attributes editors show it: its name, the schema's
 * declaration of it (<code>null</code> when the schema declares none) and the element's value.
 */
public class AttributeEntry {
  /** The element node. */
  private ElementNode elementNode;

  /** The text. */
  private String text;

  /** The c i attribute. */
  private CIAttribute ciAttribute;

  /** The value. */
  private Object value;

  /**
   * Constructor.
   */
  public AttributeEntry(ElementNode elementNode, String text, CIAttribute ciAttribute, Object value) {
    this.elementNode = elementNode;
    this.text = text;
    this.ciAttribute = ciAttribute;
    this.value = value;
  }

  /**
   * Gets the attribute.
   */
  public CIAttribute getAttribute() {
    return ciAttribute;
  }

  /**
   * @return The qualified name of the attribute.
   */
  public String getName() {
    return text;
  }

  /**
   * @return The value the element gives the attribute, <code>null</code> when it gives none.
   */
  public Object getValue() {
    return value;
  }

  /**
   * The attributes of an element, as an attributes editor lists them: first those the element
   * has, in their order, then those its schema declares and the element lacks. An attribute the
   * schema does not declare has no schema information.
   *
   * @param elementNode The element.
   * @param xmlContentCompletionHandler Gives the schema information of the element, may be
   * <code>null</code>.
   * @param componentContext The context of the editor component.
   * @param layoutContext The layout context of the document.
   * @return The attributes of the element.
   */
  public static List<AttributeEntry> getAttributeEntries(ElementNode elementNode, XmlContentCompletionHandler xmlContentCompletionHandler, ComponentContext componentContext, LayoutContext layoutContext) {
    Map<String, CIAttribute> declared = new LinkedHashMap<>();
    CIElement info = xmlContentCompletionHandler != null
        ? xmlContentCompletionHandler.getElementInfo(elementNode) : null;
    if (info != null && info.getAttributes() != null) {
      for (CIAttribute attribute : info.getAttributes()) {
        declared.put(attribute.getName(), attribute);
      }
    }
    List<AttributeEntry> entries = new ArrayList<>();
    for (int i = 0; i < elementNode.getAttributesCount(); i++) {
      String name = elementNode.getAttributeAtIndex(i);
      AttrValue value = elementNode.getAttribute(name);
      entries.add(new AttributeEntry(elementNode, name, declared.remove(name),
          value != null ? value.getValue() : null));
    }
    for (CIAttribute attribute : declared.values()) {
      entries.add(new AttributeEntry(elementNode, attribute.getName(), attribute, null));
    }
    return entries;
  }

  /**
   * @param xmlContentCompletionHandler Gives the schema information, may be <code>null</code>.
   * @param attributeEntry The attribute.
   * @param value The value typed so far, <code>null</code> for all the values.
   * @return The values the schema allows for the attribute (its default value first), those
   * starting with the typed value.
   */
  public static List<CIValue> getPossibleValues(XmlContentCompletionHandler xmlContentCompletionHandler, AttributeEntry attributeEntry, Object value) {
    List<CIValue> values = new ArrayList<>();
    CIAttribute attribute = attributeEntry.getAttribute();
    if (attribute != null) {
      Set<String> seen = new LinkedHashSet<>();
      if (attribute.getDefaultValue() != null) {
        seen.add(attribute.getDefaultValue());
      }
      if (attribute.getPossibleValues() != null) {
        seen.addAll(attribute.getPossibleValues());
      }
      String prefix = value != null ? value.toString() : "";
      for (String possible : seen) {
        if (possible.startsWith(prefix)) {
          values.add(new CIValue(possible));
        }
      }
    }
    return values;
  }
}
