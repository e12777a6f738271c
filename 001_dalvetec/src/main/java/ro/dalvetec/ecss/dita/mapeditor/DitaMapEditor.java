package ro.dalvetec.ecss.dita.mapeditor;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.ui.review.navigator.ReviewDocumentsNavigatorProvider;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.cache.MasterJoinUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.prettyprint.PrettyPrintAnalyser;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.watcher.FileChangeWatcher;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The dita map editor.
 */
public class DitaMapEditor extends XmlEditor {
  /** The main frame. */
  private MainFrame mainFrame;

  /** The dita maps manager. */
  private DitaMapsManager ditaMapsManager;

  /** The dita map editor manager. */
  private DitaMapEditorManager ditaMapEditorManager;

  /**
   * Constructor.
   */
  public DitaMapEditor(MainFrame mainFrame, DitaMapsManager ditaMapsManager, DitaMapEditorManager ditaMapEditorManager) {
    super((Frame) null, ditaMapEditorManager, (String) null, (EditorDescriptor2) null, (BreakPointCreator) null,
        (EditorPanelHost) null);
    this.mainFrame = mainFrame;
    this.ditaMapsManager = ditaMapsManager;
    this.ditaMapEditorManager = ditaMapEditorManager;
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
   * Create editor pages.
   */
  protected List<EditorPage> createEditorPages() {
    return null;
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
  public MapPage getDITAEditorPage() {
    for (EditorPage page : getPages()) {
      if (page instanceof MapPage) {
        return (MapPage) page;
      }
    }
    return null;
  }

  /**
   * Handle save before transform.
   */
  public void handleSaveBeforeTransform(boolean flag) {
  }

  /**
   * @return <code>true</code> when the maps of the DITA Maps Manager are saved after each
   *         modification (the "ditamap.manager.autosave.enable" option).
   */
  public boolean isAutosaveAfterEachModificationEnabled() {
    return Options.getInstance().getBooleanProperty("ditamap.manager.autosave.enable");
  }

  /** The show pages switch. */
  private boolean showPagesSwitch;

  /**
   * Sets the show pages switch.
   */
  public void setShowPagesSwitch(boolean flag) {
    this.showPagesSwitch = flag;
  }

  /**
   * Update references.
   */
  public void updateReferences(URL uRL) {
  }
}
