package ro.dalvetec.exml.editor.xsdeditor.component;

import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentMatcher;

/**
 * Finds the XML Schema component at an offset of a document, for the component registry.
 */
public class XsdComponentFinder extends ComponentFinder {

  /**
   * The components of a schema: its global declarations and the references to them.
   *
   * @see ro.dalvetec.exml.editor.component.ComponentFinder#getComponentClasses()
   */
  @SuppressWarnings("unchecked")
  @Override
  protected Class<? extends ComponentMatcher>[] getComponentClasses() {
    return new Class[] {XsdComponent.class};
  }
}
