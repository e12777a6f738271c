package ro.dalvetec.exml.editor.xsdeditor.component;

import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentMatcher;

/**
 * Finds the XML Schema component at an offset of a document, for the component registry.
 */
public class XsdComponentFinder extends ComponentFinder {

  /**
   * No component matchers of this language ship with the program: the finder recognizes no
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
