package ro.dalvetec.exml.editor.xmleditor.security.signature;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * What the dialogs of the XML security tools share: the fields of a document location (the
 * document of the selected editor by default) or of a file, the form they are shown in, and the
 * opening of the document a tool writes.
 */
final class SecurityForms {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SecurityForms.class.getName());

  /**
   * The translated messages.
   */
  static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * The client property that marks the fields of a location or file.
   */
  private static final String LOCATION = "security.form.location";

  /**
   * Not to be made.
   */
  private SecurityForms() {
  }

  /**
   * @param editorManager The editors, may be <code>null</code>.
   * @return The location of the document of the selected editor, the empty string when none.
   */
  static String selectedLocation(DitaMapEditorManager editorManager) {
    EditorPageHost editor = editorManager != null ? editorManager.getSelectedEditor() : null;
    URL location = editor != null ? editor.getEditorLocation() : null;
    return location != null ? location.toExternalForm() : "";
  }

  /**
   * @param text The text of the field.
   * @return A field of a location or file; the form gives it a button that chooses a file.
   */
  static JTextField locationField(String text) {
    JTextField field = new JTextField(text, 40);
    field.putClientProperty(LOCATION, Boolean.TRUE);
    return field;
  }

  /**
   * Shows a form of labelled fields and asks the user to confirm it.
   *
   * @param parent The component the form is shown over, may be <code>null</code>.
   * @param title The title of the form.
   * @param labels The keys of the labels of the fields.
   * @param fields The fields; the location fields get a button that chooses a file.
   * @return <code>true</code> when the user confirmed.
   */
  static boolean showForm(Component parent, String title, String[] labels, JComponent[] fields) {
    JPanel form = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    for (int i = 0; i < labels.length; i++) {
      c.gridy = i;
      c.gridx = 0;
      c.weightx = 0;
      c.fill = GridBagConstraints.NONE;
      form.add(new JLabel(MESSAGES.getString(labels[i]) + ":"), c);
      c.gridx = 1;
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      JComponent field = fields[i];
      if (Boolean.TRUE.equals(field.getClientProperty(LOCATION))) {
        final JTextField textField = (JTextField) field;
        JPanel withButton = new JPanel(new BorderLayout(2, 0));
        withButton.add(textField, BorderLayout.CENTER);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> {
          JFileChooser chooser = new JFileChooser();
          if (chooser.showOpenDialog(form) == JFileChooser.APPROVE_OPTION) {
            textField.setText(chooser.getSelectedFile().getPath());
          }
        });
        withButton.add(browse, BorderLayout.EAST);
        field = withButton;
      }
      form.add(field, c);
    }
    return JOptionPane.showConfirmDialog(parent, form, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
  }

  /**
   * @param location A location or the path of a file.
   * @return Its URL.
   * @throws MalformedURLException When it is neither.
   */
  static URL toURL(String location) throws MalformedURLException {
    String trimmed = location.trim();
    try {
      return new URL(trimmed);
    } catch (MalformedURLException e) {
      if (trimmed.isEmpty()) {
        throw e;
      }
      return new File(trimmed).getAbsoluteFile().toURI().toURL();
    }
  }

  /**
   * @param location A location or the path of a file.
   * @return The source that reads it.
   * @throws MalformedURLException When it is neither.
   */
  static InputSource source(String location) throws MalformedURLException {
    return new InputSource(toURL(location).toExternalForm());
  }

  /**
   * Writes what a tool made in a file and opens it in an editor.
   *
   * @param editorManager The editors, may be <code>null</code>.
   * @param output The path of the file.
   * @param content The content.
   * @throws IOException When the file cannot be written.
   */
  static void writeAndOpen(DitaMapEditorManager editorManager, String output, byte[] content)
      throws IOException {
    File file = new File(output.trim()).getAbsoluteFile();
    Files.write(file.toPath(), content);
    if (editorManager != null) {
      editorManager.open(file.toURI().toURL(), null, null);
    }
  }

  /**
   * Tells the user that a tool failed.
   *
   * @param parent The component the message is shown over, may be <code>null</code>.
   * @param title The title of the tool.
   * @param e The failure.
   */
  static void showError(Component parent, String title, Exception e) {
    logger.debug(e.getMessage(), e);
    JOptionPane.showMessageDialog(parent, e.getMessage() != null ? e.getMessage() : e.toString(), title,
        JOptionPane.ERROR_MESSAGE);
  }
}
