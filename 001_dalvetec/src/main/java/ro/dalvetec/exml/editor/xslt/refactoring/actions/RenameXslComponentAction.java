package ro.dalvetec.exml.editor.xslt.refactoring.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.ReferenceSearchFactory;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.components.ResourceComponent;
import ro.dalvetec.exml.editor.finders.FinderException;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.SearchFinder;
import ro.dalvetec.exml.editor.finders.actions.RenameComponentAction;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The XSLT refactoring action "Rename_component" of a stylesheet page: renames a component (a
 * named template, a variable or parameter, a mode, a key...), the one at the caret or the one the
 * quick assist gives, in its declaration and its references in the stylesheet, as one undoable
 * edit.
 */
public class RenameXslComponentAction extends ToolbarAction implements RenameComponentAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(RenameXslComponentAction.class.getName());

  /**
   * The page of the stylesheet.
   */
  private final XmlTextEditorPage page;

  /**
   * Constructor.
   *
   * @param page The page of the stylesheet.
   */
  public RenameXslComponentAction(XmlTextEditorPage page) {
    super(I18nSupport.getTranslator(), "Rename_component", "Refactoring");
    this.page = page;
  }

  /**
   * Renames the component at the caret.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    DocumentTypeProvider documentTypeProvider = page.getParentEditor().getDocumentTypeProvider();
    SchemaManager schemaManager =
        documentTypeProvider != null ? documentTypeProvider.getSchemaManager() : null;
    try {
      ComponentMatcher component = ComponentRegistry.forModules(page.getModuleTypes()).findComponent(
          page.getHighlightDocument(), schemaManager,
          page.getPage().getActiveComponent().getCaretPosition(), page.getSystemId(),
          FinderSettings.ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE);
      if (component != null) {
        renameComponent(component);
      }
    } catch (CannotRecognizeIDException ex) {
      logger.debug(ex.getMessage(), ex);
    }
  }

  /**
   * Asks the new name of the component and gives it to its declaration and references in the
   * stylesheet.
   *
   * @see ro.dalvetec.exml.editor.finders.actions.RenameComponentAction#renameComponent(ro.dalvetec.exml.editor.components.ResourceComponent)
   */
  @Override
  public void renameComponent(ResourceComponent component) {
    List<int[]> occurrences = findOccurrences(component);
    if (occurrences.isEmpty()) {
      return;
    }
    JTextComponent text = page.getPage().getActiveComponent();
    Object newName = JOptionPane.showInputDialog(text, getName() + ":", getName(),
        JOptionPane.PLAIN_MESSAGE, null, null, component.getName());
    if (newName != null && !newName.toString().trim().isEmpty()
        && !newName.toString().equals(component.getName())) {
      Document doc = text.getDocument();
      page.getPage().beginCompoundUndoableEdit();
      try {
        // The last first, so the offsets of the others hold.
        for (int i = occurrences.size() - 1; i >= 0; i--) {
          int[] range = occurrences.get(i);
          doc.remove(range[0], range[1] - range[0]);
          doc.insertString(range[0], newName.toString().trim(), null);
        }
      } catch (BadLocationException ex) {
        logger.warn(ex.getMessage(), ex);
      } finally {
        page.getPage().endCompoundUndoableEdit();
      }
    }
  }

  /**
   * @param component A component of the stylesheet.
   * @return The ranges of its name in its declaration and its references in the stylesheet, in
   *         the order of the text.
   */
  private List<int[]> findOccurrences(ResourceComponent component) {
    List<int[]> occurrences = new ArrayList<int[]>();
    ReferenceSearch search = ReferenceSearchFactory.getInstance().createSearch(
        FinderSettings.ScopeType.SCOPE_CURRENT_FILE, page.getSystemId(), null, null,
        FinderSettings.ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE);
    if (search == null) {
      return occurrences;
    }
    List<DocumentPositionedInfo> found = new ArrayList<DocumentPositionedInfo>();
    try {
      new SearchFinder(search, page.getModuleTypes()).find(component,
          FinderSettings.SearchMode.MODE_FIND_REFERENCES_AND_DECLARATIONS,
          FinderSettings.ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE,
          (location, resource) -> found.add(location));
      for (DocumentPositionedInfo location : found) {
        if (page.getSystemId().equals(location.getSystemID())) {
          int[] range = page.getComponentRange(page.getHighlightDocument(), location);
          if (range != null) {
            occurrences.add(range);
          }
        }
      }
    } catch (FinderException | BadLocationException ex) {
      logger.debug(ex.getMessage(), ex);
    }
    occurrences.sort((a, b) -> Integer.compare(a[0], b[0]));
    return occurrences;
  }
}
