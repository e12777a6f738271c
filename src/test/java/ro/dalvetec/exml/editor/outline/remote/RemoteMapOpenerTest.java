package ro.dalvetec.exml.editor.outline.remote;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A remote key definition map is fetched before its keys are read; one that cannot be read
 * makes the opening fail, so the caller falls back to the URL access check.
 */
public class RemoteMapOpenerTest {

  /**
   * The folder of the maps.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A readable map opens; a missing one throws.
   */
  @Test(expected = IOException.class)
  public void testOpenMap() throws Exception {
    File map = folder.newFile("keys.ditamap");
    Files.write(map.toPath(), "<map/>".getBytes("UTF-8"));
    RemoteMapOpener.getInstance().open(map.toURI().toURL());
    RemoteMapOpener.getInstance().open(new File(folder.getRoot(), "missing.ditamap").toURI().toURL());
  }
}
