package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.io.File;
import java.net.URL;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The convert action.
 */
public class ConvertAction {
  /** The format. */
  public Object format;

  /** The map controller. */
  public Object mapController;

  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The dita action context. */
  private DitaActionContext ditaActionContext;

  /** The xml editor. */
  private XmlEditor xmlEditor;

  /** The dita map editor manager. */
  private DitaMapEditorManager ditaMapEditorManager;

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public ConvertAction(DitaActionContext ditaActionContext, XmlEditor xmlEditor, DitaMapEditorManager ditaMapEditorManager, String text) {
    this.ditaActionContext = ditaActionContext;
    this.xmlEditor = xmlEditor;
    this.ditaMapEditorManager = ditaMapEditorManager;
    this.text = text;
  }

  /**
   * Constructor.
   */
  public ConvertAction() {
  }

  /**
   * Update enabled state.
   */
  protected void updateEnabledState() {
  }

  /**
   * Gets the options dialog.
   */
  protected ResourceDialog getOptionsDialog() {
    return null;
  }

  /**
   * Keep markdown file.
   */
  protected boolean keepMarkdownFile() {
    return false;
  }

  /**
   * Tells if new file allowed.
   */
  public boolean isNewFileAllowed() {
    return false;
  }

  /**
   * Process file.
   */
  protected void processFile(File sourceFile, File targetFile, String name, URL url1) {
  }

  /**
   * Gets the converted file.
   */
  public String getConvertedFile() {
    return text;
  }

  /**
   * Requires selection.
   */
  protected boolean requiresSelection() {
    return false;
  }

  /**
   * Tells if enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /** The enabled. */
  private boolean enabled;

  /**
   * Sets the enabled.
   */
  public void setEnabled(boolean flag) {
    this.enabled = flag;
  }
}
