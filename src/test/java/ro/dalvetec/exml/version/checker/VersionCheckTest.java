package ro.dalvetec.exml.version.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The check for new versions of the Help menu reads the released versions from the document the
 * setting names, a file of this machine.
 */
public class VersionCheckTest {

  /** The versions document and the builds file. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The setting is dropped.
   */
  @After
  public void tearDown() {
    System.clearProperty(CheckNewVersionAction.VERSIONS_URL_PROPERTY);
  }

  /**
   * Without the setting nothing is fetched; with it, a release of a newer major is shown with
   * the builds its file describes.
   */
  @Test
  public void readsTheVersionsTheSettingNames() throws Exception {
    assertNull(CheckNewVersionAction.getReleasesUrl());

    File builds = folder.newFile("builds.xml");
    Files.writeString(builds.toPath(), "<versions><builds majorReleaseDate='10/4/2016' currentVersion='999.1'"
        + " majorVersion='999'><build no='2999010100'><description platform='windows mac linux eclipse'"
        + " product='diff' importance='high'>Fixes</description></build></builds>"
        + "<whatisnewUrl>http://localhost/new</whatisnewUrl><downloadUrl>http://localhost/download</downloadUrl>"
        + "</versions>");
    File versions = folder.newFile("versions.xml");
    Files.writeString(versions.toPath(), "<versions><version number='999' build-file='"
        + builds.toURI() + "'/></versions>");
    System.setProperty(CheckNewVersionAction.VERSIONS_URL_PROPERTY, versions.toURI().toString());

    List<String> shown = new ArrayList<>();
    CheckerView view = new CheckerView() {
      @Override
      public void reset() {
        // Nothing shown yet.
      }

      @Override
      public void load(SiteVersionInfo info) {
        shown.add("load " + info.getCurrentVersion());
      }

      @Override
      public void showVersions(SiteVersionInfo info, VersionSource source, boolean fresh) {
        shown.add("versions " + info.getCurrentVersion());
      }

      @Override
      public void showUpdates(SiteVersionInfo info, VersionSource source, boolean fresh) {
        shown.add("updates " + info.getCurrentVersion());
      }

      @Override
      public void clear() {
        shown.add("clear");
      }

      @Override
      public void finish() {
        shown.add("finish");
      }
    };
    VersionCheckThread check = new VersionCheckThread(view, "Editor", CheckNewVersionAction.getReleasesUrl(), true);
    check.startAfter(0);
    check.join(20000);

    assertEquals(List.of("versions 999.1", "finish"), shown);
  }
}
