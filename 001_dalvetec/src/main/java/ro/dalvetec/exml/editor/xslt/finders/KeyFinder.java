package ro.dalvetec.exml.editor.xslt.finders;

import ro.dalvetec.exml.editor.declarations.DeclarationComponent;
import ro.dalvetec.exml.editor.finders.AttributeMatch;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.outline.xml.Attribute;

/**
 * XSL Key finder.
 * 
 */
public class KeyFinder extends PatternFinder{

  /**
   * @param component The edited declaration component.
   * @param _settings The following XML finder settings:
   * <ul>
   *  <li>find references/declarations search mode (or both).</li>
   *  <li>the search context (files,folder, etc).</li>
   *  <li>ignore case in search</li>
   * </ul>
   * @param progress Object used for noticing the user stopping the search.
   */
  public KeyFinder(DeclarationComponent component, FinderSettings _settings, ProgressListener progress) {
    super(component, _settings, progress);
  }
  
  @Override
  protected boolean isDeclarationElement(String elementName) {
    // Only elements with the local name "key" are declarations.
    return "key".equals(elementName);
  }
  
  @Override
  protected AttributeMatch[] findReferences(
      String elementName,
      String namespaceURI, 
      Attribute[] attributes, 
      boolean isLiteralResultAttr) {
    // Group 2 is the quoted literal after key(. For key( 'byId' , @id) it yields byId. Names built
    // by an expression are not found.
    return super.findByPattern(
        elementName,
        namespaceURI,
        attributes,
        "key\\s*\\(\\s*('|\")([^'\"]*)('|\")",
        2,
        isLiteralResultAttr);
  }
  
}
