package ro.dalvetec.exml.editor.finders.actions;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Find/Replace in a text page: asks the text to find (the selected text first) and its
 * replacement, then selects the next occurrence after the caret, or replaces all the occurrences
 * as one undoable edit.
 */
public class FindReplaceAction extends ToolbarAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(FindReplaceAction.class.getName());

  /**
   * The page searched.
   */
  private final XmlEditorBase page;

  /**
   * Constructor.
   *
   * @param page The page searched.
   * @param textPage The text page of the page searched.
   */
  public FindReplaceAction(XmlEditorBase page, XmlTextEditorPage textPage) {
    super(I18nSupport.getTranslator(), "Find_replace", Icons.getIcon("/images/Search24.png"),
        Icons.getIcon("/images/Search16.png"), "Find");
    this.page = page;
  }

  /**
   * Asks what to find and replace, then finds or replaces.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    JTextComponent text = page.getPage().getActiveComponent();
    Translator t = I18nSupport.getTranslator();
    JTextField findField = new JTextField(text.getSelectedText(), 30);
    JTextField replaceField = new JTextField(30);
    JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
    fields.add(new JLabel(t.getString("Find")));
    fields.add(findField);
    fields.add(new JLabel(t.getString("Replace_with")));
    fields.add(replaceField);
    String find = t.getString("Find");
    String replaceAll = t.getString("Replace_all");
    int choice = JOptionPane.showOptionDialog(text, fields, t.getString("Find_replace"),
        JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
        new Object[] {find, replaceAll, t.getString("Cancel")}, find);
    String searched = findField.getText();
    if (searched.isEmpty() || (choice != 0 && choice != 1)) {
      return;
    }
    try {
      if (choice == 0) {
        findNext(text, searched);
      } else {
        replaceAll(text, searched, replaceField.getText());
      }
    } catch (BadLocationException ex) {
      logger.debug(ex.getMessage(), ex);
    }
  }

  /**
   * Selects the next occurrence of a text after the caret, going on from the start of the text.
   *
   * @param text The text component.
   * @param searched The text to find.
   * @return <code>true</code> if it was found.
   * @throws BadLocationException Never: the whole text is read.
   */
  static boolean findNext(JTextComponent text, String searched) throws BadLocationException {
    Document doc = text.getDocument();
    String content = doc.getText(0, doc.getLength());
    int found = content.indexOf(searched, text.getSelectionEnd());
    if (found < 0) {
      found = content.indexOf(searched);
    }
    if (found >= 0) {
      text.select(found, found + searched.length());
    }
    return found >= 0;
  }

  /**
   * Replaces all the occurrences of a text, the last first, as one undoable edit.
   *
   * @param text The text component.
   * @param searched The text to find.
   * @param replacement Its replacement.
   * @throws BadLocationException Never: the offsets are read from the text.
   */
  private void replaceAll(JTextComponent text, String searched, String replacement)
      throws BadLocationException {
    Document doc = text.getDocument();
    String content = doc.getText(0, doc.getLength());
    page.getPage().beginCompoundUndoableEdit();
    try {
      for (int i = content.lastIndexOf(searched); i >= 0;
          i = i == 0 ? -1 : content.lastIndexOf(searched, i - 1)) {
        doc.remove(i, searched.length());
        doc.insertString(i, replacement, null);
      }
    } finally {
      page.getPage().endCompoundUndoableEdit();
    }
  }
}
