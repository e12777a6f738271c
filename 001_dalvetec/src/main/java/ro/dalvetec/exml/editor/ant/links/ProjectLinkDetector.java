/*
 * Detects the name of an Ant project element as a project-kind definition. identifyItem resets
 * definition2 on every call. Only when the element's local name is project and its name attribute,
 * looked up with a null namespace, is non-blank does it set definition2, identified and name, and
 * place the position on the value.
 */
package ro.dalvetec.exml.editor.ant.links;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * This component identifies a symbolic link of type {@link #PROJECT_KIND}.
 */
public class ProjectLinkDetector 
    extends AbstractAntLinkDetector
    implements ProjectDetector {
  

  /** Definition <b>ID</b> or use <b>IDREF</b>? */
  private boolean definition2;
  
  @Override
  protected void identifyItem(
      ITokenItem item,
      SyntaxDocumentBase documentBase, 
      int currOffset
  ) throws BadLocationException, CannotRecognizeIDException {
    // Reset first so that a project match from an earlier call does not carry over to a
    // non-project element.
    definition2 = false;
    String elementName = BasicXmlUtil.getLocalName(item.getName());
    
    if ("project".equals(elementName)) {
      XmlTokenItem xmlTokenItem = (XmlTokenItem)item;
      Attribute[] attributes =
          AttributeUtil.getAttributes(namespaceMapping, xmlTokenItem, documentBase);
      Attribute attr = AttributeUtil.findAttribute(
          "name", null,
          attributes
      );
      if (attr != null) {
        String value = attr.getValue();
        if (value != null && isNonBlank(value)) {
          definition2 = true;
          identified = true;
          name = value;
          // Offset 0 makes the match start at the first character of the attribute value.
          setPositionFromAttribute(attr, documentBase, new TextMatch(name, 0));
        }
      }
    }
  }

  @Override
  public String getType() {
    return PROJECT_KIND;
  }

  @Override
  public boolean isIdentified() {
    // Reports definition2 together with the inherited identified flag, not the inherited definition flag.
    return definition2 && identified;
  }

  @Override
  public boolean supportsFallback() {
    // No fallback for this detector, unlike the property and reference detectors, which return
    // true.
    return false;
  }
}
