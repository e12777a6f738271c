package ro.dalvetec.exml.editor.finders.actions;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Quick find in a text page: selects the next occurrence of the selected text, or of the word at
 * the caret when nothing is selected, going on from the start of the text after the last one.
 */
public class QuickFindAction extends ToolbarAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(QuickFindAction.class.getName());

  /**
   * The page searched.
   */
  private final XmlEditorBase page;

  /**
   * Constructor.
   *
   * @param page The page searched.
   * @param modulesPage The text page of the page searched.
   */
  public QuickFindAction(XmlEditorBase page, XmlTextEditorPage modulesPage) {
    super(I18nSupport.getTranslator(), "Quick_find", "Find");
    this.page = page;
  }

  /**
   * Selects the next occurrence of the selection or of the word at the caret.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    JTextComponent text = page.getPage().getActiveComponent();
    Document doc = text.getDocument();
    try {
      String content = doc.getText(0, doc.getLength());
      int start = text.getSelectionStart();
      int end = text.getSelectionEnd();
      if (start == end) {
        // The word at the caret.
        while (start > 0 && Character.isLetterOrDigit(content.charAt(start - 1))) {
          start--;
        }
        while (end < content.length() && Character.isLetterOrDigit(content.charAt(end))) {
          end++;
        }
      }
      if (start == end) {
        return;
      }
      String searched = content.substring(start, end);
      int found = content.indexOf(searched, end);
      if (found < 0) {
        found = content.indexOf(searched);
      }
      text.select(found, found + searched.length());
    } catch (BadLocationException ex) {
      logger.debug(ex.getMessage(), ex);
    }
  }
}
