package ro.dalvetec.exml.masterfiles;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Main files support: the main files that reach a module through inclusions are found for it.
 */
public class MasterFilesManagerTest {
  /** Holds the stylesheets. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A stylesheet included by a main stylesheet has that main file; the main file is listed.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void findsTheMainFileOfAnIncludedModule() throws Exception {
    File module = folder.newFile("module.xsl");
    Files.writeString(module.toPath(), "<xsl:stylesheet version='2.0' "
        + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template name='t'/></xsl:stylesheet>");
    File main = folder.newFile("main.xsl");
    Files.writeString(main.toPath(), "<xsl:stylesheet version='2.0' "
        + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:include href='module.xsl'/></xsl:stylesheet>");
    URL mainUrl = main.toURI().toURL();

    MasterFilesManager manager = new MasterFilesManager(folder.getRoot().toURI().toString(),
        new MasterFilesListener() {
          @Override
          public void refreshMatching(String systemId, Set<String> urls) {
            // Not needed here.
          }

          @Override
          public void refreshSystemIds(List<String> modifiedSystemIds) {
            // Not needed here.
          }

          @Override
          public void notifyListeners() {
            // Not needed here.
          }
        });
    manager.setMasterFiles(Collections.singletonList(mainUrl));
    // The graph is built by the manager's own thread.
    long end = System.currentTimeMillis() + 20000;
    while (manager.isUpdating() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    ModuleMasterFiles found =
        manager.resolveMasterFile(module.toURI().toURL(), null, "text/xsl", false);

    assertEquals(Collections.singletonList(mainUrl), found.getFiles());
    assertEquals(Collections.singletonList(mainUrl.toString()), manager.getAllMasterFiles());
  }
}
