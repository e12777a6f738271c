package ro.dalvetec.exml.version.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.xml.parser.SecureDocumentBuilders;

/**
 * The check for new versions reads the builds the site publishes and finds those newer than the
 * installed one for the running product and platform.
 */
public class SiteVersionInfoTest {

  /** The site files. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Every platform, so the test runs the same on any system. */
  private static final String ALL_PLATFORMS = "windows mac linux eclipse";

  /**
   * @param xml The content of the builds file.
   * @return The site information read from it.
   * @throws Exception If the file cannot be written.
   */
  private SiteVersionInfo site(String xml) throws Exception {
    File file = tmp.newFile("builds.xml");
    Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    return new SiteVersionInfo(file.toURI().toString());
  }

  /**
   * Builds newer than the installed one that describe the product are reported; older ones and
   * those for other products are not.
   *
   * @throws Exception If the file cannot be written.
   */
  @Test
  public void newerBuildsOfTheProduct() throws Exception {
    // The site file is read with the secure parser settings; they need a parser that knows them.
    try {
      SecureDocumentBuilders.newSecureDocumentBuilder();
    } catch (ParserConfigurationException e) {
      Assume.assumeNoException(e);
    }
    SiteVersionInfo info = site("<versions><builds majorReleaseDate='10/4/2016' currentVersion='18.1'"
        + " majorVersion='18'>"
        + "<build no='2016100400'><description platform='" + ALL_PLATFORMS + "' product='diff'"
        + " importance='high'>Fixes</description></build>"
        + "<build no='2017010100'><description platform='" + ALL_PLATFORMS + "' product='diff'"
        + " importance='low'>More fixes</description></build>"
        + "<build no='2017020100'><description platform='" + ALL_PLATFORMS + "' product='other'"
        + " importance='low'>Not ours</description></build>"
        + "</builds><whatisnewUrl> http://localhost/new </whatisnewUrl>"
        + "<downloadUrl>http://localhost/download</downloadUrl></versions>");

    assertEquals("18.1", info.getCurrentVersion());
    assertEquals("http://localhost/new", info.getWhatIsNewUrl());
    Calendar date = new GregorianCalendar();
    date.setTime(info.getMajorReleaseDate());
    assertEquals(2016, date.get(Calendar.YEAR));
    assertEquals(Calendar.OCTOBER, date.get(Calendar.MONTH));
    assertEquals(4, date.get(Calendar.DAY_OF_MONTH));

    List<ReleaseVersion> newer = info.getNewerBuilds("Diff Files", "2016120100");
    assertEquals(1, newer.size());
    assertEquals("2017010100", newer.get(0).getVersion());
    assertFalse(info.isUpToDate("2016120100", "Diff Files"));
    assertTrue(info.isUpToDate("2017010100", "Diff Files"));
    assertTrue(info.hasMultipleBuilds());
  }

  /**
   * Version numbers compare part by part; a longer version ranks after its prefix.
   *
   * @throws Exception If a version cannot be read.
   */
  @Test
  public void versionNumbers() throws Exception {
    assertTrue(new VersionNumber("18.1").compareTo(new VersionNumber("18.0.1")) > 0);
    assertTrue(new VersionNumber("9.3").compareTo(new VersionNumber("10.0")) < 0);
    assertTrue(new VersionNumber("14.1").compareTo(new VersionNumber("14.1.0")) < 0);
    assertEquals("14.1.0", new VersionNumber("14.1").normalized().toString());
    assertEquals("18.0", new VersionNumber("18.0").normalized().toString());
  }
}
