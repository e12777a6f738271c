package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.EditorTreeState;
import ro.dalvetec.exml.editor.newfile.NewFileDialog;
import ro.dalvetec.exml.editor.newfile.TemplateChooserPanel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.template.EditorTemplateUtil;
import ro.dalvetec.template.RecentlyUsedEditorTemplates;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Dialog for selecting a template.
 */
@SuppressWarnings("serial")
public final class TemplateChooserDialog extends BaseDialog implements EditorTreeState {
  
  /**
   * The default index.
   */
  public static final int DEFAULT_INDEX = 0;
  
  /**
   * Instance.
   */
  private static TemplateChooserDialog instance = null;
  
  /**
   * Holds all the UI.
   */
  private TemplateChooserPanel panel = null;
  
  /**
   * The translation key
   */
  private static final String TITLE_KEY = "Choose_a_file_template";
  
  /**
   * Constructor
   */
  private TemplateChooserDialog(boolean modal, int buttons) {
    super(modal, buttons);
    setMinimumSize(new Dimension(500, 600));
    panel = new TemplateChooserPanel(null, null, this);
    setTitle(messages.getString(TITLE_KEY), TITLE_KEY);

    // The panel is shown inside this scroll wrapper, not added directly.
    Component scrollWrapper = panel.createScrollWrapper(42);
    getContentPane().add(scrollWrapper);

    panel.init();

    // Keeps OK enabled only while a template is selected.
    panel.getTemplatesTree().addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        getOkButton().setEnabled(getSelectedTemplate() != null);
      }
    });
    
    RecentlyUsedEditorTemplates lastOpenEditorTemplateStorage =
        (RecentlyUsedEditorTemplates) Options.getInstance().getObjectProperty(
            "recent.editor.templates");
    // The DITA template is preselected only when there is no recently-used list at all (null), not
    // when the list is empty.
    if (lastOpenEditorTemplateStorage.getRecentlyUsed() == null) {
      EditorTemplate ditaEditorTemplate = EditorTemplateUtil.findTemplate(42, "dita");
      selectTemplate(ditaEditorTemplate);
    }
  }

  /**
   * @return instance
   */
  public synchronized static TemplateChooserDialog getInstance() {
    // Lazy singleton. Access to it is synchronized together with setInstance.
    if (instance == null) {
      instance = new TemplateChooserDialog(true, 3);
    } 
    return instance;
  }

  /**
   * Get the selected template.
   * 
   * @return the selected template. Can be <code>null</code>. 
   */
  public EditorTemplate getSelectedTemplate() {
    return panel.getSelectedTemplate();
  }

  /**
   * Show or hide the dialog and on show refresh the templates.
   * {@inheritDoc}
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // The refresh must come first, because a modal dialog's setVisible(true) blocks until the
      // dialog closes.
      panel.refreshTemplates(0, NewFileDialog.CreationSource.NEW_FROM_DITAMAP);
    }
    super.setVisible(visible);
  }

  /**
   * @return The help page ID.
   */
  @Override
  public String getHelpPageID() {
   return "fast-create-topics";
  }

  /**
   * Override the call back because the Ok button may be disabled.
   * @see ro.dalvetec.exml.editor.EditorTreeState#clickOkButton()
   */
  @Override
  public void clickOkButton() {
    // Going through doClick keeps the button's enabled state in effect, so a disabled OK button
    // triggers nothing.
    getOkButton().doClick();
  }

  /**
   * Does no work.
   * {@inheritDoc}
   */
  @Override
  public void handleOk(boolean isReleased) {}

  /**
   * Selects a template
   *
   * @param template a dita template
   */
  public void selectTemplate(EditorTemplate template) {
    panel.getTemplatesTree().selectTemplate(template);
  }

  /**
   * Clears the filter of the Template
   */
  public void clearFilter(){
    // Clears only the filter text field.
    panel.getFilterPanel().getFilterField().setText("");
  }

  /**
   * @param instance the instance to set
   */
  public synchronized static void setInstance(TemplateChooserDialog instance) {
    // Passing null makes the next getInstance build a new dialog.
    TemplateChooserDialog.instance = instance;
  }
}
