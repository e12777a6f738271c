package ro.dalvetec.exml.project;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.azcheck.ui.spellcheck.ValidationModel;
import ro.dalvetec.exml.editor.EditorProjectSupport;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.newfile.NewFileRequest;
import ro.dalvetec.exml.editor.pagetext.formatandindent.Formatter;
import ro.dalvetec.exml.editor.EditorProjectHost;
import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;
import ro.dalvetec.exml.controllers.FindReplaceListener;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectChangeListener;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectRendererCustomizer;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.exml.project.resourcecache.core.ResourceCache;
import ro.dalvetec.ui.application.action.ContextAction;

/**
 * One contract for the project view that also serves as editor project support, node source,
 * customizer provider and editor project host.
 */
public interface ProjectView extends Project, EditorProjectSupport, ProjectNodeSource, ProjectCustomizerProvider, EditorProjectHost {
    /**
     * The URL collectors return iterators and take a progress tracker, so results are produced
     * while the tracker can report on the work.
     */
    Iterator<URL> collectUrlsFromElement(Element element, DropPosition position, boolean flag1, boolean flag2, ProgressTrackerInterface progressTracker);

    Iterator<URL> collectUrlsFromDirectory(File directory, DropPosition position, boolean flag, ProgressTrackerInterface progressTracker);

    List getProjectItems();

    void reloadProject();

    void selectRows(int startRow, int endRow);

    ProjectTreeModel getProjectTreeModel();

    boolean canMoveNode(Node node, Node target, boolean flag);

    List<Node> createNodesForFiles(List<File> files, TreePath parentPath);

    Object getSelectedObject();

    Object[] getSelectedObjects();

    void removeItems(TreePath[] paths);

    int getItemCount();

    List<Node> createNodesForUrls(URL[] urls, TreePath parentPath);

    void loadChildren(Node node);

    void updateStructure(boolean flag1, boolean flag2, SchemaAssociationInfo associationInfo);

    void refreshDisplay();

    void clearProject();

    Iterator<URL> collectAllUrls(ProgressTrackerInterface progressTracker);

    Iterator<URL> collectUrlsForScope(DropPosition position, ProgressTrackerInterface progressTracker);

    /**
     * The editing session of this view is returned under the name getProjectManager.
     */
    ProjectEditingSession getProjectManager();

    void setModified(boolean modified);

    void deleteItem(TreePath path);

    boolean renameItem(TreePath path, String newName);

    void addNode(Node node);

    void collapseAll();

    URL[] getItemUrls();

    File[] getItemFiles();

    void rebuildTree();

    File[] getSelectedFiles();

    boolean hasItem(String item);

    Iterator<URL> collectUrls(boolean flag, ProgressTrackerInterface progressTracker);

    Iterator<URL> collectSelectedUrls(boolean flag, ProgressTrackerInterface progressTracker);

    void addItemElement(Element element, String value1, String value2, String value3, boolean flag);

    void resetProject();

    void updateView();

    void setController(FindReplaceListener controller);

    void writeProjectElement(Element element);

    ProjectTree getProjectOptions();

    ContextAction getPopupMenuActions();

    void openUrl(URL url);

    FindReplaceListener getController();

    ValidationModel getValidationModel();

    Formatter getFormatter();

    void setFormatter(Formatter formatter);

    URL getProjectUrl();

    void setNodeRenderer(TreePath path, NewFileRequest request);

    boolean isProjectFile(File file);

    void setValidationModel(ValidationModel validationModel);

    void notifyChanges();

    void clearSelection();

    void setEditable(boolean editable);

    void fireProjectChanged();

    void replaceFileMapping(Set<XmlEditor> editors, File oldFile, File newFile);

    Set<XmlEditor> getEditorsForFile(File file);

    void setEditorsVisible(Set<XmlEditor> editors, boolean visible);

    boolean isLoaded();

    int countItems(TreePath[] paths, boolean flag);

    void collapseItems(TreePath[] paths);

    void setDropHandler(ProjectDropHandler dropHandler);

    void addFolder(File folder, boolean flag);

    void addUrls(Iterator<URL> urls, SchemaAssociationInfo associationInfo, boolean flag1, boolean flag2);

    String getProjectName();

    List<URL> getAllUrls();

    Element createProjectElement(Element element);

    void reorderItems(List<TreePath> paths, TreePath[] targetPaths);

    boolean hasEditors(Set<XmlEditor> editors);

    /**
     * Popup menu customizers, renderer customizers and change listeners come in add/remove pairs.
     * Whatever is added should be removed with the matching call.
     */
    void addPopupMenuCustomizer(ProjectPopupMenuCustomizer customizer);

    void removePopupMenuCustomizer(ProjectPopupMenuCustomizer customizer);

    void addFiles(File[] files);

    void removeFiles(File[] files);

    void addRendererCustomizer(ProjectRendererCustomizer customizer);

    void removeRendererCustomizer(ProjectRendererCustomizer customizer);

    void addProjectChangeListener(ProjectChangeListener listener);

    void removeProjectChangeListener(ProjectChangeListener listener);

    URL getBaseUrl();

    ResourceCache getResourceCache();

    /**
     * @return The URL of the first selected item, <code>null</code> if nothing is selected.
     */
    URL getSelectedUrl();

    /**
     * Adds a customizer of the contextual menu, under the name the workspace API uses.
     *
     * @param customizer The customizer.
     */
    default void addPopUpMenuCustomizer(ProjectPopupMenuCustomizer customizer) {
      addPopupMenuCustomizer(customizer);
    }

    /**
     * Removes a customizer of the contextual menu, under the name the workspace API uses.
     *
     * @param customizer The customizer.
     */
    default void removePopUpMenuCustomizer(ProjectPopupMenuCustomizer customizer) {
      removePopupMenuCustomizer(customizer);
    }

    /**
     * Refreshes the content of folders shown in the project.
     *
     * @param folders The folders.
     */
    void refreshFolders(File[] folders);

    /**
     * Refreshes the files shown in the project, those that the drop handler handles included.
     *
     * @param projectDropHandler The handler of the files dropped in the project.
     */
    void refreshResources(ProjectDropHandler projectDropHandler);

    /**
     * Adds links to folders in the root of the project.
     *
     * @param folders The folders.
     */
    void addLinksToFoldersInProjectRoot(File[] folders);

    /**
     * @return The URL of the project file, <code>null</code> if no project is loaded.
     */
    URL getCurrentProjectURL();

    /**
     * Loads a project in the view.
     *
     * @param projectFile The project file.
     */
    void loadProject(File projectFile);

    /**
     * @return The master files of the project, <code>null</code> if it has none.
     */
    List<URL> getMasterFiles();

    /**
     * The project that this view shows: its selected items are the view's selected objects.
     *
     * @return The selected objects of the view.
     */
    @Override
    default Object[] getSelectedItems() {
      return getSelectedObjects();
    }

    /**
     * The project's files, as the view collects them.
     *
     * @param recurse <code>true</code> to take the files inside the project's folders too.
     * @param progressTracker Told of the progress.
     * @return The URLs of the files of the project.
     */
    @Override
    default Iterator<URL> getProjectFiles(boolean recurse, ProgressTrackerInterface progressTracker) {
      return collectUrls(recurse, progressTracker);
    }

    /**
     * The files selected in the view, as the view collects them.
     *
     * @param recurse <code>true</code> to take the files inside the selected folders too.
     * @param progressTracker Told of the progress.
     * @return The URLs of the selected files.
     */
    @Override
    default Iterator<URL> getSelectedProjectFiles(boolean recurse, ProgressTrackerInterface progressTracker) {
      return collectSelectedUrls(recurse, progressTracker);
    }

    /**
     * The options of the project file are loaded together with the project in the view.
     *
     * @return Options loaded as long as the view has loaded its project.
     */
    @Override
    default ProjectOptions getOptions() {
      return this::isLoaded;
    }
}
