package ro.dalvetec.exml.addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * At start, the add-ons installed or updated during the last session are moved from the pending
 * folder into place, replacing the older copies.
 */
public class ExtensionsSynchronizerTest {

  /** The user folder. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The storage in the user folder. */
  private ExtensionStorage storage;

  /**
   * Points the user folder at a temporary one.
   */
  @Before
  public void setUp() {
    AdditionalDirectoriesConfig.setAdditionalDirectory(tmp.getRoot().getAbsolutePath());
    storage = new ExtensionStorage();
  }

  /**
   * Puts the user folder back.
   */
  @After
  public void tearDown() {
    AdditionalDirectoriesConfig.setAdditionalDirectory(null);
  }

  /**
   * @param dir A folder to create.
   * @param file A file in it.
   * @param content The content of the file.
   * @throws IOException If it cannot be written.
   */
  private static void write(File dir, String file, String content) throws IOException {
    dir.mkdirs();
    Files.write(new File(dir, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * @param id The add-on id.
   * @param type Its kind.
   * @return The add-on.
   */
  private static ExtensionInfo addon(String id, ExtensionInfo.ExtensionType type) {
    return new ExtensionInfo(id, id, null, type, null, null, null, null);
  }

  /**
   * A pending update replaces the installed copy; a pending new add-on is installed; the
   * installed add-ons without pending work stay as they are.
   *
   * @throws IOException If the folders cannot be written.
   */
  @Test
  public void pendingAddonsAreMovedInPlace() throws IOException {
    ExtensionInfo updated = addon("acme.plugin", ExtensionInfo.ExtensionType.PLUGIN);
    ExtensionInfo added = addon("acme.framework", ExtensionInfo.ExtensionType.FRAMEWORK);
    ExtensionInfo kept = addon("other.plugin", ExtensionInfo.ExtensionType.PLUGIN);
    write(storage.getInstallDir(updated), "old.jar", "1");
    write(storage.getInstallDir(kept), "kept.jar", "k");
    write(storage.getPendingInstallDir(updated), "new.jar", "2");
    write(storage.getPendingInstallDir(added), "framework.xml", "f");

    new ExtensionsSynchronizer(storage).processOperations();

    File updatedDir = storage.getInstallDir(updated);
    assertTrue(new File(updatedDir, "new.jar").isFile());
    assertFalse(new File(updatedDir, "old.jar").exists());
    assertTrue(new File(storage.getInstallDir(added), "framework.xml").isFile());
    assertTrue(new File(storage.getInstallDir(kept), "kept.jar").isFile());
    assertFalse(storage.getPendingInstallDir(updated).exists());
    assertEquals(2, storage.countByStatus(ExtensionInfo.ExtensionType.PLUGIN));
    assertEquals(1, storage.countByStatus(ExtensionInfo.ExtensionType.FRAMEWORK));
  }
}
