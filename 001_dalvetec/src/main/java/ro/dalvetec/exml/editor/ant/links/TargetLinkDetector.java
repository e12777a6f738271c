/*
 * Resolves Ant target names from the element the caret is in, and keeps in definition3 whether the
 * name is a definition. For target and extension-point elements it tries the depends entry under
 * the caret, then extensionOf, then the element's own name attribute. A project element yields its
 * default attribute and an antcall element its target attribute, both as uses. isIdentified
 * returns definition3 rather than identified.
 */
package ro.dalvetec.exml.editor.ant.links;

import java.util.Stack;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * This component identifies a symbolic link of type {@link #TARGET_KIND}.
 */
public class TargetLinkDetector 
    extends AbstractAntLinkDetector
    implements TargetDetector {
  
  /** Definition <b>ID</b> or use <b>IDREF</b>? */
  private boolean definition3;
  
  @Override
  protected void identifyItem(
      ITokenItem item,
      SyntaxDocumentBase documentBase, 
      int currOffset
  ) throws BadLocationException, CannotRecognizeIDException {

    XmlTokenItem xmlTokenItem = (XmlTokenItem)item;
    Attribute[] attributes =
        AttributeUtil.getAttributes(namespaceMapping, xmlTokenItem, documentBase);
    String elementName = BasicXmlUtil.getLocalName(item.getName());
    if ("target".equals(elementName) 
        || "extension-point".equals(elementName)) {
      // Depends and extensionOf references links
      Attribute attr = AttributeUtil.getAttributeAtOffset(
          attributes, 
          currOffset, 
          true,
          true
      );
      if (attr != null && "depends".equals(attr.getLocalName())) {
        // Identify the reference offset
        TextMatch hrefVal =
            findDelimitedToken(attr, currOffset, " \t\n\r\f,");
        // The delimiters passed are space, tab, newline, return, form feed and comma, so depends
        // can list several targets.
        if (hrefVal != null && isNonBlank(hrefVal.match)) {
          definition3 = false;
          identified = true;
          name = hrefVal.match;
          // hrefVal carries its own match and offset, so the position marks that entry alone
          // rather than the whole depends value.
          setPositionFromAttribute(
              attr, documentBase, hrefVal
          );
        }
      }
      
      // extensionOf is taken whole as one target name at offset 0.
      if (!identified) {
        // Check the extensionOf attribute
        attr = AttributeUtil.getAttributeAtOffset(attributes, currOffset, false);
        if (attr != null && "extensionOf".equals(attr.getLocalName())) {
          String value = attr.getValue();
          if (value != null && isNonBlank(value)) {
            definition3 = false;
            identified = true;
            name = value;
            setPositionFromAttribute(
                attr, documentBase, new TextMatch(name, 0)
            );
          }
        }
      }
      if (!identified) {
        // Check if the target definition in the 'project'. 
        Attribute attr2 = AttributeUtil.findAttribute(
            "name", null, attributes
        );
        if (attr2 != null) {
          Stack<ContextElement> elementStack = context.getElementStack();
          int elemCount = elementStack.size();
          // Check if the parent element is the 'ant' element.
          boolean disableTarget = false;
          // With more than two stack entries the one at size - 2 is checked; e.g. a size 3 stack
          // with ant at index 1 sets disableTarget, and the name is ignored.
          if (elemCount > 2) {
            String parentElemName = BasicXmlUtil.getLocalName(
                elementStack.get(elemCount - 2).getQName()
            );
            disableTarget = "ant".equals(parentElemName);
          }
          String value = attr2.getValue();
          if (!disableTarget && isNonBlank(value)) {
            // A definition only when the stack holds exactly two entries; a name found deeper is
            // still identified, but as a use.
            definition3 = elemCount == 2;
            identified = true;
            name = value;
            setPositionFromAttribute(
                attr2, documentBase, new TextMatch(name, 0)
            );
          }
        }
      }
    } else if ("project".equals(elementName)) {
      // The default target reference
      Attribute attr = AttributeUtil.getAttributeAtOffset(
          attributes, 
          currOffset, 
          true,
          true
      );
      // Only a default attribute under the caret counts; other project attributes give nothing.
      if (attr != null && "default".equals(attr.getLocalName())) {
        String value = attr.getValue();
        if (isNonBlank(value)) {
          definition3 = false;
          identified = true;
          name = value;
          setPositionFromAttribute(
              attr, documentBase, new TextMatch(name, 0)
           );
        }
      }
    } else if ("antcall".equals(elementName)) {
      // Check if the attributes has a target reference
      Attribute attr = AttributeUtil.findAttribute(
          "target", null, attributes
      );
      // The antcall target attribute is found by name, whatever the caret position within the
      // element.
      if (attr != null) {
        String value = attr.getValue();
        if (isNonBlank(value)) {
          definition3 = false;
          identified = true;
          name = value;
          setPositionFromAttribute(
              attr, documentBase, new TextMatch(name, 0)
           );
        }
      }
    }
  }

  @Override
  public String getType() {
    return TARGET_KIND;
  }

  @Override
  public boolean isIdentified() {
    // The inherited definition flag, cleared in acceptToken, is never set in this class;
    // definition3 alone decides.
    return definition3;
  }

  @Override
  public boolean supportsFallback() {
    // No fallback, like the project detector.
    return false;
  }
}
