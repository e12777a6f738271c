package ro.dalvetec.exml.editor.xmleditor.text.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.ant.AntEditorPage;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Cut or paste in text mode: the text moves through the clipboard as plain text, with no
 * handling of the markup of the document's content type.
 */
public class TextModeAction extends ToolbarAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(TextModeAction.class.getName());

  /**
   * The page edited.
   */
  private final AntEditorPage page;

  /**
   * <code>true</code> to paste, <code>false</code> to cut.
   */
  private final boolean paste;

  /**
   * Constructor.
   *
   * @param antEditorPage The page edited.
   * @param paste <code>true</code> for the paste action, <code>false</code> for the cut one.
   * @param contentType The content type of the documents of the page.
   */
  public TextModeAction(AntEditorPage antEditorPage, boolean paste, String contentType) {
    super(I18nSupport.getTranslator(), paste ? "Paste_as_text" : "Cut_as_text", "Edit");
    this.page = antEditorPage;
    this.paste = paste;
  }

  /**
   * Cuts the selection, or replaces it with the text of the clipboard.
   */
  @Override
  protected void handleAction(ActionEvent e) {
    JTextComponent text = page.getPage().getActiveComponent();
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    if (paste) {
      try {
        if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
          text.replaceSelection((String) clipboard.getData(DataFlavor.stringFlavor));
        }
      } catch (UnsupportedFlavorException | IOException ex) {
        logger.debug(ex.getMessage(), ex);
      }
    } else {
      String selected = text.getSelectedText();
      if (selected != null) {
        clipboard.setContents(new StringSelection(selected), null);
        text.replaceSelection("");
      }
    }
  }
}
