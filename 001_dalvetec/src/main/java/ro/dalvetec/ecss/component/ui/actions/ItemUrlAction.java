package ro.dalvetec.ecss.component.ui.actions;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.net.URL;

import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.SimpleAction;

/**
 * Copies the URL of a media item to the system clipboard.
 */
public class ItemUrlAction extends SimpleAction {
  /** Translator for messages. */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  /** The URL of the item. */
  private final URL uRL;

  /**
   * Constructor.
   *
   * @param uRL The URL of the item.
   */
  public ItemUrlAction(URL uRL) {
    super(MESSAGES.getString("Copy_location"));
    this.uRL = uRL;
  }

  /**
   * Puts the external form of the item URL on the clipboard.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    ClipboardHelper.setContents(new StringSelection(uRL.toExternalForm()), null);
  }
}
