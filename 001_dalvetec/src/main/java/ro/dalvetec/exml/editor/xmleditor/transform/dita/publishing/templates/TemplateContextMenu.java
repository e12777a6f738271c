package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import java.util.List;

import javax.swing.JMenu;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list.TemplateContext;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The menu of the actions on a publishing template of the templates list.
 */
public class TemplateContextMenu extends JMenu {

  /**
   * Creates the menu of a template.
   *
   * @param templateItem The template.
   * @param context The context of the transformation the template is chosen for.
   * @param directories The folders the templates are looked for in.
   * @param templateSource Where the templates come from.
   * @param templateSettings The output the template is for.
   */
  public TemplateContextMenu(TemplateItem templateItem, TemplateContext context,
      List<TemplateDirectory> directories, TemplateSource templateSource,
      TemplateSettings templateSettings) {
    super(I18nSupport.getTranslator().getString("Template"));
    add(new ShowInExplorerAction(templateItem));
  }
}
