package ro.dalvetec.ecss.extensions.api.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.Base64;

import org.junit.After;
import org.junit.Test;

/**
 * The editor component factory of outside applications stays behind its licence check: without
 * the licence property, or with one the factory's key cannot read, it makes no component.
 */
public class EditorComponentFactoryTest {

  /**
   * The licence property.
   */
  private static final String LICENSE = "external.license.plugin.diagram.editor";

  /**
   * Clears the property and the factory.
   */
  @After
  public void tearDown() {
    System.clearProperty(LICENSE);
    EditorComponentFactory.getInstance().dispose();
  }

  /**
   * No component without the licence property, nor with a value not encrypted for the factory's
   * key.
   */
  @Test
  public void refusesWithoutAValidLicence() throws Exception {
    EditorComponentFactory factory = EditorComponentFactory.getInstance();
    assertNotNull(factory.getPublicKey());
    try {
      factory.createEditorComponentProvider(null, null, "text/xml");
      fail("A component without the licence");
    } catch (AuthorComponentException expected) {
      // Not initialized.
    }

    System.setProperty(LICENSE, Base64.getEncoder().encodeToString(new byte[256]));
    try {
      factory.createEditorComponentProvider(null, null, "text/xml");
      fail("A component with a licence value the key cannot read");
    } catch (AuthorComponentException expected) {
      // The value does not decrypt.
    }
  }
}
