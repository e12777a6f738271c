package ro.dalvetec.exml.editor.xslt.finders;

import ro.dalvetec.exml.editor.declarations.DeclarationComponent;
import ro.dalvetec.exml.editor.finders.AbstractXmlFinder;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.io.ProgressListener;

/**
 * Custom behavior for XSLT finders.
 * 
 */
public abstract class XsltFinder extends AbstractXmlFinder {
  /**
   * Constructor.
   * 
   * @param component Component used for the reference/declaration match.
   * @param settings The following XML finder settings:
   * <ul>
   *  <li>find references/declarations search mode (or both).</li>
   *  <li>the search context (files,folder, etc).</li>
   *  <li>ignore case in search</li>
   * </ul>
   * @param progress Object used for noticing the user stopping the search.
   */
  public XsltFinder(DeclarationComponent component, FinderSettings settings, ProgressListener progress) {
    super(component, settings, progress);
  }
  
  @Override
  protected boolean isXsltNamespace(String namespaceURI) {
    // Elements in any other namespace are treated as literal result elements.
    return "http://www.w3.org/1999/XSL/Transform".equals(namespaceURI);
  }
  
  @Override
  protected boolean allowsNoNamespace() {
    // Elements without a namespace never count as XSLT instructions.
    return false;
  }
}
