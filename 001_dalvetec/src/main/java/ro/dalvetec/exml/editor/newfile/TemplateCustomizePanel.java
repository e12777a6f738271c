package ro.dalvetec.exml.editor.newfile;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.template.BuiltinEditorTemplate;
import ro.dalvetec.template.CustomizationPageIds;

/**
 * The page of the new file dialog where the content of a new file is customized, through the
 * customization page of its template (see {@link CustomizationPageIds}).
 */
public class TemplateCustomizePanel extends JPanel {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TemplateCustomizePanel.class.getName());

  /**
   * The key of the page in the dialog.
   */
  private final String panelId;

  /**
   * Gives the location of the new file.
   */
  private final SystemIdProvider targetProvider;

  /**
   * Gives the folder of the new file.
   */
  private final SystemIdProvider folderProvider;

  /**
   * The customization page of the template, <code>null</code> when it has none.
   */
  private EditorExtension extension;

  /**
   * The content generated with the options chosen, <code>null</code> before it is computed.
   */
  private String customizedContent;

  /**
   * Constructor.
   *
   * @param panelId The key of the page in the dialog.
   * @param operations The dialog.
   * @param targetProvider Gives the location of the new file.
   * @param folderProvider Gives the folder of the new file.
   */
  public TemplateCustomizePanel(String panelId, NewFileOperations operations, SystemIdProvider targetProvider,
      SystemIdProvider folderProvider) {
    super(new BorderLayout());
    this.panelId = panelId;
    this.targetProvider = targetProvider;
    this.folderProvider = folderProvider;
  }

  /**
   * @return The key of the page in the dialog.
   */
  public String getPanelId() {
    return panelId;
  }

  /**
   * Shows the customization page of a template.
   *
   * @param template The template, may be <code>null</code>.
   */
  public void setTemplate(EditorTemplate template) {
    removeAll();
    extension = null;
    customizedContent = null;
    if (template instanceof BuiltinEditorTemplate && ((BuiltinEditorTemplate) template).isCustomizable()) {
      String className = CustomizationPageIds.getCustomizationPageIds()
          .get(((BuiltinEditorTemplate) template).getCustomizePageID());
      if (className != null) {
        try {
          extension = (EditorExtension) Class.forName(className).getDeclaredConstructor().newInstance();
          extension.setPrimarySystemIdProvider(targetProvider);
          extension.setFallbackSystemIdProvider(folderProvider);
          add(extension.createOptionsPanel(), BorderLayout.CENTER);
          extension.onDialogShown();
        } catch (ReflectiveOperationException | ClassCastException e) {
          logger.error("Cannot create the customization page " + className + ": " + e.getMessage(), e);
          extension = null;
        }
      }
    }
    revalidate();
    repaint();
  }

  /**
   * Keeps the options chosen and generates the content of the new file with them.
   *
   * @throws TransformationException When the options cannot be used.
   */
  public void computeNewFile() throws TransformationException {
    if (extension != null && extension.isEnabled()) {
      extension.saveOptions();
      customizedContent = extension.generateInstance();
    }
  }

  /**
   * @return The content generated for the new file, <code>null</code> when the template was not
   * customized.
   */
  public String getCustomizedContent() {
    return customizedContent;
  }

  /**
   * The dialog was canceled: the customization is dropped.
   */
  public void onCancel() {
    if (extension != null) {
      extension.onDialogVisibilityChanged(false);
    }
    customizedContent = null;
  }

  /**
   * @return The identifier of the help page of the customization page shown.
   */
  public String getHelpPageID() {
    return extension != null ? extension.getHelpPageID() : null;
  }
}
