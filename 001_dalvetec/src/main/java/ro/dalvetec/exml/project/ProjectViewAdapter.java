package ro.dalvetec.exml.project;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.azcheck.ui.spellcheck.ValidationModel;
import ro.dalvetec.exml.controllers.FindReplaceListener;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.newfile.NewFileRequest;
import ro.dalvetec.exml.editor.pagetext.formatandindent.Formatter;
import ro.dalvetec.exml.project.resourcecache.core.ResourceCache;
import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectChangeListener;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectRendererCustomizer;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.ui.action.ActionSupport;
import ro.dalvetec.ui.application.action.ContextAction;

/**
 * A project view that shows no project: each member does nothing and answers as for an empty,
 * unloaded project. Views override what they show; the project manager of the main window hands
 * one on while no project panel is built.
 */
public class ProjectViewAdapter implements ProjectView {

  /**
   * @return No URLs: the view shows no project.
   */
  @Override
  public Iterator<URL> collectUrlsFromElement(Element element, DropPosition position, boolean recurse, boolean unusedOption, ProgressTrackerInterface progressTracker) {
    return Collections.emptyIterator();
  }

  /**
   * @return No URLs: the view shows no project.
   */
  @Override
  public Iterator<URL> collectUrlsFromDirectory(File directory, DropPosition position, boolean recurse, ProgressTrackerInterface progressTracker) {
    return Collections.emptyIterator();
  }

  /**
   * @return An empty list: the view shows no project.
   */
  @Override
  public List getProjectItems() {
    return Collections.emptyList();
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void reloadProject() {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void selectRows(int startRow, int endRow) {
    // Nothing to do.
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public ProjectTreeModel getProjectTreeModel() {
    return null;
  }

  /**
   * @return <code>false</code>: the view shows no project.
   */
  @Override
  public boolean canMoveNode(Node node, Node target, boolean move) {
    return false;
  }

  /**
   * @return An empty list: the view shows no project.
   */
  @Override
  public List<Node> createNodesForFiles(List<File> files, TreePath parentPath) {
    return Collections.emptyList();
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public Object getSelectedObject() {
    return null;
  }

  /**
   * @return An empty array: the view shows no project.
   */
  @Override
  public Object[] getSelectedObjects() {
    return new Object[0];
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void removeItems(TreePath[] paths) {
    // Nothing to do.
  }

  /**
   * @return 0: the view shows no project.
   */
  @Override
  public int getItemCount() {
    return 0;
  }

  /**
   * @return An empty list: the view shows no project.
   */
  @Override
  public List<Node> createNodesForUrls(URL[] urls, TreePath parentPath) {
    return Collections.emptyList();
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void loadChildren(Node node) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void updateStructure(boolean unusedOption1, boolean unusedOption2, SchemaAssociationInfo associationInfo) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void refreshDisplay() {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void clearProject() {
    // Nothing to do.
  }

  /**
   * @return No URLs: the view shows no project.
   */
  @Override
  public Iterator<URL> collectAllUrls(ProgressTrackerInterface progressTracker) {
    return Collections.emptyIterator();
  }

  /**
   * @return No URLs: the view shows no project.
   */
  @Override
  public Iterator<URL> collectUrlsForScope(DropPosition position, ProgressTrackerInterface progressTracker) {
    return Collections.emptyIterator();
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public ProjectEditingSession getProjectManager() {
    return null;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void setModified(boolean modified) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void deleteItem(TreePath path) {
    // Nothing to do.
  }

  /**
   * @return <code>false</code>: the view shows no project.
   */
  @Override
  public boolean renameItem(TreePath path, String newName) {
    return false;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addNode(Node node) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void collapseAll() {
    // Nothing to do.
  }

  /**
   * @return An empty array: the view shows no project.
   */
  @Override
  public URL[] getItemUrls() {
    return new URL[0];
  }

  /**
   * @return An empty array: the view shows no project.
   */
  @Override
  public File[] getItemFiles() {
    return new File[0];
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void rebuildTree() {
    // Nothing to do.
  }

  /**
   * @return An empty array: the view shows no project.
   */
  @Override
  public File[] getSelectedFiles() {
    return new File[0];
  }

  /**
   * @return <code>false</code>: the view shows no project.
   */
  @Override
  public boolean hasItem(String item) {
    return false;
  }

  /**
   * @return No URLs: the view shows no project.
   */
  @Override
  public Iterator<URL> collectUrls(boolean recurse, ProgressTrackerInterface progressTracker) {
    return Collections.emptyIterator();
  }

  /**
   * @return No URLs: the view shows no project.
   */
  @Override
  public Iterator<URL> collectSelectedUrls(boolean recurse, ProgressTrackerInterface progressTracker) {
    return Collections.emptyIterator();
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addItemElement(Element element, String itemKind, String name, String location, boolean select) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void resetProject() {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void updateView() {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void setController(FindReplaceListener controller) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void writeProjectElement(Element element) {
    // Nothing to do.
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public ProjectTree getProjectOptions() {
    return null;
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public ContextAction getPopupMenuActions() {
    return null;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void openUrl(URL url) {
    // Nothing to do.
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public FindReplaceListener getController() {
    return null;
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public ValidationModel getValidationModel() {
    return null;
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public Formatter getFormatter() {
    return null;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void setFormatter(Formatter formatter) {
    // Nothing to do.
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public URL getProjectUrl() {
    return null;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void setNodeRenderer(TreePath path, NewFileRequest request) {
    // Nothing to do.
  }

  /**
   * @return <code>false</code>: the view shows no project.
   */
  @Override
  public boolean isProjectFile(File file) {
    return false;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void setValidationModel(ValidationModel validationModel) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void notifyChanges() {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void clearSelection() {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void setEditable(boolean editable) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void fireProjectChanged() {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void replaceFileMapping(Set<XmlEditor> editors, File oldFile, File newFile) {
    // Nothing to do.
  }

  /**
   * @return An empty set: the view shows no project.
   */
  @Override
  public Set<XmlEditor> getEditorsForFile(File file) {
    return Collections.emptySet();
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void setEditorsVisible(Set<XmlEditor> editors, boolean visible) {
    // Nothing to do.
  }

  /**
   * @return <code>false</code>: the view shows no project.
   */
  @Override
  public boolean isLoaded() {
    return false;
  }

  /**
   * @return 0: the view shows no project.
   */
  @Override
  public int countItems(TreePath[] paths, boolean recurse) {
    return 0;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void collapseItems(TreePath[] paths) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void setDropHandler(ProjectDropHandler dropHandler) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addFolder(File folder, boolean linked) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addUrls(Iterator<URL> urls, SchemaAssociationInfo associationInfo, boolean select, boolean unusedOption) {
    // Nothing to do.
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public String getProjectName() {
    return null;
  }

  /**
   * @return An empty list: the view shows no project.
   */
  @Override
  public List<URL> getAllUrls() {
    return Collections.emptyList();
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public Element createProjectElement(Element element) {
    return null;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void reorderItems(List<TreePath> paths, TreePath[] targetPaths) {
    // Nothing to do.
  }

  /**
   * @return <code>false</code>: the view shows no project.
   */
  @Override
  public boolean hasEditors(Set<XmlEditor> editors) {
    return false;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addPopupMenuCustomizer(ProjectPopupMenuCustomizer customizer) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void removePopupMenuCustomizer(ProjectPopupMenuCustomizer customizer) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addFiles(File[] files) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void removeFiles(File[] files) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addRendererCustomizer(ProjectRendererCustomizer customizer) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void removeRendererCustomizer(ProjectRendererCustomizer customizer) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addProjectChangeListener(ProjectChangeListener listener) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void removeProjectChangeListener(ProjectChangeListener listener) {
    // Nothing to do.
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public URL getBaseUrl() {
    return null;
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public ResourceCache getResourceCache() {
    return null;
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public URL getSelectedUrl() {
    return null;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void refreshFolders(File[] folders) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void refreshResources(ProjectDropHandler projectDropHandler) {
    // Nothing to do.
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void addLinksToFoldersInProjectRoot(File[] folders) {
    // Nothing to do.
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public URL getCurrentProjectURL() {
    return null;
  }

  /**
   * Does nothing: the view shows no project.
   */
  @Override
  public void loadProject(File projectFile) {
    // Nothing to do.
  }

  /**
   * @return An empty list: the view shows no project.
   */
  @Override
  public List<URL> getMasterFiles() {
    return Collections.emptyList();
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public AbstractAction getAction(String menuID, String menuItemID) {
    return null;
  }

  /**
   * @return <code>null</code>: the view shows no project.
   */
  @Override
  public ActionSupport getActionSupport() {
    return null;
  }

  /**
   * @return An empty list: the view shows no project.
   */
  @Override
  public List<ProjectRendererCustomizer> getRendererCustomizers() {
    return Collections.emptyList();
  }

  /**
   * @return <code>null</code>: the view shows no project, so no resources of it are indexed.
   */
  @Override
  public ro.dalvetec.exml.project.resourcecache.index.ResourceIndex getResourceIndex() {
    return null;
  }
}
