package ro.dalvetec.exml.editor.finders.actions;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.hyperlink.DeclarationSearchHyperlink;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Goes to the declaration of the component referred at the caret of a text page, as its
 * declaration hyperlink does.
 */
public class GoToDefinitionAction extends ToolbarAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(GoToDefinitionAction.class.getName());

  /**
   * The page.
   */
  private final XmlEditorBase page;

  /**
   * Gives the modules whose components are found.
   */
  private final XmlTextEditorPage modulesPage;

  /**
   * Constructor.
   *
   * @param page The page.
   * @param modulesPage Gives the modules whose components are found.
   */
  public GoToDefinitionAction(XmlEditorBase page, XmlTextEditorPage modulesPage) {
    super(I18nSupport.getTranslator(), "Go_to_definition",
        Icons.getIcon("/images/ShowDefinition24.png"), Icons.getIcon("/images/ShowDefinition16.png"),
        "Schema");
    this.page = page;
    this.modulesPage = modulesPage;
  }

  /**
   * Searches the declaration of the component referred at the caret and goes to it.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    int caret = page.getPage().getActiveComponent().getCaretPosition();
    DocumentTypeProvider documentTypeProvider = page.getParentEditor().getDocumentTypeProvider();
    SchemaManager schemaManager =
        documentTypeProvider != null ? documentTypeProvider.getSchemaManager() : null;
    ComponentMatcher reference = null;
    try {
      reference = ComponentRegistry.forModules(modulesPage.getModuleTypes()).findComponent(
          page.getHighlightDocument(), schemaManager, caret, page.getSystemId(),
          FinderSettings.ScanMode.USED_FROM_DECLARATIONS);
    } catch (CannotRecognizeIDException ex) {
      logger.debug(ex.getMessage(), ex);
    }
    int[] range = null;
    try {
      range = reference != null && reference.getPositionInfo() != null
          ? page.getComponentRange(page.getHighlightDocument(), reference.getPositionInfo()) : null;
    } catch (BadLocationException ex) {
      logger.debug(ex.getMessage(), ex);
    }
    if (range == null || reference.isBuiltIn()) {
      ApplicationContext.getInstance().showErrorMessage(
          I18nSupport.getTranslator().getString("No_definition_found"));
      return;
    }
    new DeclarationSearchHyperlink(new int[] {range[0], range[1] - range[0]}, page, reference,
        modulesPage.getModuleTypes()).open();
  }
}
