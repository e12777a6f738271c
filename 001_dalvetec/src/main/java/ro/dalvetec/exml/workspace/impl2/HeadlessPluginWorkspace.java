/*
 * Gives the abstract workspace a headless form with no user interface. Every view and toolbar
 * query reports false, and the show and hide calls do nothing. Every factory, provider and diff or
 * merge opener returns null or false. Editor access, options, listener registries and resolvers
 * still come from the base class. Because getProjectManager returns null, the inherited
 * refreshInProject does nothing here.
 */
package ro.dalvetec.exml.workspace.impl2;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.diff.merge.api.MergeFilesException;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.ecss.extensions.api.component.AuthorComponentException;
import ro.dalvetec.ecss.extensions.api.component.EditorComponentProvider;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.workspace.api.componentscollector.IComponentsProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider;
import ro.dalvetec.exml.workspace.api.results.ResultsManager;
import ro.dalvetec.exml.workspace.api.standalone.actions.ActionsProvider;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectController;

/**
 * Standalone plugin workspace implementation
 */
public class HeadlessPluginWorkspace extends AbstractStandalonePluginWorkspace {

  /**
   * Constructor.
   * @param project The project controller.
   * @param customizers The customizers registry.
   */
  public HeadlessPluginWorkspace(ProjectEditingSession project, CustomizerRegistry customizers) {
    // Both arguments pass through unchanged; the base constructor wires the listener registries
    // and the options storage.
    super(project, customizers);
  }

  @Override
  public boolean isViewAvailable(String viewID) {
    return false;
  }

  @Override
  public void showView(String viewID, boolean requestFocus) {
  }

  @Override
  public void hideView(String viewID) {
  }

  @Override
  public boolean isViewShowing(String viewID) {
    return false;
  }

  @Override
  public void hideToolbar(String toolbarID) {
  }

  @Override
  public void showToolbar(String toolbarID) {
  }

  @Override
  public boolean isToolbarShowing(String toolbarID) {
    return false;
  }

  @Override
  public ActionsProvider getActionsProvider() {
    // Callers get null rather than an empty provider.
    return null;
  }

  @Override
  public EditorComponentProvider createEditorComponentProvider(String[] frameworkURLs, String optionsURL) throws
      AuthorComponentException {
    // The declared AuthorComponentException is never thrown; null is returned for any arguments.
    return null;
  }

  @Override
  public EditorComponentProvider createEditorComponentProvider(String[] frameworkURLs, String optionsURL, String providerID)
      throws AuthorComponentException {
    return null;
  }

  @Override
  public AuthorPreviewComponentProvider createAuthorPreviewComponentProvider() {
    return null;
  }

  @Override
  public ProjectController getProjectManager() {
    return null;
  }

  @Override
  public ResultsManager getResultsManager() {
    return null;
  }

  @Override
  public Object openDiffFilesApplication(URL filename1, URL filename2) {
    // No comparison is opened, so there is no result object to return.
    return null;
  }

  @Override
  public Object openDiffFilesApplication(String leftLabel, URL leftURL, String rightLabel, URL rightURL) {
    return null;
  }

  @Override
  public boolean openMergeApplication(String title,
      String baseLabel,
      boolean showBase,
      String localLabel,
      URL baseURL,
      boolean baseEditable,
      boolean showBaseDifferences,
      String remoteLabel,
      URL localURL,
      boolean localEditable,
      boolean localSaveEnabled,
      URL remoteURL) {
    // False reports that no merge application was opened.
    return false;
  }

  @Override
  public Object openDiffFilesApplication(URL leftURL,
      URL rightURL,
      URL baseURL) {
    return null;
  }


  @Override
  public Object openDiffFilesApplication(String s1,
      URL leftURL,
      String s2,
      URL rightURL,
      URL commonAncestorURL,
      boolean editCommon) {
    return null;
  }

  @Override
  public List<MergedFileState> openMergeApplication(File leftFile,
      File rightFile,
      File ancestorFile,
      Map<String,
          String> resultFileNamesAndURLs) throws MergeFilesException {
    // Returns null rather than an empty list, and the declared MergeFilesException is never
    // thrown.
    return null;
  }

  @Override
  public IComponentsProvider getComponentsProvider() {
    return null;
  }

  @Override
  public List<URL> openPreviewDialog(String dialogTitle,
      String htmlContent,
      LinkedHashMap<URL, URL> urlMapping) {
    // No dialog is shown; null is returned instead of a list of URLs.
    return null;
  }

  @Override
  public List<URL> openPreviewDialog(String dialogTitle,
      String firstLabel,
      String secondLabel,
      String thirdLabel,
      String content,
      LinkedHashMap<URL, URL> urlMapping) {
    return null;
  }
}
