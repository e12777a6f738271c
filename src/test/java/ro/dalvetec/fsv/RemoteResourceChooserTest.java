package ro.dalvetec.fsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * The chooser takes a URL of an existing resource, or of a new one when resources may be added.
 */
public class RemoteResourceChooserTest {

  /**
   * Not a URL and a missing resource are refused; an existing one is chosen.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testChoose() throws Exception {
    RemoteResourceChooser chooser = new RemoteResourceChooser();
    assertNotNull(chooser.choose("no url", false));
    File f = File.createTempFile("remote", ".xml");
    File missing = new File(f.getParentFile(), f.getName() + ".missing");
    try {
      assertNotNull(chooser.choose(missing.toURI().toString(), false));
      assertNull(chooser.choose(missing.toURI().toString(), true));
      assertNull(chooser.choose(f.toURI().toString(), false));
      assertEquals(f.toURI().toURL(), chooser.getSelectedURL());
    } finally {
      f.delete();
    }
  }
}
