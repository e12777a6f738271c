package ro.dalvetec.ecss.component.ui.context.attributes;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.component.base.ComponentContext;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.highlights.LayoutContext;

/**
 * The attribute entry.
 */
public class AttributeEntry {
  /** The element node. */
  private ElementNode elementNode;

  /** The text. */
  private String text;

  /** The c i attribute. */
  private CIAttribute cIAttribute;

  /** The value. */
  private Object value;

  /**
   * Constructor.
   */
  public AttributeEntry(ElementNode elementNode, String text, CIAttribute cIAttribute, Object value) {
    this.elementNode = elementNode;
    this.text = text;
    this.cIAttribute = cIAttribute;
    this.value = value;
  }

  /**
   * Gets the attribute.
   */
  public CIAttribute getAttribute() {
    return cIAttribute;
  }

  /**
   * Gets the attribute entries.
   */
  public static List<AttributeEntry> getAttributeEntries(ElementNode elementNode, XmlContentCompletionHandler xmlContentCompletionHandler, ComponentContext componentContext, LayoutContext layoutContext) {
    return null;
  }

  /**
   * Gets the possible values.
   */
  public static List<CIValue> getPossibleValues(XmlContentCompletionHandler xmlContentCompletionHandler, AttributeEntry attributeEntry, Object value) {
    return null;
  }
}
