package ro.dalvetec.exml.editor.xslt.finders;

import ro.dalvetec.exml.editor.declarations.DeclarationComponent;
import ro.dalvetec.exml.editor.finders.AttributeMatch;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;

/**
 * XSLT Attribute Set finder.
 * 
 */
public class AttributeSetFinder extends XsltFinder {
  
  /**
   * @param component Component used for the reference/declaration match.
   * @param _settings The following XML finder settings:
   * <ul>
   *  <li>find references/declarations search mode (or both).</li>
   *  <li>the search context (files,folder, etc).</li>
   *  <li>ignore case in search</li>
   * </ul>
   * @param progress Object used for noticing the user stopping the search.
   */
  public AttributeSetFinder(DeclarationComponent component, FinderSettings _settings, ProgressListener progress) {
    super(component, _settings, progress);
  }

  @Override
  protected boolean isDeclarationElement(String elementName) {
    return "attribute-set".equals(elementName);
  }

  @Override
  protected AttributeMatch[] findReferences(
      String elementName,
      String namespaceURI, 
      Attribute[] attributes, 
      boolean isLiteralResultAttr) {
    // Stays null when the element has no reference.
    AttributeMatch[] matches = null;    
    // On literal result elements the attribute must be in the XSLT namespace. XSLT instructions
    // carry it without a namespace.
    if(isLiteralResultAttr) {
      Attribute attribute = 
        AttributeUtil.findAttribute(
            "use-attribute-sets", "http://www.w3.org/1999/XSL/Transform", attributes);
      if(attribute != null) {
        matches = toMatches(attribute);
      }
    } else if(("element".equals(elementName) || "attribute-set".equals(elementName) ||
        "copy".equals(elementName)) && attributes != null) {
      Attribute attribute = 
        AttributeUtil.findAttribute("use-attribute-sets", attributes);
      if(attribute != null) {
        matches = toMatches(attribute);
      }
    }
    return matches;
  }

}
