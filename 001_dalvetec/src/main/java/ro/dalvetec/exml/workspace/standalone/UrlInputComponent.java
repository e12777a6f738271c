/*
 * Adapts a FileChooserField to the InputUrlComponentProvider interface. The constructor builds the
 * field with an optional extension filter and browse type, and every URL getter, setter and enable
 * call is forwarded straight to that field. Listeners registered here are notified from the
 * field's own text-change and URL-selection hooks, after the field's default handling runs. They
 * therefore hear about typed edits as well as URLs picked from the chooser. The field is also what
 * getJComponent returns for placing in a UI.
 */
package ro.dalvetec.exml.workspace.standalone;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentChangeListener;
import ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider;
import ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.LocalFileBrowseType;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * A component for an input URL.
 */
public class UrlInputComponent implements InputUrlComponentProvider {
  /**
   * The URL component.
   */
  FileChooserField urlComponent = null;
  
  /**
   * A list of change listeners.
   */
  private final List<InputUrlComponentChangeListener> changeListeners = new ArrayList<InputUrlComponentChangeListener>();

  /**
   * Constructor.
   * 
   * @param extensions The extensions used by the file chooser.
   * @param extensionsDescription The description of the extensions
   * @param iconURLs The icons used on the file list of the chooser.
   * @param enableDnd True to enable the file DnD.
   * @param defaultDir The default directory.
   * @param browseType The browseType.
   */
  public UrlInputComponent(String[] extensions,
      String extensionsDescription, String[] iconURLs, boolean enableDnd, String defaultDir, LocalFileBrowseType browseType) {
    // Stays null when no extensions are given, so the field gets no filter; the description is
    // used only together with extensions.
    SimpleFileFilter fileFilters = null;
    
    if (extensions != null) {
      fileFilters = new SimpleFileFilter(extensions, extensionsDescription);
    }
    // An anonymous subclass hooks the field's change callbacks. It reads the final listener list
    // at notification time, so listeners added after construction are still notified.
    urlComponent = new FileChooserField(fileFilters, iconURLs, enableDnd, defaultDir) {
      @Override
      protected void editorTextChanged() {
        // The superclass handling runs first; then each listener's urlModified is called in
        // registration order.
        super.editorTextChanged();
        for (InputUrlComponentChangeListener listener : changeListeners) {
          listener.urlModified();
        }
      }

      @Override
      protected void onUrlSelected(URL url) {
        super.onUrlSelected(url);
        for (InputUrlComponentChangeListener listener : changeListeners) {
          listener.urlSelected(url);
        }
      }
    };
    // A null browse type leaves the field with its own default browse mode; otherwise the enum's
    // internal id mapping is passed on.
    if(browseType != null) {
      urlComponent.setLocalFileBrowseType(browseType.getInternalIdMapping());
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#getUrl()
   */
  @Override
  public URL getUrl() throws MalformedURLException {
    return urlComponent.getUrl();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#setUrl(java.net.URL)
   */
  @Override
  public void setUrl(URL url) {
    urlComponent.setUrl(url);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#getUrlText()
   */
  @Override
  public String getUrlText() {
    return urlComponent.getUrlText();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#setUrlText(java.lang.String)
   */
  @Override
  public void setUrlText(String urlText) {
    urlComponent.setUrlText(urlText);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled) {
    urlComponent.setEnabled(enabled);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#setUrlLabel(java.lang.String)
   */
  @Override
  public void setUrlLabel(String label) {
    urlComponent.setUrlLabel(label);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#getJComponent()
   */
  @Override
  public JComponent getJComponent() {
    return urlComponent;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#addChangeListener(InputUrlComponentChangeListener)
   */
  @Override
  public void addChangeListener(InputUrlComponentChangeListener changeListener) {
    // Null listeners are ignored. A listener added twice is stored twice and notified twice.
    if (changeListener != null) {
      changeListeners.add(changeListener);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider#removeChangeListener(InputUrlComponentChangeListener)
   */
  @Override
  public void removeChangeListener(InputUrlComponentChangeListener changeListener) {
    if (changeListener != null) {
      // List.remove drops only the first matching occurrence, so a listener that was added twice
      // stays registered once.
      changeListeners.remove(changeListener);
    }
  }

}
