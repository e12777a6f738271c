package ro.dalvetec.exml;

import java.io.File;
import java.net.URL;

import ro.dalvetec.exml.editor.ResourceManagerFactory;
import ro.dalvetec.exml.editor.component.Component2;
import ro.dalvetec.exml.editor.finders.SearchContext;
import ro.dalvetec.exml.editor.xmleditor.XMLEditor;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioTransformer;
import ro.dalvetec.exml.masterfiles.MasterFilesService;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.project.WorkspaceResourceProvider;

/**
 * Access to the views and choosers of the running editor.
 */
public interface IDEAccess {

  /**
   * @return The access of the running application.
   */
  static ApplicationContext getInstance() {
    return ApplicationContext.getInstance();
  }

  /**
   * @return Shows a page of the preferences.
   */
  PreferencePagePresenter getPreferencePagePresenter();

  /**
   * @param xmlEditor The editor, may be <code>null</code>.
   * @param type The scenario type: XML_CHEMISTRY, ANT, DITAMAP or XPROC.
   * @return The helper that builds scenarios of the type, or <code>null</code>.
   */
  ScenarioTransformer createTransformationHelper(XMLEditor xmlEditor, String type);

  /**
   * @param viewID The view key.
   * @param show <code>true</code> to bring it to front.
   */
  void showDockableView(String viewID, boolean show);

  /**
   * @param systemID The resource.
   * @param isHierarchyMode <code>true</code> for its hierarchy, <code>false</code> for its dependencies.
   * @param outline The outline of the resource, may be <code>null</code>.
   */
  void showHierarchyOrDependences(String systemID, boolean isHierarchyMode, String outline);

  /**
   * @param component The component.
   * @param relationships The kinds of dependencies to show.
   */
  void showComponentDependencies(Component2 component, ModuleType[] relationships);

  /**
   * @return Resolves documents, from the open editors first.
   */
  SearchContext getDocumentResourceFactory();

  /**
   * @return Creates the resource managers.
   */
  ResourceManagerFactory getResourceManagerFactory();

  /**
   * @return The resources of the workspace, or <code>null</code>.
   */
  WorkspaceResourceProvider getWorkspaceResourceProvider();

  /**
   * @param initialURL The URL to start from.
   * @return The chosen remote resource, or <code>null</code>.
   */
  URL doBrowseRemote(URL initialURL);

  /**
   * @param initialURL The URL to start from.
   * @param canAddResources <code>true</code> when new resources may be named.
   * @return The chosen remote resource, or <code>null</code>.
   */
  URL doBrowseRemote(URL initialURL, boolean canAddResources);

  /**
   * @return The chosen workspace resource, or <code>null</code>.
   */
  URL doBrowseForResource();

  /**
   * @return <code>true</code> when {@link #doBrowseForResource()} can be used.
   */
  boolean canChooseResource();

  /**
   * @return The master files support.
   */
  MasterFilesService getMasterFilesSupport();

  /**
   * Moves or copies a resource under version control.
   *
   * @param oldFile The resource.
   * @param newFile Its new place.
   * @param move <code>true</code> to move, <code>false</code> to copy.
   */
  void doMoveResource(File oldFile, File newFile, boolean move);

  /**
   * Stops offering a resource for opening, while it is being changed.
   *
   * @param url The resource.
   */
  void disableOpen(String url);

  /**
   * @param resourceToFind The text to find.
   * @param replace <code>true</code> to replace the current search.
   * @param show <code>true</code> to bring the view to front.
   */
  void showOpenFindResource(String resourceToFind, boolean replace, boolean show);
}
