package ro.dalvetec.exml.workspace.api.standalone;

import javax.swing.Action;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIConnectorsProvider;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIFunctionsProvider;
import ro.dalvetec.exml.workspace.api.options.ConfigurationOptionsProvider;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectController;

import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfoProvider;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import ro.dalvetec.diff.merge.api.MergeFilesException;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentException;
import ro.dalvetec.ecss.extensions.api.component.EditorComponentProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider;
import ro.dalvetec.exml.workspace.api.standalone.actions.ActionsProvider;
import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.proxy.ProxyDetailsProvider;

import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;

import java.io.Reader;
import java.net.URL;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * The standalone plugin workspace.
 */
public interface StandalonePluginWorkspace extends PluginWorkspace {
  /**
   * Show view.
   * @param viewID The view id.
   * @param bringToFront The bring to front.
   */
  void showView(String viewID, boolean bringToFront);

  /**
   * Is view available.
   * @param viewID The view id.
   * @return The view available.
   */
  boolean isViewAvailable(String viewID);

  /**
   * Open.
   * @param url The url.
   * @return The open.
   */
  boolean open(URL url);

  /**
   * Is placeholder editor: an editor of the area shown as a tab whose content is not loaded yet.
   * @param url The location of the document.
   * @param editingAreaType The editing area.
   * @return <code>true</code> if the editor of the document is such a placeholder.
   */
  boolean isPlaceholderEditor(URL url, int editingAreaType);



  /**
   * Get actions provider.
   */
  ActionsProvider getActionsProvider();

  /**
   * Open diff files application.
   */
  Object openDiffFilesApplication(URL url1, URL url2);

  /**
   * Create editor component provider.
   */
  EditorComponentProvider createEditorComponentProvider(String[] classPath, String customEditorClass) throws AuthorComponentException;

  /**
   * Create author preview component provider.
   */
  AuthorPreviewComponentProvider createAuthorPreviewComponentProvider();

  /**
   * Open merge application.
   */
  List<MergedFileState> openMergeApplication( File left, File ancestor, File right, Map<String, String> additionalOps) throws MergeFilesException;

  /**
   * Open preview dialog.
   */
  List<URL> openPreviewDialog(String dialogTitle, String htmlContent, LinkedHashMap<URL, URL> urlMapping);

  /**
   * Add menus and toolbars contributor customizer.
   */
  void addMenusAndToolbarsContributorCustomizer(MenusAndToolbarsContributorCustomizer customizer);

  /**
   * Remove menus and toolbars contributor customizer.
   */
  void removeMenusAndToolbarsContributorCustomizer(MenusAndToolbarsContributorCustomizer customizer);

  /**
   * Get proxy details provider.
   */
  ProxyDetailsProvider getProxyDetailsProvider();

  /**
   * Adds a provider of information about the targets of topic references.
   *
   * @param key The key the provider is registered under.
   * @param provider The provider.
   */
  void addTopicRefTargetInfoProvider(String key, TopicRefTargetInfoProvider provider);

  /**
   * @param viewID The ID of a view.
   */
  void hideView(String viewID);

  /**
   * @param viewID The ID of a view.
   * @return <code>true</code> if the view is showing.
   */
  boolean isViewShowing(String viewID);

  /**
   * @param toolbarID The ID of a toolbar.
   */
  void showToolbar(String toolbarID);

  /**
   * @param toolbarID The ID of a toolbar.
   */
  void hideToolbar(String toolbarID);

  /**
   * @param toolbarID The ID of a toolbar.
   * @return <code>true</code> if the toolbar is showing.
   */
  boolean isToolbarShowing(String toolbarID);

  /**
   * @return The controller of the project.
   */
  ProjectController getProjectManager();

  /**
   * Creates a provider of editor components for a framework.
   *
   * @param frameworkURLs The locations of the frameworks.
   * @param optionsURL The location of the options, may be <code>null</code>.
   * @param providerID The ID of the provider.
   * @return The provider.
   * @throws AuthorComponentException When the provider cannot be created.
   */
  EditorComponentProvider createEditorComponentProvider(String[] frameworkURLs, String optionsURL, String providerID)
      throws AuthorComponentException;

  /**
   * Compares three files.
   *
   * @param leftURL The left file.
   * @param rightURL The right file.
   * @param baseURL The common ancestor.
   * @return The comparison frame, or <code>null</code>.
   */
  Object openDiffFilesApplication(URL leftURL, URL rightURL, URL baseURL);

  /**
   * Compares two files.
   *
   * @param leftLabel The label of the left file.
   * @param leftURL The left file.
   * @param rightLabel The label of the right file.
   * @param rightURL The right file.
   * @return The comparison frame, or <code>null</code>.
   */
  Object openDiffFilesApplication(String leftLabel, URL leftURL, String rightLabel, URL rightURL);

  /**
   * Compares two files against their common ancestor.
   *
   * @param leftLabel The label of the left file.
   * @param leftURL The left file.
   * @param rightLabel The label of the right file.
   * @param rightURL The right file.
   * @param ancestorURL The common ancestor.
   * @param editAncestor <code>true</code> to edit the common ancestor.
   * @return The comparison frame, or <code>null</code>.
   */
  Object openDiffFilesApplication(String leftLabel, URL leftURL, String rightLabel, URL rightURL, URL ancestorURL,
      boolean editAncestor);

  /**
   * Merges a local and a remote file with their base.
   *
   * @param title The title.
   * @param baseLabel The label of the base file.
   * @param showBase <code>true</code> to show the base file.
   * @param localLabel The label of the local file.
   * @param baseURL The base file.
   * @param baseEditable <code>true</code> if the base file can be edited.
   * @param showBaseDifferences <code>true</code> to show the differences from the base.
   * @param remoteLabel The label of the remote file.
   * @param localURL The local file.
   * @param localEditable <code>true</code> if the local file can be edited.
   * @param localSaveEnabled <code>true</code> if the local file can be saved.
   * @param remoteURL The remote file.
   * @return <code>true</code> if the merge was done.
   */
  boolean openMergeApplication(String title, String baseLabel, boolean showBase, String localLabel, URL baseURL,
      boolean baseEditable, boolean showBaseDifferences, String remoteLabel, URL localURL, boolean localEditable,
      boolean localSaveEnabled, URL remoteURL);

  /**
   * Shows files for preview in a dialog.
   *
   * @param dialogTitle The title.
   * @param firstLabel The label of the first tab.
   * @param secondLabel The label of the second tab.
   * @param thirdLabel The label of the third tab.
   * @param content The content, or its location.
   * @param urlMapping The files shown, each with its original.
   * @return The files accepted.
   */
  List<URL> openPreviewDialog(String dialogTitle, String firstLabel, String secondLabel, String thirdLabel,
      String content, LinkedHashMap<URL, URL> urlMapping);

  /**
   * @param action An action of the application.
   * @return Its ID.
   */
  String getOxygenActionID(Action action);

  /**
   * @param key The fixed MathFlow licence key of the composer.
   */
  void setMathFlowFixedLicenseKeyForComposer(String key);

  /**
   * @param key The fixed MathFlow licence key of the editor.
   */
  void setMathFlowFixedLicenseKeyForEditor(String key);

  /**
   * @param licenseFile The MathFlow licence file.
   */
  void setMathFlowFixedLicenseFile(File licenseFile);

  /**
   * @param mathFlowInstallationFolder The MathFlow installation folder.
   */
  void setMathFlowInstallationFolder(File mathFlowInstallationFolder);

  /**
   * @return The messages of the plugins.
   */
  PluginResourceBundle getResourceBundle();

  /**
   * @return The name of the application.
   */
  String getApplicationName();

  /**
   * @param extensionType The type of the extension.
   * @param extension The extension.
   */
  void addPluginExtension(String extensionType, PluginExtension extension);

  /**
   * @return The provider of the AI functions added by plugins.
   */
  ExternalAIFunctionsProvider getExternalAIFunctionsProvider();

  /**
   * @return The provider of the AI connectors added by plugins.
   */
  ExternalAIConnectorsProvider getExternalAIConnectorsProvider();

  /**
   * @return The provider of the AI actions added by plugins.
   */
  ExternalAIActionsProvider getExternalAIActionsProvider();

  /**
   * @return The provider of the configuration options.
   */
  ConfigurationOptionsProvider getConfigurationOptionsProvider();
}
