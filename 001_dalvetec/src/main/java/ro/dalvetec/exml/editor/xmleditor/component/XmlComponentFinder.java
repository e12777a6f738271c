package ro.dalvetec.exml.editor.xmleditor.component;

import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentMatcher;

/**
 * Finds the component at an offset of an XML or DITA document, for the component registry.
 */
public class XmlComponentFinder extends ComponentFinder {

  /**
   * No component matchers of XML documents ship with the program: the finder recognizes no
   * component, and the searches of such documents report none.
   *
   * @see ro.dalvetec.exml.editor.component.ComponentFinder#getComponentClasses()
   */
  @SuppressWarnings("unchecked")
  @Override
  protected Class<? extends ComponentMatcher>[] getComponentClasses() {
    return new Class[0];
  }
}
