package ro.dalvetec.ui.application.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.Mockito;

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
   * The bundle description gives the applications and the options folder, the key file the key.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void bundleDescriptionIsRead() throws Exception {
    File dir = folder.getRoot();
    Files.write(new File(dir, LicenseChecker.BUNDLE_RESOURCE).toPath(),
        "applications=Editor, Author\noptionsDir=/tmp/opts\n".getBytes(StandardCharsets.ISO_8859_1));
    Files.write(new File(dir, LicenseChecker.KEY_RESOURCE).toPath(),
        " KEY-123 \n".getBytes(StandardCharsets.UTF_8));
    try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null)) {
      LicenseInfo info = LicenseChecker.readBundleInfo(loader);
      assertEquals("KEY-123", info.getLicenseKey());
      assertEquals("/tmp/opts", info.getOptionsDir());
      assertTrue(info.isIncluded(descriptor("Author")));
      assertFalse(info.isIncluded(descriptor("Developer")));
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
   * @param name The application name.
   * @return A descriptor with that name.
   */
  private static ApplicationMainFrameDescriptor descriptor(String name) {
    ApplicationMainFrameDescriptor descriptor = Mockito.mock(ApplicationMainFrameDescriptor.class);
    Mockito.when(descriptor.getApplicationName()).thenReturn(name);
    return descriptor;
  }
}
