package ro.dalvetec.exml.workspace.api.standalone;

import ro.dalvetec.exml.workspace.api.PluginWorkspace;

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
}
