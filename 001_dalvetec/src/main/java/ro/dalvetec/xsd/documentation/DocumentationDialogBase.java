package ro.dalvetec.xsd.documentation;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.util.BrowserUtil;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * A dialog of the Generate Documentation menu: the user chooses the document (a schema, a
 * stylesheet, a WSDL, an XQuery module); OK generates its HTML documentation and shows it in the
 * browser.
 */
public abstract class DocumentationDialogBase extends BaseDialog {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(DocumentationDialogBase.class.getName());

  /** The document to document. */
  private final FileChooserField urlField;

  /** The key of the title. */
  private final String titleTag;

  /**
   * @param titleTag The key of the title.
   * @param extensions The extensions of the documents offered.
   * @param historyKey The key of the history of the documents chosen.
   */
  protected DocumentationDialogBase(String titleTag, String[] extensions, String historyKey) {
    super(true, OK | CANCEL);
    this.titleTag = titleTag;
    setTitleTag(titleTag);
    setOkButtonText(messages.getString("Generate"));
    JPanel panel = new JPanel(new GridBagLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(messages.getString("URL") + ":"), gbc);
    urlField = new FileChooserField(new SimpleFileFilter(extensions, messages.getString(titleTag)),
        extensions, true, historyKey);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 5;
    panel.add(urlField, gbc);
    pack();
    setMinimumWidthForPack(450);
    setResizable(true);
  }

  /**
   * Shows the dialog.
   *
   * @param location The document proposed, null to keep the last one.
   */
  public void showDialog(URL location) {
    init(location);
    setVisible(true);
  }

  /**
   * Proposes a document, before the dialog is shown.
   *
   * @param location The document proposed, null to keep the last one.
   */
  public void init(URL location) {
    if (location != null) {
      urlField.setUrlText(location.toExternalForm());
    }
  }

  /**
   * Generates the documentation of the chosen document and shows it; a failure keeps the dialog
   * open and tells why.
   */
  @Override
  public void doOk() {
    String location = urlField.getUrlText();
    if (location == null || location.isEmpty()) {
      return;
    }
    URL url;
    try {
      url = new URL(location);
    } catch (MalformedURLException e) {
      try {
        url = new File(location).toURI().toURL();
      } catch (MalformedURLException e1) {
        ErrorDisplay.showTitledMessage(e.getMessage(), messages.getString(titleTag), JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    try {
      File page = generate(url);
      super.doOk();
      BrowserUtil.openURL(page.toURI().toURL());
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      ErrorDisplay.showTitledMessage(e.getMessage(), messages.getString(titleTag), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Generates the documentation of a document.
   *
   * @param location The document.
   * @return The HTML page written.
   * @throws IOException When the document cannot be read or the page written.
   */
  protected abstract File generate(URL location) throws IOException;
}
