package ro.dalvetec.exml.workspace.impl2;

import ro.dalvetec.exml.workspace.api.application.ApplicationType;
import ro.dalvetec.exml.workspace.api.license.LicenseInformationProvider;
import ro.dalvetec.exml.workspace.api.util.ColorTheme;

/**
 * The workspace utilities base.
 */
public class WorkspaceUtilitiesBase {
  /** The version. */
  private String version;
  /** The preferences directory. */
  private String preferencesDirectory;
  /** The user interface language. */
  private String userInterfaceLanguage;
  /** The license information provider. */
  private LicenseInformationProvider licenseInformationProvider;
  /** The version build id. */
  private String versionBuildID;
  /** The color theme. */
  private ColorTheme colorTheme;
  /** The application type. */
  private ApplicationType applicationType;

  /**
   * Get version.
   * @return The version.
   */
  public String getVersion() {
    return version;
  }

  /**
   * Get preferences directory.
   * @return The preferences directory.
   */
  public String getPreferencesDirectory() {
    return preferencesDirectory;
  }

  /**
   * Get user interface language.
   * @return The user interface language.
   */
  public String getUserInterfaceLanguage() {
    return userInterfaceLanguage;
  }

  /**
   * Get license information provider.
   * @return The license information provider.
   */
  public LicenseInformationProvider getLicenseInformationProvider() {
    return licenseInformationProvider;
  }

  /**
   * Get version build id.
   * @return The version build id.
   */
  public String getVersionBuildID() {
    return versionBuildID;
  }

  /**
   * Get color theme.
   * @return The color theme.
   */
  public ColorTheme getColorTheme() {
    return colorTheme;
  }

  /**
   * Get application type.
   * @return The application type.
   */
  public ApplicationType getApplicationType() {
    return applicationType;
  }
}
