package ro.dalvetec.diff.ui;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FileChooserField;

/**
 * Url chooser field.
 */
public abstract class UrlChooserField extends FileChooserField {

  /** If <code>true</code>, perform automatic chooser wrap-up action */
  private boolean autoLoad = true;
  /**
   * Keeps the current chooser field text. It is restored when a URL cannot be loaded
   * or when the popup is canceled.
   */
  protected String currentUrl;
  
  /**
   * The popup menu listener only used for the case when you canceled the popup select. 
   * In this case the original content is restored.
   */
  PopupMenuListener popupListener = new PopupMenuListener() {
    
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
    
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
    
    // Cancelling the popup puts back the text that was last accepted.
    public void popupMenuCanceled(PopupMenuEvent e) {
      applyText(currentUrl, false);
    }
  };
  
  /**
   * Constructor for url chooser field.
   * 
   * @param fileChooserName The file chooser name.
   */
  public UrlChooserField(String fileChooserName) {
    super(ClipboardUtil.getDefault(),
        null,
        -1,
        true,
        null,
        fileChooserName);
    setFileFilters(null);
    comboBox.addPopupMenuListener(popupListener);
  }

  /**
   * @see ro.dalvetec.ui.FileChooserField#urlChosen(java.net.URL)
   */
  @Override
  protected void urlChosen(final URL url) {
    loadUrl(url);
  }
  
  /**
   * Performs load of the given URL.
   * 
   * @param url The URL.
   */
  private void loadUrl(final URL url) {
    // When autoLoad is false the change came from this class, so the URL is only recorded as
    // current and not checked.
    if(autoLoad) {
      ClipboardUtil.invokeLater (new Runnable() {
        public void run() {
          // Nothing happens while the popup is open. Cancelling it restores the text through
          // popupListener.
          if(!comboBox.isPopupVisible()) {
            if(canLoad(url)) {
              currentUrl = getFieldText();
            } else {
              // autoLoad is cleared so that any loadUrl call caused by applyText only records the
              // text and does not schedule another check. The finally block turns it back on even
              // if applyText throws.
              autoLoad = false;
              try {
                // Restore the previous url
                applyText(currentUrl, false);
              } finally {
                autoLoad = true;
              }
            }
          }
        }
      } );
    } else {
      currentUrl = url.toExternalForm();
    }

  }

  @Override
  protected void editingCommitted() {
    // Text that is not a valid URL is ignored, and currentUrl keeps its last accepted value.
    try {
      loadUrl(getUrl());
    } catch (MalformedURLException e) {
    }
  }
  
  /**
   * @see ro.dalvetec.ui.FileChooserField#getMinimumSize()
   */
  @Override
  public Dimension getMinimumSize() {
    Dimension minimumSize = super.getMinimumSize();
    // The width is always forced to 200, while the height comes from the superclass.
    minimumSize.width = 200;
    return minimumSize;
  }
  
  /**
   * Set the URL.
   * 
   * @param url The url.
   */
  @Override
  public void setUrl(URL url) {
    autoLoad = false;
    if(url != null) {
      setUrlText(url.toString());
    } else {
      // Set empty text
      setFieldText((String) null);
    }
    autoLoad = true;
  }
  
  /**
   * Append document URLs.
   * 
   * @param urls Document list
   */
  public void appendUrls(URL[] urls) {
    if(urls != null) {
      autoLoad = false;
      URL currentUrl = null;
      try {
        // If the current text is not a valid URL, this local stays null and the field is cleared
        // below. The history still receives all the given URLs.
        currentUrl = getUrl();
      } catch (MalformedURLException e) {
        // We don't need to do nothing
      }
      for (int i = 0; i < urls.length; i++) {
        getUrlHistory().addUrl(urls[i].toString());
      }
      if(currentUrl == null) {
        //Set empty text
        setFieldText((String) null);
      }
      autoLoad = true; 
    }
  }

  /**
   * Check whether or not the URL can be loaded.
   * 
   * @param url The URL
   * 
   * @return <code>true</code> The document can be loaded.
   */
  protected abstract boolean canLoad(URL url);
}
