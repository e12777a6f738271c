/*
 * Computes, on the first get(), the default value of an attribute, or of the element's text
 * content when no attribute name is given, and caches it, null included. For an attribute it
 * resolves the qualified name on the element. It returns the document's value when the attribute
 * is present but not specified, and otherwise the default declared for that name in the
 * content-completion element info. For element content it takes the insert string of the first
 * schema value flagged as default.
 */
package ro.dalvetec.ecss.component.editor.values;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.css.StyleAttributeUtil;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/** 
 * Default value of an attribute.
 * Only computes the default value when explicitly requested.
 *
 */
public class DefaultAttributeValue implements LazyValue<String> {
  /**
   * Logger for logging
   */
  private static final Logger log = LoggerFactory.getLogger(DefaultAttributeValue.class.getName());
  
  /**
   * The element from which is clicked.
   * 
   *  
   */
  private AuthorElement element;
  /**
   * The associated attribute name.
   * */
  private QName attributeName;
  /**
   * The controller.
   */
  private AuthorDocumentControllerImpl controller;
  /**
   * The resolved default value.
   */
  private String value;
  /**
   * True if already resolved.
   */
  private boolean resolved = false;

  /**
   * Constructor.
   * @param controller The controller.
   * @param element The element.
   * @param attributeName The attribute name.
   */
  public DefaultAttributeValue(
      AuthorDocumentControllerImpl controller, 
      AuthorElement element, 
      QName attributeName) {
    this.controller = controller;
    this.element = element;
    this.attributeName = attributeName;
  }

  @Override
  public String get() {
    // The resolved flag, not value, marks the work as done, so a lookup that finds nothing yields
    // null without being repeated.
    if (!resolved) {
      if (attributeName != null) {
        // attribute
        String attrQName = StyleAttributeUtil.resolveAttributeName(element, attributeName.getLocalPart(),
            attributeName.getNamespaceURI());

        // If the name cannot be resolved on the element, the value stays null.
        if (attrQName != null) {
          // Compute default value.
          AttrValue attr = element.getAttribute(attrQName);

          // A present but unspecified attribute is read directly from the element; a missing or
          // explicitly specified one is looked up among the schema defaults.
          if (attr == null || attr.isSpecified()) {
            // The attribute is missing or explicitly specified, look up the schema default.
            XmlContentCompletionHandler ccManager = controller.getEditorComponent().getCCManager();

            // Without a content-completion manager or element info, the value stays null.
            if (ccManager != null) {
              CIElement elemInfo = ccManager.getElementInfo(element);
              if (elemInfo != null) {
                List<CIAttribute> attributesWithDefaultValues = elemInfo.getAttributesWithDefaultValues();
                if (attributesWithDefaultValues != null) {
                  for(CIAttribute att : attributesWithDefaultValues) {
                    // Attributes with defaults are matched by resolved qualified name, and the
                    // first match wins.
                    if (attrQName.equals(att.getName())) {
                      value = att.getDefaultValue();
                      break;
                    }
                  }
                }
              } 
            }
          } else {
            this.value = attr.getValue();
          }
        }
      } else {
        try {
          // Without a schema manager or a context at this offset, the value stays null.
          if (controller.getAuthorSchemaManager() != null) {
            WhatElementsCanGoHereContext whatElemGoesHereContext = 
                controller.getAuthorSchemaManager()
                .createWhatElementsCanGoHereContext(element.getStartOffset() + 1);
            if (whatElemGoesHereContext != null) {
              List<CIValue> possibleValues = controller.getAuthorSchemaManager()
                  .whatPossibleValuesHasElement(whatElemGoesHereContext);
              if (possibleValues != null) {
                for (CIValue val : possibleValues) {
                  // Only the first value flagged as default is used, and it contributes its insert
                  // string.
                  if (val.isDefaultValue()) {
                    this.value = val.getInsertString();
                    break;
                  }
                }
              }
            }
          }
        } catch (BadLocationException e) {
          // A bad offset is logged, and resolution still completes with a null value.
          log.error(e.getMessage(), e);
        }
      }
      // This flag is set even when nothing was found, so a failed lookup is not retried on later
      // calls.
      resolved = true;
    }
    return value;
  }
}
