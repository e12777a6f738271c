package ro.dalvetec.ecss.component.editor;

import java.util.Map;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.css.StyleAttributeUtil;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.operations.CommonsOperationsUtil;

/**
 * Helpers that read the "edit" and "edit_qualified" renderer options. Whenever "edit_qualified" is
 * present it is used and "edit" is ignored.
 */
public class InplaceEditUtil {
  /**
   * The Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(InplaceEditUtil.class.getName());

  /**
   * Build the QName of the object to be edited.
   * 
   * @param rendererOptions Argument options.
   * @param elem The element.
   * 
   * @return Name of the attribute if the edit argument has the format '@[qName]'.
   */
  public static QName buildQName(Map<String, Object> rendererOptions, AuthorElement elem){
    QName editedObjectQName = null;

    // When "edit_qualified" is present, "edit" is never read, even if the qualified value is a
    // reserved keyword and no name is built.
    String edit = (String) rendererOptions.get("edit_qualified");
    if (edit != null) {
      if (isQualifiedEditName(edit)) {
        // "attr"
        try {
          // QName.valueOf accepts "{uri}local" or a plain "local". Text it rejects is logged, and
          // null is returned.
          editedObjectQName = QName.valueOf(edit);
          String prefix = elem.getNamespaceContext().getPrefixForNamespace(editedObjectQName.getNamespaceURI());
          // A namespaced name needs a non-empty prefix to be written as prefix:local. If the
          // element's namespace context binds none, a fresh prefix is generated for it.
          if (!"".equals(editedObjectQName.getNamespaceURI()) && (prefix == null || prefix.length() == 0)) {
            prefix = CommonsOperationsUtil.buildFreshPrefix(elem.getNamespaceContext());
          }
          if (prefix != null) {
            editedObjectQName = new QName(editedObjectQName.getNamespaceURI(), editedObjectQName.getLocalPart(), prefix);
          }
        } catch (IllegalArgumentException e1) {
          log.error(e1.getMessage(), e1);
        }
      }
    } else {
      // "@attr"
      edit = (String) rendererOptions.get("edit");
      // Only the "@name" form is handled here; any other "edit" value returns null. A prefix is
      // resolved against the element's in-scope namespaces. A null URI is stored by QName as the
      // empty namespace.
      if (edit != null && edit.startsWith("@")) {
        String attrName = edit.substring(1);
        String attrProxy = BasicXmlUtil.getProxy(attrName);
        String attrLocalName = BasicXmlUtil.getLocalName(attrName);
        String attrURI = null;
        if (attrProxy != null && attrProxy.length() > 0) {
          attrURI = elem.getAttributeNamespace(attrProxy);
        }
        editedObjectQName = new QName(attrURI, attrLocalName, attrProxy);
      }
    }
    return editedObjectQName;
  }

  /**
   * Check if the name of the qualified object to be edited is valid.
   * 
   * @param editedObjectName The edited object name
   * @return <code>true</code> if it is valid.
   */
  private static boolean isQualifiedEditName(String editedObjectName){
    // These keywords select special editing modes and are never treated as names.
    return 
        !"custom".equals(editedObjectName) &&
        !"#text".equals(editedObjectName) &&
        !"#content".equals(editedObjectName);
  }
  
  /**
   * Get the current value of the edited value.
   * 
   * @param elem The element
   * @param attributeQName The name.
   * @return The value.
   */
  public static AttrValue getAttrValue(AuthorElement elem, QName attributeQName){
    return StyleAttributeUtil.getAttributeValue(elem, attributeQName.getLocalPart(), attributeQName.getNamespaceURI());
  }

  /**
   * Transform a QName into prefix:localname format.
   * @param qname The QName.
   * @return The value.
   */
  public static String toPrefixedName(QName qname){
    String prefixedName = qname.getLocalPart();
    // Prefix "x" with local part "date" gives "x:date". An empty prefix gives just "date".
    if (!"".equals(qname.getPrefix())) {
      prefixedName = qname.getPrefix() + ":" + prefixedName;
    }
    return prefixedName;
  }
  
  /**
   * Check if the custom editor must be used based on the arguments.
   *  
   * @param rendererOptions Argument options.
   * @return true if the edit = custom.
   */
  public static boolean isCustomEdit(Map<String, Object> rendererOptions) {
    // This method, like isTextEdit and isContentEdit, gives "edit_qualified" precedence over
    // "edit".
    String edit = (String) rendererOptions.get("edit_qualified");
    if (edit == null) {
      edit = (String) rendererOptions.get("edit");
    }
    return "custom".equals(edit);
  }
  
  /**
   * Check if this is a text only edit.
   * 
   * @param rendererOptions Argument options.
   * @return true if the edit = #text.
   */
  public static boolean isTextEdit(Map<String, Object> rendererOptions) {
    String edit = (String) rendererOptions.get("edit_qualified");
    if (edit == null) {
      edit = (String) rendererOptions.get("edit");
    }
    return "#text".equals(edit);
  }
  
  /**
   * Check if this is a content only edit.
   * 
   * @param rendererOptions Argument options.
   * @return true if the edit = #content.
   */
  public static boolean isContentEdit(Map<String, Object> rendererOptions) {
    String edit = (String) rendererOptions.get("edit_qualified");
    if (edit == null) {
      edit = (String) rendererOptions.get("edit");
    }
    return "#content".equals(edit);
  }
}
