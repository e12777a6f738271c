/*
 * Supplies the fixed list of XSLT component handler classes that the ComponentFinder base class
 * works with.
 */
package ro.dalvetec.exml.editor.xslt;

import ro.dalvetec.exml.editor.component.ComponentFinder;

public class XsltFinderRegistry extends ComponentFinder {

  /** List of dependent component classes */
  private static final Class[] COMPONENT_CLASSES = new Class[]{
      AttributeSetHandler.class,
      CharacterMapFinder.class,
      DecimalFormatHandler.class,
      VariableFinder.class,
      FunctionFinder.class,
      KeyHandler.class,
      TemplateFinder.class,
      TemplateModeHandler.class,
      OutputHandler.class
  };
  
  /**
   * Returns the shared static array itself, not a copy.
   */
  @Override
  protected Class[] getComponentClasses() {
    return COMPONENT_CLASSES;
  }

}
