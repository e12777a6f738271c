package ro.dalvetec.exml;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.workspace.api.application.ApplicationType;

/**
 * How the running application is configured: which edition (Author, Developer, JSON, Diff), whether
 * it runs as a server, and which {@link ComponentsValidator} decides what it offers. Set once at
 * start by the launcher.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public final class EditorSettings {

  /**
   * The validator used when no provider restricts anything: every check allows.
   */
  private static final ComponentsValidator ALLOW_ALL = new ComponentsValidator() {
  };

  /**
   * Provides the validator of the edition, set by the launcher.
   */
  private static ComponentsValidatorProvider componentsValidatorProvider;

  /**
   * A validator provider that takes over for a while (when an embedded editor is built), or
   * <code>null</code>.
   */
  private static ComponentsValidatorProvider temporaryValidator;

  /**
   * Author edition.
   */
  private static boolean authorMode;
  /**
   * The simple mode of the Author edition.
   */
  private static boolean simpleMode;
  /**
   * Diff edition.
   */
  private static boolean diffMode;
  /**
   * Developer edition.
   */
  private static boolean developerMode;
  /**
   * JSON edition.
   */
  private static boolean jsonMode;
  /**
   * A standalone command line tool.
   */
  private static boolean standaloneMode;
  /**
   * Runs in a server (the web author), with no user interface.
   */
  private static boolean serverMode;

  /**
   * Static access only.
   */
  private EditorSettings() {
  }

  /**
   * @param provider Provides the validator of the edition.
   */
  public static void setComponentsValidatorProvider(ComponentsValidatorProvider provider) {
    componentsValidatorProvider = provider;
  }

  /**
   * @param provider A validator provider that takes over until it is set back to <code>null</code>.
   */
  public static void setValidator(ComponentsValidatorProvider provider) {
    temporaryValidator = provider;
  }

  /**
   * @return The validator that decides what the application offers now.
   */
  public static ComponentsValidator getComponentsValidator() {
    ComponentsValidator validator = null;
    if (temporaryValidator != null) {
      validator = temporaryValidator.getComponentsValidator();
    } else if (componentsValidatorProvider != null) {
      validator = componentsValidatorProvider.getComponentsValidator();
    }
    return validator != null ? validator : ALLOW_ALL;
  }

  /**
   * @return The validator that decides what the application offers now.
   */
  public static ComponentsValidator getInstance() {
    return getComponentsValidator();
  }

  /**
   * @return The validator that decides which actions may be used.
   */
  public static ComponentsValidator getActionManager() {
    return getComponentsValidator();
  }

  /**
   * @param author <code>true</code> for the Author edition.
   * @param simple <code>true</code> for its simple mode.
   */
  public static void setAuthorMode(boolean author, boolean simple) {
    authorMode = author;
    simpleMode = simple;
  }

  /**
   * @param diff <code>true</code> for the Diff edition.
   */
  public static void setDiffMode(boolean diff) {
    diffMode = diff;
  }

  /**
   * @param developer <code>true</code> for the Developer edition.
   */
  public static void setDeveloperMode(boolean developer) {
    developerMode = developer;
  }

  /**
   * @param json <code>true</code> for the JSON edition.
   */
  public static void setJsonMode(boolean json) {
    jsonMode = json;
  }

  /**
   * @param standalone <code>true</code> for a standalone command line tool.
   */
  public static void setStandaloneMode(boolean standalone) {
    standaloneMode = standalone;
  }

  /**
   * Configures the application to run in a server.
   *
   * @param server <code>true</code> to run in a server, with no user interface.
   */
  public static void configure(boolean server) {
    serverMode = server;
  }

  /**
   * @return The kind of application, from the mode it was started in: the web author in server
   *         mode, else the comparison tool, the author, the developer or the JSON editor, else
   *         the editor.
   */
  public static ApplicationType getApplicationType() {
    ApplicationType type;
    if (serverMode) {
      type = ApplicationType.WEB_AUTHOR;
    } else if (diffMode) {
      type = ApplicationType.DIFF;
    } else if (authorMode) {
      type = ApplicationType.AUTHOR;
    } else if (developerMode) {
      type = ApplicationType.DEVELOPER;
    } else if (jsonMode) {
      type = ApplicationType.JSON_EDITOR;
    } else {
      type = ApplicationType.EDITOR;
    }
    return type;
  }

  /**
   * @return <code>true</code> in a server.
   */
  public static boolean isServerMode() {
    return serverMode;
  }

  /**
   * @return <code>true</code> when running as the web application.
   */
  public static boolean isWebApp() {
    return serverMode;
  }

  /**
   * @return <code>true</code> when running as the web author.
   */
  public static boolean isWebAuthor() {
    return serverMode;
  }

  /**
   * @return <code>true</code> when running as the web author.
   */
  public static boolean isWebauthor() {
    return serverMode;
  }

  /**
   * @return <code>true</code> when editing happens in the web editor.
   */
  public static boolean isWebEditor() {
    return serverMode;
  }

  /**
   * @return <code>false</code>: this application is never hosted by the Eclipse workbench.
   */
  public static boolean isEclipsePlugin() {
    return false;
  }

  /**
   * Whether the editor runs as a component embedded in a host. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isEmbeddedComponent() {
    return false;
  }

  /**
   * @return <code>true</code> in the simple mode of the Author edition.
   */
  public static boolean isSimpleMode() {
    return simpleMode;
  }

  /**
   * Whether the user interface is simplified. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isSimplifiedUI() {
    return false;
  }

  /**
   * Whether plug-ins, options and views are restricted. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isRestricted() {
    return false;
  }

  /**
   * Whether validators and their grammars may be kept for reuse. No edition of this program turns
   * it off.
   *
   * @return <code>true</code>.
   */
  public static boolean isCachingAllowed() {
    return true;
  }

  /**
   * Whether the restricted mode applies. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isRestrictedMode() {
    return false;
  }

  /**
   * Whether an edition with a restricted feature set runs. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isRestrictedEdition() {
    return false;
  }

  /**
   * Whether the basic edition runs. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isBasicEdition() {
    return false;
  }

  /**
   * Whether a read-only edition runs. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isReadOnlyEdition() {
    return false;
  }

  /**
   * Whether the options may not be opened. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isOptionsAccessRestricted() {
    return false;
  }

  /**
   * Whether the options are hidden. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isOptionsHidden() {
    return false;
  }

  /**
   * Whether toolbars are hidden. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isToolbarHidden() {
    return false;
  }

  /**
   * Whether the options are shared between users. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isSharedOptionsEnabled() {
    return false;
  }

  /**
   * Whether review search is not offered. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isReviewSearchDisabled() {
    return false;
  }

  /**
   * Whether review tasks are not offered. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isReviewTasksDisabled() {
    return false;
  }

  /**
   * Whether the OpenAPI tester is not offered. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isOpenApiTesterDisabled() {
    return false;
  }

  /**
   * Whether the DITA perspective is left out. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isDitaPerspectiveExcluded() {
    return false;
  }

  /**
   * Whether the Author layouts are left out. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isAuthorLayoutExcluded() {
    return false;
  }

  /**
   * Whether schema caching is off. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isCachingDisabled() {
    return false;
  }

  /**
   * @return <code>false</code>: the licence check always runs.
   */
  public static boolean isLicenseCheckDisabled() {
    return false;
  }

  /**
   * @return <code>false</code>: the Saxon features are available.
   */
  public static boolean isSaxonFeatureDisabled() {
    return false;
  }

  /**
   * Whether the look and feel theme is not detected. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isThemeDetectionDisabled() {
    return false;
  }

  /**
   * Whether images ignore the theme colors. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean ignoresThemeColors() {
    return false;
  }

  /**
   * @return <code>true</code> when work runs on the calling thread, with no event thread (server).
   */
  public static boolean isSynchronousExecution() {
    return serverMode;
  }

  /**
   * Whether the visual editor lays out only what changed. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean isIncrementalLayoutEnabled() {
    return false;
  }

  /**
   * Whether web templates are listed first. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean showWebTemplatesFirst() {
    return false;
  }

  /**
   * Whether the licence client uses the default connection of the platform. No edition of this program sets it.
   *
   * @return <code>false</code>.
   */
  public static boolean getLicenseClientContext() {
    return false;
  }
}
