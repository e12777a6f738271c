package ro.dalvetec.exml.editor.component;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.component.XmlComponentFinder;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * The component finders of the module types of a document.
 */
public class ComponentRegistryTest {

  /**
   * A module type that has no finder is skipped.
   */
  @Test
  public void skipsModuleWithoutFinder() {
    assertTrue(ComponentRegistry.forModules(ModuleType.DITA_REFERENCED_RESOURCE_MODULE,
        ModuleType.XML_MODULE) instanceof XmlComponentFinder);
  }
}
