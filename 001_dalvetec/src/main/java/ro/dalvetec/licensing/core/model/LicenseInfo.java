package ro.dalvetec.licensing.core.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;

/**
 * What the installed bundle covers: the applications it includes, the key it was installed
 * with and the folder where the applications of the bundle keep their options.
 */
public class LicenseInfo {

  /** The key the bundle was installed with. */
  private final String licenseKey;
  /** The names of the applications the bundle includes. */
  private final Set<String> applications;
  /** The default options folder of the bundle. */
  private final String optionsDir;

  /**
   * @param licenseKey The key the bundle was installed with.
   * @param applications The names of the applications the bundle includes.
   * @param optionsDir The default options folder of the bundle.
   */
  public LicenseInfo(String licenseKey, Collection<String> applications, String optionsDir) {
    this.licenseKey = licenseKey;
    this.applications = Collections.unmodifiableSet(new LinkedHashSet<>(applications));
    this.optionsDir = optionsDir;
  }

  /**
   * @param frameDescriptor The descriptor of an application.
   * @return <code>true</code> if the bundle includes the application.
   */
  public boolean isIncluded(ApplicationMainFrameDescriptor frameDescriptor) {
    return applications.contains(frameDescriptor.getApplicationName());
  }

  /**
   * @return The key the bundle was installed with.
   */
  public String getLicenseKey() {
    return licenseKey;
  }

  /**
   * @return The default options folder of the bundle.
   */
  public String getOptionsDir() {
    return optionsDir;
  }
}
