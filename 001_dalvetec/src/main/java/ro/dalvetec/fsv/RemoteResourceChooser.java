package ro.dalvetec.fsv;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user choose a resource on a server by its URL; the resource must exist, unless new
 * resources may be added.
 */
public class RemoteResourceChooser {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(RemoteResourceChooser.class.getName());

  /** The single instance. */
  private static RemoteResourceChooser instance;

  /** The URL chosen last, <code>null</code> if none. */
  private URL selectedURL;

  /**
   * @return The single chooser.
   */
  public static synchronized RemoteResourceChooser getInstance() {
    if (instance == null) {
      instance = new RemoteResourceChooser();
    }
    return instance;
  }

  /**
   * Asks the user for the URL of a resource.
   *
   * @param mode The kind of dialog (0 to open).
   * @param initialURL The URL shown first, may be <code>null</code>.
   * @param canAddResources <code>true</code> when a resource that does not exist yet may be chosen.
   * @return <code>true</code> if a URL was chosen (see {@link #getSelectedURL()}).
   */
  public boolean showDialog(int mode, URL initialURL, boolean canAddResources) {
    selectedURL = null;
    JTextField urlField = new JTextField(initialURL != null ? initialURL.toExternalForm() : "", 40);
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    panel.add(new JLabel("URL:"), c);
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    panel.add(urlField, c);
    while (JOptionPane.showConfirmDialog(null, panel, "Browse", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      String error = choose(urlField.getText().trim(), canAddResources);
      if (error == null) {
        return true;
      }
      JOptionPane.showMessageDialog(null, error, "Browse", JOptionPane.ERROR_MESSAGE);
    }
    return false;
  }

  /**
   * @param text The URL the user gave.
   * @param canAddResources <code>true</code> when the resource need not exist.
   * @return <code>null</code> if the URL was chosen, else why not.
   */
  String choose(String text, boolean canAddResources) {
    URL url;
    try {
      url = new URL(text);
    } catch (MalformedURLException e) {
      return "Not a URL: " + text;
    }
    if (!canAddResources) {
      try (InputStream in = url.openStream()) {
        // The resource can be read.
        in.read();
      } catch (IOException e) {
        logger.debug(e.getMessage(), e);
        return "Cannot open " + text + ": " + e.getMessage();
      }
    }
    selectedURL = url;
    return null;
  }

  /**
   * @return The URL chosen last, <code>null</code> if none.
   */
  public URL getSelectedURL() {
    return selectedURL;
  }
}
