package ro.dalvetec.ecss.dita.mapeditor;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.cache.KeyScopeCache;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;

/**
 * The editor of a DITA map in the DITA Maps Manager: an XML editor whose one page
 * ({@link DitaMapPage}) shows the map as a tree. Its editor manager is the DITA Maps Manager; the
 * topics of the map open in the editor manager of the main editing area.
 */
public class DitaMapEditor extends XmlEditorAccess implements XmlEditorPanel, DITAMapEditor, MapEditorPageHost {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DitaMapEditor.class.getName());

  /** The ID of the map page. */
  public static final String MAP_PAGE_ID = "DITA_Maps_Manager";

  /** The main frame. */
  private MainFrame mainFrame;

  /** The dita maps manager. */
  private DitaMapsManager ditaMapsManager;

  /** The editor manager of the main editing area, where the topics of the map open. */
  private DitaMapEditorManager ditaMapEditorManager;

  /**
   * Constructor.
   *
   * @param mainFrame The main window, may be <code>null</code>.
   * @param ditaMapsManager The DITA Maps Manager, the editor manager of this editor.
   * @param ditaMapEditorManager The editor manager of the main editing area.
   */
  public DitaMapEditor(MainFrame mainFrame, DitaMapsManager ditaMapsManager, DitaMapEditorManager ditaMapEditorManager) {
    super((Frame) mainFrame, ditaMapsManager, "application/ditamap", null, null, null);
    this.mainFrame = mainFrame;
    this.ditaMapsManager = ditaMapsManager;
    this.ditaMapEditorManager = ditaMapEditorManager;
  }

  /**
   * The map is validated as the XML document it is, against the schemas its content names (its
   * DOCTYPE), as the XML editors validate theirs: the scanner of the maps' content type checks
   * nothing.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#getErrorScanner()
   */
  @Override
  public ErrorScanner getErrorScanner() {
    return ErrorScannerFactory.createErrorScanner("text/xml", createReader(), getEditorLocation());
  }

  /** The selected border. */
  private static boolean selectedBorder;

  /**
   * Sets the selected border.
   */
  protected void setSelectedBorder(boolean selected) {
    selectedBorder = selected;
  }

  /**
   * The page of the editor: the map tree.
   *
   * @return The map page.
   */
  @Override
  protected List<EditorPage> createEditorPages() {
    List<EditorPage> pages = new ArrayList<>();
    pages.add(new DitaMapPage(this, ditaMapEditorManager));
    return pages;
  }

  /**
   * @return The editor manager of the main editing area, where the topics of the map open.
   */
  public DitaMapEditorManager getMainEditorManager() {
    return ditaMapEditorManager;
  }

  /**
   * @return The DITA Maps Manager this editor is in.
   */
  public DitaMapsManager getDitaMapsManager() {
    return ditaMapsManager;
  }

  /**
   * Gathers the keys that the map of this editor defines, with the key scopes, copy-to mappings and
   * relationship tables of the maps it refers to.
   *
   * @return The key scope of the map; empty when the map cannot be loaded.
   */
  public KeyScopeData gatherKeys() {
    return MasterJoinUtil.gatherKeyScope(getEditorLocation(), null, new Stack<>(), false, null);
  }

  /**
   * The resources the map of this editor refers to, the map itself first.
   *
   * @param deep <code>true</code> to take the resources the referenced maps refer to too.
   * @param skipResourceChecks <code>true</code> to take the URLs without checking the references.
   * @return The URLs; empty when the map cannot be loaded.
   */
  public Collection<URL> getCurrentDITAMapReferencedURLs(boolean deep, boolean skipResourceChecks) {
    URL mapUrl = getEditorLocation();
    MapTreeModel treeModel = mapUrl != null ? MasterJoinUtil.gatherMapDocument(mapUrl) : null;
    if (treeModel == null) {
      return new ArrayList<>();
    }
    return new ArrayList<>(MapReferenceCollector.collectNodesByUrl(
        mapUrl, treeModel, null, deep, skipResourceChecks, false).keySet());
  }

  /**
   * The resources that the nodes selected in the map tree refer to.
   *
   * @param deep <code>true</code> to take the resources the referenced maps refer to too.
   * @param skipResourceChecks <code>true</code> to take the URLs without checking the references.
   * @return The URLs; none when the map page is not shown or nothing is selected.
   */
  public URL[] getCurrentDITAMapSelectedReferencedURLs(boolean deep, boolean skipResourceChecks) {
    MapPage page = getDITAEditorPage();
    DitaActionContext tree = page != null ? page.getMapTree() : null;
    AuthorNode[] selected = tree != null ? tree.getSelectedNodes(false) : null;
    if (selected == null || selected.length == 0) {
      return new URL[0];
    }
    return MapReferenceCollector.collectNodesByUrl(getEditorLocation(), tree.getTreeModel(),
        Arrays.asList(selected), deep, skipResourceChecks, false).keySet().toArray(new URL[0]);
  }

  /**
   * @return The page of this editor that shows the map tree, <code>null</code> when it has none.
   */
  @Override
  public MapPage getDITAEditorPage() {
    for (EditorPage page : getPages()) {
      if (page instanceof MapPage) {
        return (MapPage) page;
      }
    }
    return null;
  }

  /**
   * Saves the map before a transformation reads it, when it holds unsaved changes.
   *
   * @param askUser <code>true</code> to ask the user first; the map is saved only if the user
   *     agrees.
   */
  public void handleSaveBeforeTransform(boolean askUser) {
    if (isModified()) {
      if (askUser) {
        // Asks, and saves when the user agrees.
        saveBeforeClose(true);
      } else {
        save();
      }
    }
  }

  /**
   * @return <code>true</code> when the maps of the DITA Maps Manager are saved after each
   *         modification (the "ditamap.manager.autosave.enable" option).
   */
  public boolean isAutosaveAfterEachModificationEnabled() {
    return Options.getInstance().getBooleanProperty("ditamap.manager.autosave.enable");
  }

  /**
   * Reads the map again from its location, dropping the unsaved changes.
   *
   * @param keepModified <code>true</code> to keep the modified status of the editor.
   */
  @Override
  public void revert(boolean keepModified) {
    URL location = getEditorLocation();
    if (location != null) {
      try {
        reload(location, keepModified);
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * @return The CSS style sheets of the map's document type, <code>null</code> when none is
   *     detected.
   */
  @Override
  public CSSDescriptorPO[] getCSSDescriptors() {
    XmlEditorContext context = getEditorContext();
    return context != null ? context.getCSSDescriptors() : null;
  }

  /**
   * @return The type of the transformation scenarios of DITA maps.
   */
  @Override
  public String getDefaultScenarioType() {
    return "DITAMAP";
  }

  /**
   * Takes in a change of a resource the map may refer to (saved or replaced outside this map): the
   * key scopes built from it are dropped and the map nodes that refer to it are shown again.
   *
   * @param url The resource that changed.
   */
  public void updateReferences(URL url) {
    KeyScopeCache.getInstance().invalidateFor(url);
    MapPage page = getDITAEditorPage();
    DitaActionContext tree = page != null ? page.getMapTree() : null;
    if (tree != null && tree.getTreeModel() != null) {
      List<AuthorNode> referring = MapReferenceCollector.collectNodesByUrl(
          getEditorLocation(), tree.getTreeModel(), null, true, true, false).get(url);
      if (referring != null) {
        tree.refreshNodes(referring.toArray(new AuthorNode[0]));
      }
    }
  }
}
