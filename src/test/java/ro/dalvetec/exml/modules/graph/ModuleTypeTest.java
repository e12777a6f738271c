package ro.dalvetec.exml.modules.graph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tells which kind of module a resource of the main files graph is.
 */
public class ModuleTypeTest {

  /**
   * The content type wins over the extension; without one the extension decides.
   */
  @Test
  public void detectsByContentTypeThenExtension() {
    assertEquals(ModuleType.XSL_MODULE, ModuleType.detect("file:/a/b.xml", "text/xsl"));
    assertEquals(ModuleType.XSD_MODULE, ModuleType.detect("file:/a/b.xsd", null));
    assertEquals(ModuleType.RNG_MODULE, ModuleType.detect("file:/a/b.rnc?x=1#frag", null));
    assertEquals(ModuleType.DITA_MODULE, ModuleType.fromSystemId("file:/m/Map.DITAMAP"));
    assertNull(ModuleType.detect("file:/a.dir/readme", null));
  }

  /**
   * Accepting looks at the extension of the path only.
   */
  @Test
  public void acceptsByExtensionOfThePath() {
    assertTrue(ModuleType.XSL_MODULE.accepts("file:/a/b.xslt"));
    assertFalse(ModuleType.XSL_MODULE.accepts("file:/a.xsl/b"));
  }

  /**
   * The content types of several modules are joined without duplicates.
   */
  @Test
  public void contentTypesOfSeveralModules() {
    assertArrayEquals(new String[] {"text/rng", "text/rnc", "text/xsd"},
        ModuleType.toContentTypes(new ModuleType[] {ModuleType.RNG_MODULE, ModuleType.XSD_MODULE,
            ModuleType.RNG_MODULE, ModuleType.DITA_MODULE}));
  }
}
