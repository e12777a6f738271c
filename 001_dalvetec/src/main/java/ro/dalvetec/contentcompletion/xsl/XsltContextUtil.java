/*
 * Builds synthetic completion contexts that place the caret inside an xsl:element nested in
 * xsl:template within xsl:stylesheet, so schema queries answer as if for xsl:element wherever the
 * caret really is. It also formats help text for underscore-prefixed shadow attributes. Both
 * context builders share createStylesheetStack and reuse the caller's namespace mapping, so
 * element names carry whatever prefix the document binds to the XSLT namespace. The documentation
 * builder changes the given context's attribute name in place.
 */
package ro.dalvetec.contentcompletion.xsl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Some utility method for XSLT context.
 */
public class XsltContextUtil {

  /**
   * Create a WhatElementsCanGoHereContext that is suitable for XSLT only.
   * 
   * @param contextOrig The original context.
   *  
   * @return WhatElementsCanGoHereContext
   */
  public static WhatElementsCanGoHereContext createElementContext(WhatElementsCanGoHereContext contextOrig) {
    // Only the prefix mapping is taken from the original context; its element stack is replaced by
    // the fixed three-level stack. A null mapping makes createStylesheetStack throw.
    ProxyNamespaceMapping pnm = contextOrig.getPrefixNamespaceMapping();
    Stack stack = createStylesheetStack(pnm);

    WhatElementsCanGoHereContext context = new WhatElementsCanGoHereContext();
    context.setElementStack(stack);
    context.setPrefixNamespaceMapping(pnm);
    return context;
  }

  /**
   * Create a WhatAttributesCanGoHereContext that is suitable for XSLT only.
   * 
   * @param contextOrig The original context.
   * 
   * @return WhatAttributesCanGoHereContext
   */
  public static WhatAttributesCanGoHereContext createAttributeContext(WhatAttributesCanGoHereContext contextOrig) {
    ProxyNamespaceMapping pnm = contextOrig.getPrefixNamespaceMapping();
    Stack stack = createStylesheetStack(pnm);

    // The popped xsl:element becomes the parent, leaving stylesheet and template on the stack as
    // its ancestors.
    ContextElement parent = (ContextElement) stack.pop();
    // Add more possible attributes to the parent
    List attributes = new ArrayList();
    // name, namespace and inherit-namespaces are added first with empty values, and then the real
    // parent's attributes are copied by local name and value. A real attribute with one of these
    // three names therefore appears twice in the array.
    attributes.add(new Attribute("name", "", null, null));
    attributes.add(new Attribute("namespace", "", null, null));
    attributes.add(new Attribute("inherit-namespaces", "", null, null));
    Attribute[] attsOrig = contextOrig.getParentElement().getAttributes();
    // When the real parent has no attribute array, only the three added entries remain.
    if (attsOrig != null) {
      for (int i = 0; i < attsOrig.length; i++) {
        attributes.add(new Attribute(attsOrig[i].getLocalName(), attsOrig[i].getValue(), null, null));
      }
    }

    parent.setAttributes((Attribute[]) attributes.toArray(new Attribute[] {}));

    WhatAttributesCanGoHereContext context = new WhatAttributesCanGoHereContext();
    context.setElementStack(stack);
    context.setParentElement(parent);
    context.setPrefixNamespaceMapping(pnm);
    return context;
  }

  /**
   * Create a stylesheet stack. <br/>
   * <code>xsl:element</code>
   * --> 
   * <code>xsl:template</code>
   * --> 
   * <code>xsl:stylesheet</code>
   * 
   * @param pnm The namespace mapping.
   * 
   * @return The stack of context elements.
   */
  private static Stack<ContextElement> createStylesheetStack(ProxyNamespaceMapping pnm) {
    if (pnm == null) {
      throw new IllegalArgumentException("The proxyNamespaceMapping cannot be null.");
    }
    // With the prefix "xsl" the names become "xsl:stylesheet", "xsl:template" and "xsl:element". A
    // null or empty prefix, as when XSLT is the default namespace, gives unprefixed names.
    String xsltPrefix = pnm.getPrefixForNamespace("http://www.w3.org/1999/XSL/Transform");
    if (xsltPrefix == null || "".equals(xsltPrefix)) {
      xsltPrefix = "";
    } else {
      xsltPrefix += ":";
    }

    Stack<ContextElement> stack = new Stack<ContextElement>();

    ContextElement xslStylesheet = new ContextElement();
    xslStylesheet.setQName(xsltPrefix + "stylesheet");
    xslStylesheet.setNamespace("http://www.w3.org/1999/XSL/Transform");
    xslStylesheet.setPnm(pnm);

    // Push order matters: xsl:element must end on top so callers can pop or peek it as the
    // innermost context.
    stack.push(xslStylesheet);

    ContextElement xslTemplate = new ContextElement();
    xslTemplate.setQName(xsltPrefix + "template");
    xslTemplate.setNamespace("http://www.w3.org/1999/XSL/Transform");
    xslTemplate.setPnm(pnm);
    stack.push(xslTemplate);

    ContextElement xslElement = new ContextElement();
    xslElement.setQName(xsltPrefix + "element");
    xslElement.setNamespace("http://www.w3.org/1999/XSL/Transform");
    xslElement.setPnm(pnm);
    stack.push(xslElement);

    return stack;
  }

  /**
   * Get the documentation form <code>xsl:attribute</code> attribute.
   * 
   * @param schemaManager The current schema manager.
   * @param context The given context
   * 
   * @return The documentation or <code>null</code>
   */
  public static String buildAttributeDocumentation(SchemaManager schemaManager, 
      WhatPossibleValuesHasAttributeContext context) {
    // Get the documentation about xsl:attribute
    String attributeDoc = null;

    // This changes the caller's context, so the schema lookup and the fallback title both see the
    // stripped name. An empty attribute name makes substring throw.
    context.setAttributeName(context.getAttributeName().substring(1)); // Drop the leading underscore of the shadow attribute.
    CIAttribute attribute = schemaManager.getAttributeDescription(context);
    if (attribute != null) {
      if (attribute.getAnnotation() != null) {
        attributeDoc = attribute.getAnnotation();
      }
    }

    StringBuilder doc = new StringBuilder();

    int index = -1;
    if (attributeDoc != null) {
      // When the annotation contains a body, everything before </body> is kept so the notes below
      // land inside that body; the closing tags are appended at the end.
      index = attributeDoc.indexOf("</body>");
    }

    if (index != -1) {
      doc.append(attributeDoc.substring(0, index));
    } else {
      doc.append("<html>\n<body>\n  <div>\n    <div class=\"title\">");
      doc.append(context.getAttributeName()).append("</div>\n");
      if (attributeDoc != null) {
        doc.append(attributeDoc);
      }
      doc.append("</div>\n");
    }

    // Both notes are appended in every case, and the page always ends with closing body and html
    // tags.
    doc.append("  <div>\n    <div class=\"title\">Note:</div>\n      <p>\n");
    doc.append("If a shadow attribute and its corresponding target attribute ");
    doc.append("are both present in the stylesheet, the non-shadow attribute ");
    doc.append("is ignored.</p>\n  </div>\n");

    doc.append("  <div>\n    <div class=\"title\">Note:</div>\n      <p>\n");
    doc.append("An attribute whose name begins with an underscore is treated ");
    doc.append("specially only when it appears on an element in the XSLT ");
    doc.append("namespace. On a ");
    doc.append("<a href='https://www.w3.org/TR/xslt-30/#dt-literal-result-element'>");
    doc.append("literal result element</a>, it is treated in the ");
    doc.append("same way as any other attribute (that is, its effective value");
    doc.append(" is copied to the result tree). On an ");
    doc.append("<a href='https://www.w3.org/TR/xslt-30/#dt-extension-instruction'>");
    doc.append("extension instruction</a> ");
    doc.append("or <a href='https://www.w3.org/TR/xslt-30/#dt-data-element'>");
    doc.append("user-defined data element</a>, as with other attributes on ");
    doc.append("these elements, its meaning is entirely ");
    doc.append("<a href='https://www.w3.org/TR/xslt-30/#dt-implementation-defined'>");
    doc.append("implementation-defined</a>.");
    doc.append("</p>\n  </div>\n");
    doc.append("</body></html>");
    return doc.toString();
  }
}
