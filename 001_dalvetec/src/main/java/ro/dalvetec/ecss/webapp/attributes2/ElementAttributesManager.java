package ro.dalvetec.ecss.webapp.attributes2;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.component.base.ComponentContext;
import ro.dalvetec.ecss.component.ui.context.attributes.AttributeEntry;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.webapp.attributes.AttributesManager;
import ro.dalvetec.ecss.highlights.LayoutContext;

/**
 * An attribute context for an author document
 */
public class ElementAttributesManager implements AttributesManager {
  
  // Provides attributes and attribute values from the content completion schema
  private final XmlContentCompletionHandler completionContext;
  // Provides a layout context from which the attribute entries can derive attributes
  private final LayoutContext attributeContext;
  // Provides the basic infrastructure used by the attribute entries to retrieve context data
  private final ComponentContext componentContext;

  /**
   * Constructor.
   * 
   * @param completionContext     Attributes and attribute values from the content completion schema.
   * @param attributeContext      Layout context
   * @param componentContext      Basic infrastructure used by the attribute entries to retrieve context data.
   */
  public ElementAttributesManager(
      XmlContentCompletionHandler completionContext,
      LayoutContext attributeContext,
      ComponentContext componentContext) {
    this.completionContext = completionContext;
    this.attributeContext = attributeContext;
    this.componentContext = componentContext;
  }
  
    @Override
    public List<CIAttribute> getAllAttributes(AuthorElement node) {
      List<CIAttribute> attrs = new ArrayList<CIAttribute>();
      // Elements that are not ElementNode instances get an empty list, never null.
      if (node instanceof ElementNode) {
        List<AttributeEntry> cis = AttributeEntry.getAttributeEntries((ElementNode)node, this.completionContext,
        componentContext, this.attributeContext);
        for (AttributeEntry ci : cis) {
          CIAttribute attr = ci.getAttribute();
          // Entries with no CIAttribute are skipped, so the result may be shorter than the entry
          // list.
          if (attr != null) {
            attrs.add(attr);
          }
        }
      }
      return attrs;
    }

    @Override
    public List<CIValue> getPossibleCIValues(AuthorElement node, CIAttribute attr) {
      List<CIValue> results = null;
      if (attr != null) {
        // The node must be an ElementNode here; unlike getAllAttributes, there is no instanceof
        // check before the cast.
        AttributeEntry ci = new AttributeEntry((ElementNode)node, attr.getName(), attr, null);
        results = AttributeEntry.getPossibleValues(this.completionContext, ci, null);
      }
      // Never returns null: a null attr or a null result from the schema both yield an empty list.
      return results != null ? results : new ArrayList<CIValue>();
    }
}
