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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.prettyprint.PrettyPrintAnalyser;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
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
   * Gather keys.
   */
  public KeyScopeData gatherKeys() {
    return null;
  }

  /**
   * Gets the current dita map referenced ur ls.
   */
  public Collection<URL> getCurrentDITAMapReferencedURLs(boolean flag, boolean flag2) {
    return null;
  }

  /**
   * Gets the current dita map selected referenced ur ls.
   */
  public URL[] getCurrentDITAMapSelectedReferencedURLs(boolean flag, boolean flag2) {
    return null;
  }

  /**
   * Gets the dita editor page.
   */
  public MapPage getDITAEditorPage() {
    return null;
  }

  /**
   * Handle save before transform.
   */
  public void handleSaveBeforeTransform(boolean flag) {
  }

  /**
   * Tells if autosave after each modification enabled.
   */
  public boolean isAutosaveAfterEachModificationEnabled() {
    return false;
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
