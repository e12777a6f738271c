package ro.dalvetec.exml.editor.xsdeditor.page.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.component.ComponentRegistry;
import ro.dalvetec.exml.editor.finders.MarkOccurrencesHandler;
import ro.dalvetec.exml.editor.xmleditor.text.TextEditorPage;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.editor.xsdeditor.schemadom.SchemaNode;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Modifies all the matches of the component at the caret: its name is changed, as one undoable
 * edit, in every occurrence of the component in the text (those its occurrences marks show).
 */
public class ModifyAllMatchesAction extends ToolbarAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ModifyAllMatchesAction.class.getName());

  /**
   * The page edited.
   */
  private final TextEditorPage page;

  /**
   * Gives the modules whose components are matched.
   */
  private final XmlTextEditorPage modulesPage;

  /**
   * Constructor.
   *
   * @param page The page edited.
   * @param modulesPage Gives the modules whose components are matched.
   */
  public ModifyAllMatchesAction(TextEditorPage page, XmlTextEditorPage modulesPage) {
    super(I18nSupport.getTranslator(), "Modify_all_matches", "Highlights");
    this.page = page;
    this.modulesPage = modulesPage;
  }

  /**
   * Asks the new name of the component at the caret and gives it to all its matches.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    modifyMatchesAt(page.getPage().getActiveComponent().getCaretPosition());
  }

  /**
   * Modifies all the matches of the component a node of the schema diagram stands for: the
   * component declared in the text with the node's name.
   *
   * @param node The node.
   */
  public void modifyMatches(SchemaNode node) {
    String name = node.getAttribute("name");
    if (name == null || name.isEmpty()) {
      return;
    }
    Document doc = page.getPage().getActiveComponent().getDocument();
    try {
      String content = doc.getText(0, doc.getLength());
      for (char quote : new char[] {'"', '\''}) {
        int declaration = content.indexOf("name=" + quote + name + quote);
        if (declaration >= 0) {
          modifyMatchesAt(declaration + "name=".length() + 1);
          return;
        }
      }
    } catch (BadLocationException ex) {
      logger.debug(ex.getMessage(), ex);
    }
  }

  /**
   * Asks the new name of the component at an offset and gives it to all its matches.
   *
   * @param offset The offset.
   */
  private void modifyMatchesAt(int offset) {
    JTextComponent text = page.getPage().getActiveComponent();
    List<int[]> matches = MarkOccurrencesHandler.findOccurrences(page,
        ComponentRegistry.forModules(modulesPage.getModuleTypes()), offset, true);
    if (matches.isEmpty()) {
      return;
    }
    Document doc = text.getDocument();
    try {
      int[] first = matches.get(0);
      String name = doc.getText(first[0], first[1] - first[0]);
      Object newName = JOptionPane.showInputDialog(text,
          I18nSupport.getTranslator().getString("Modify_all_matches"), getName(),
          JOptionPane.PLAIN_MESSAGE, null, null, name);
      if (newName != null && !name.equals(newName)) {
        modifyMatches(doc, matches, newName.toString());
      }
    } catch (BadLocationException ex) {
      logger.debug(ex.getMessage(), ex);
    }
  }

  /**
   * Replaces the matches, the last first, so the offsets of the others hold.
   *
   * @param doc The document.
   * @param matches The ranges of the names of the matches, in the order of the text.
   * @param newName The text they get.
   * @throws BadLocationException When a range is no longer in the text.
   */
  private void modifyMatches(Document doc, List<int[]> matches, String newName)
      throws BadLocationException {
    page.getPage().beginCompoundUndoableEdit();
    try {
      for (int i = matches.size() - 1; i >= 0; i--) {
        int[] range = matches.get(i);
        doc.remove(range[0], range[1] - range[0]);
        doc.insertString(range[0], newName, null);
      }
    } finally {
      page.getPage().endCompoundUndoableEdit();
    }
  }
}
