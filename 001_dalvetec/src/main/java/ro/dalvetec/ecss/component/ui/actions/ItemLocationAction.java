package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;
import java.net.URL;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.SimpleAction;
import ro.dalvetec.util.FileLocator;

/**
 * Shows a media item in the file manager of the platform.
 */
public class ItemLocationAction extends SimpleAction {
  /** Translator for messages. */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  /** The URL of the item. */
  private final URL uRL;

  /**
   * Constructor.
   *
   * @param uRL The URL of the item.
   */
  public ItemLocationAction(URL uRL) {
    super(PlatformDetector.isMacOS() ? MESSAGES.getString("Show_in_finder") : MESSAGES.getString("Show_in_explorer"));
    this.uRL = uRL;
  }

  /**
   * Reveals the item in the file manager.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    FileLocator.showInFileManager(uRL);
  }
}
