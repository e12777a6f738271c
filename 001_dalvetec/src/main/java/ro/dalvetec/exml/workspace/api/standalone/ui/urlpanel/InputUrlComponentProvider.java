package ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel;

import java.net.MalformedURLException;
import java.net.URL;
import javax.swing.JComponent;

/**
 * The input url component provider.
 */
public interface InputUrlComponentProvider {
  /**
   * Get url.
   * @return The url.
   */
  URL getUrl() throws MalformedURLException;

  /**
   * Set url.
   * @param url The url.
   */
  void setUrl(URL url);

  /**
   * Get url text.
   * @return The url text.
   */
  String getUrlText();

  /**
   * Set url text.
   * @param urlText The url text.
   */
  void setUrlText(String urlText);

  /**
   * Set enabled.
   * @param enabled The enabled.
   */
  void setEnabled(boolean enabled);

  /**
   * Set url label.
   * @param label The label.
   */
  void setUrlLabel(String label);

  /**
   * Get jcomponent.
   * @return The jcomponent.
   */
  JComponent getJComponent();

  /**
   * Add change listener.
   * @param changeListener The change listener.
   */
  void addChangeListener(InputUrlComponentChangeListener changeListener);

  /**
   * Remove change listener.
   * @param changeListener The change listener.
   */
  void removeChangeListener(InputUrlComponentChangeListener changeListener);
}
