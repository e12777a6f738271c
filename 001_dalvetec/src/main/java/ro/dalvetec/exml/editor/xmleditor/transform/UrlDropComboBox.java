package ro.dalvetec.exml.editor.xmleditor.transform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.editor.EditorDropTarget;
import ro.dalvetec.exml.editor.UrlDropListener;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.TextComboBox;
import ro.dalvetec.ui.dnd.UrlTransferHandler;

/**
 * Combo box implementing DnD for URLs.
 *
 */
public class UrlDropComboBox extends TextComboBox implements UrlDropListener {

  /**
   * The logger
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlDropComboBox.class.getName());

  /**
   * Constructor.
   */
  public UrlDropComboBox() {
    super();
    initDropSupport();
  }

  /**
   * Constructor.
   */
  public UrlDropComboBox(String items[], String initialSelection) {
    super(items, initialSelection);
    initDropSupport();
  }

  /**
   * Sets up DnD support for the combo box.
   */
  private void initDropSupport() {
    // The dropped URLs reach this combo box, which receives them as UrlDropListener.
    UrlTransferHandler dropHandler = new UrlTransferHandler();
    dropHandler.setUrlsConsumer(urls -> urlsDropped(urls, null, java.awt.dnd.DnDConstants.ACTION_COPY));
    dropHandler.installOn(this);
  }

  /**
   * @see ro.dalvetec.exml.editor.UrlDropListener#urlsDropped(java.util.List,
   * ro.dalvetec.exml.editor.EditorDropTarget, int)
   */
  @Override
  public boolean urlsDropped(List<URL> urlList, EditorDropTarget dropLocation, int dropAction) {
    // URLs pass through filterPasswords() before logging so that embedded credentials stay out of
    // the log.
    if (logger.isDebugEnabled()) {
      if (urlList != null) {
        logger.debug("URLs dropped: ");
        urlList.forEach((url) -> logger.debug(URLUtil.filterPasswords("" + url)));
      } else {
        logger.debug("URLs dropped: " + urlList);
      }
      logger.debug("===================================");
    }

    // Only the first URL is used. The selection is deferred, and the method returns true even when
    // the list is null or empty.
    if (urlList != null && !urlList.isEmpty()) {
      final URL firstUrl = urlList.get(0);
      ClipboardUtil.invokeLater(new Runnable() {
        @Override
        public void run() {
          try {
            // A URL that cannot be corrected is shown as an error dialog and nothing is selected.
            URL correctedUrl = URLUtil.correct(firstUrl);
            selectUrl(correctedUrl);
          } catch (MalformedURLException e) {
            ErrorDialogs.showError(e);
          }
        }
      });
    }
    return true;
  }

  /**
   * Selects the given URL in the combo box.
   * @param url URL to be selected.
   */
  private void selectUrl(URL url) {
    // The item text comes from urlToItemText(), which subclasses may override.
    setSelectedItem(urlToItemText(url));
    requestFocus();
  }
  
  /**
   * Returns the String representation of the URL.
   * 
   * @param url the URL.
   * @return the URL string
   */
  protected String urlToItemText(URL url) {
    return url.toString();
  }
}
