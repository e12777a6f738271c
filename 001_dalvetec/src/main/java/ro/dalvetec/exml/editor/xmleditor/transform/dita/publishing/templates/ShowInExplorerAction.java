package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import java.awt.event.ActionEvent;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.EditorAction;

/**
 * Reveals in the platform explorer the folder holding this template.
 */
public class ShowInExplorerAction extends EditorAction {
  /**
   * Translator for messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();


  /**
   * The template whose folder we will show in the system explorer.
   */
  private TemplateItem template;

  /**
   * Constructor.
   * 
   * @param template Template
   */
  public ShowInExplorerAction(TemplateItem template) {
    // The label is chosen once, here: Finder wording on macOS and explorer wording on every other
    // platform.
    super(PlatformDetector.isMacOS() ? messages.getString("Show_in_finder") : messages.getString("Show_in_explorer"));
    this.template = template;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Always acts on the template given at construction, not on the current list selection.
    TemplateUtil.showInExplorer(template);
  }
}
