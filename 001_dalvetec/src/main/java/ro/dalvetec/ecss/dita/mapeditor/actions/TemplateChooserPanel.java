package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.Component;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The template chooser panel.
 */
public class TemplateChooserPanel {
  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /** The template chooser dialog. */
  private TemplateChooserDialog templateChooserDialog;

  /**
   * Constructor.
   */
  public TemplateChooserPanel(Object value, Object value2, TemplateChooserDialog templateChooserDialog) {
    this.value = value;
    this.value2 = value2;
    this.templateChooserDialog = templateChooserDialog;
  }

  /**
   * Create scroll wrapper.
   */
  public Component createScrollWrapper(int value) {
    return null;
  }

  /**
   * Gets the filter panel.
   */
  public Object getFilterPanel() {
    return null;
  }

  /**
   * Gets the selected template.
   */
  public EditorTemplate getSelectedTemplate() {
    return null;
  }

  /**
   * Gets the templates tree.
   */
  public DitaActionContext getTemplatesTree() {
    return null;
  }

  /**
   * Init.
   */
  public void init() {
  }
}
