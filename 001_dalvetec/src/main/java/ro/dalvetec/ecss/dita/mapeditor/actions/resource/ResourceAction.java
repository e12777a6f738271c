package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.io.File;
import java.net.URL;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The resource action.
 */
public class ResourceAction {
  /** The dita map editor manager. */
  public Object ditaMapEditorManager;

  /** The map controller. */
  public DitaActionContext mapController;

  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The target file. */
  public Object targetFile;

  /** The update references. */
  public Object updateReferences;

  /** The xml editor. */
  public Object xmlEditor;

  /** The dita action context. */
  private DitaActionContext ditaActionContext;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public ResourceAction(DitaActionContext ditaActionContext, XmlEditor xmlEditor, DitaMapEditorManager ditaMapEditorManager, String text) {
    this.ditaActionContext = ditaActionContext;
    this.xmlEditor = xmlEditor;
    this.ditaMapEditorManager = ditaMapEditorManager;
    this.text = text;
  }

  /**
   * Constructor.
   */
  public ResourceAction() {
  }

  /**
   * Perform rename.
   */
  protected void performRename() {
  }

  /**
   * Process file.
   */
  protected void processFile(File oldFile, File newFile, String targetUrl1, URL resourceUrl) {
  }

  /**
   * Move resource.
   */
  public void moveResource(File file, URL uRL, URL uRL2, boolean flag, Object value, boolean flag2) {
  }
}
