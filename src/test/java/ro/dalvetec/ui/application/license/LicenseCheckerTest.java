package ro.dalvetec.ui.application.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.Mockito;

import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.licensing.core.model.LicenseInfo;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;

/**
 * The {@link LicenseChecker} reads what the bundle covers from its resources.
 */
public class LicenseCheckerTest {

  /** Holds the resources. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A bundle description that names applications, with a key whose signature is made up: the
   * options folder and the key are read, but no application is included (only a verified key
   * grants applications).
   *
   * @throws Exception If it fails.
   */
  @Test
  public void bundleApplicationsNeedAVerifiedKey() throws Exception {
    File dir = folder.getRoot();
    Files.write(new File(dir, LicenseChecker.BUNDLE_RESOURCE).toPath(),
        "applications=Editor, Author\noptionsDir=/tmp/opts\n".getBytes(StandardCharsets.ISO_8859_1));
    String key = "Registration_Name=Ann\nCompany=Acme\nCategory=Enterprise\nComponent=Author\nVersion=26\n"
        + "Number_of_Licenses=1\nDate=03-01-2024\nMaintenance=36500\nSGN=00ff\n";
    Files.write(new File(dir, LicenseChecker.KEY_RESOURCE).toPath(), key.getBytes(StandardCharsets.UTF_8));
    try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null)) {
      LicenseInfo info = LicenseChecker.readBundleInfo(loader);
      assertTrue(info.getLicenseKey().contains("SGN=00ff"));
      assertEquals("/tmp/opts", info.getOptionsDir());
      assertFalse(info.isIncluded(descriptor("Author")));
      assertFalse(info.isIncluded(descriptor("Editor")));
    }
  }

  /**
   * Without resources the bundle covers nothing and has no key nor options folder.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void noResourcesMeansEmptyBundle() throws Exception {
    try (URLClassLoader loader = new URLClassLoader(new URL[0], null)) {
      LicenseInfo info = LicenseChecker.readBundleInfo(loader);
      assertNull(info.getLicenseKey());
      assertNull(info.getOptionsDir());
      assertFalse(info.isIncluded(descriptor("Editor")));
    }
  }

  /**
   * A licence verified by the check (here the test's own licence object, behind the check)
   * reaches the licence manager, which Help &gt; Check for new version asks; a key whose
   * signature does not verify leaves the manager empty.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void verifiedLicenceReachesTheManager() throws Exception {
    LicenseManager.getInstance().setLicenseInfo(null);
    String key = "Registration_Name=Ann\nCompany=Acme\nCategory=Enterprise\nComponent=Editor\nVersion=26\n"
        + "Number_of_Licenses=1\nDate=03-01-2024\nMaintenance=36500\nSGN=00ff\n";
    assertTrue(LicenseChecker.verifiedApplications(key).isEmpty());
    assertNull(LicenseManager.getInstance().getLicense());

    ro.dalvetec.license.LicenseInfo own = new ro.dalvetec.license.LicenseInfo("Ann", "Acme",
        ro.dalvetec.license.LicenseInfo.LicenseType.PERMANENT, 0, new Date(), new ArrayList<>(List.of("Editor")), "26",
        "Enterprise", 1);
    try {
      assertEquals(List.of("Editor"), LicenseChecker.grantedApplications(own));
      assertSame(own, LicenseManager.getInstance().getLicense());
    } finally {
      LicenseManager.getInstance().setLicenseInfo(null);
    }
  }

  /**
   * @param name The application name.
   * @return A descriptor with that name.
   */
  private static ApplicationMainFrameDescriptor descriptor(String name) {
    ApplicationMainFrameDescriptor descriptor = Mockito.mock(ApplicationMainFrameDescriptor.class);
    Mockito.when(descriptor.getApplicationName()).thenReturn(name);
    return descriptor;
  }
}
