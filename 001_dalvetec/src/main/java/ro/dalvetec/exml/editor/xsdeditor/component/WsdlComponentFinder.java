package ro.dalvetec.exml.editor.xsdeditor.component;

import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.fb.wsdl.WsdlOperation;
import ro.dalvetec.exml.editor.fb.wsdl.WsdlPart;
import ro.dalvetec.exml.editor.fb.wsdl.WsdlPort;

/**
 * Finds the WSDL component at an offset of a document, for the component registry.
 */
public class WsdlComponentFinder extends ComponentFinder {

  /**
   * The WSDL components: parts, operations and ports.
   */
  @SuppressWarnings("unchecked")
  private static final Class<? extends ComponentMatcher>[] COMPONENT_CLASSES = new Class[] {
    WsdlPart.class,
    WsdlOperation.class,
    WsdlPort.class
  };

  /**
   * @see ro.dalvetec.exml.editor.component.ComponentFinder#getComponentClasses()
   */
  @Override
  protected Class<? extends ComponentMatcher>[] getComponentClasses() {
    return COMPONENT_CLASSES;
  }
}
