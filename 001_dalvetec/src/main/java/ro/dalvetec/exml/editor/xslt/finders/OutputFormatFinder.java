package ro.dalvetec.exml.editor.xslt.finders;

import ro.dalvetec.exml.editor.declarations.DeclarationComponent;
import ro.dalvetec.exml.editor.finders.AttributeMatch;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;

/**
 * XSL Output format finder.
 * 
 */
public class OutputFormatFinder extends XsltFinder {
  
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
  public OutputFormatFinder(DeclarationComponent component, FinderSettings _settings, ProgressListener progress) {
    super(component, _settings, progress);
  }

  @Override
  protected boolean isDeclarationElement(String elementName) {
    // xsl:output declares the formats.
    return "output".equals(elementName);
  }

  @Override
  protected AttributeMatch[] findReferences(
      String elementName,
      String namespaceURI, 
      Attribute[] attributes, 
      boolean isLiteralResultAttr) {
    AttributeMatch[] matches = null;
    // Only xsl:result-document/@format refers to a format. Its whole value is one name at offset
    // 0.
    if(!isLiteralResultAttr && "result-document".equals(elementName)
        && attributes != null) {
      Attribute attribute = 
        AttributeUtil.findAttribute(
            "format", attributes);    
      if(attribute != null) {
        matches = new AttributeMatch[] {
          new AttributeMatch(attribute, attribute.getValue(), 0)
        };
      }
    }
    // Null when the element holds no reference.
    return matches;
  }
}
