package ro.dalvetec.exml.editor.gb.conversion;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.combo.ComboBox;
import ro.dalvetec.ui.toolbar.LoggingToolBar;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class DialogHelper {
  private DialogHelper() {}

  /**
   * Creates a Browse button for local files. When this button is pressed, a Save dialog will open to select the file.
   *
   * @param textField The text field to add the path in
   * @param title Action name.
   * @param allowedExtensions Allowed file extensions.
   * @param description A description for the allowed extensions.
   *
   * @return The toolbar containing the button.
   */
  public static LoggingToolBar createBrowseButton(
      final UndoableTextField textField, 
      String title, 
      final String[] allowedExtensions, 
      final String description) {
    NamedAction action = new NamedAction(
        title,
        Icons.getIcon("/images/Open16.png"),
        null,
        "Browse_for_local_file") {
      @Override
      protected void doAction(ActionEvent e) {
        // The chooser instance is shared, so the settings below are applied again on every click.
        FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
        
        // Configure the chooser for saving a file.
        
        fileChooser.setFileSelectionMode(FileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(translator.getString("Save")); //$NON-NLS-1$
        fileChooser.addChoosableFileFilter(new SimpleFileFilter(allowedExtensions, description));
        // No overwrite prompt here: the chosen path is only copied into the text field, and no
        // file is created.
        fileChooser.setAskForOverWrite(false);

        if (fileChooser.showSaveDialog() == FileChooser.APPROVE_OPTION) {
          textField.setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
      }
    };
    
    ToolBarBuilder toolbarBuilder = new ToolBarBuilder(null);
    toolbarBuilder.addAction(action);

    return new LoggingToolBar(SwingConstants.HORIZONTAL, toolbarBuilder.getComponents());
  }

  /**
   * Add a label.
   *
   * @param labelText Label text.
   * @param c Grid bag constraints.
   * @param topInset Small inset from the top.
   * @param panel Panel where to add the label.
   */
  public static void addLabel(String labelText, GridBagConstraints c, boolean topInset, JPanel panel) {
    JLabel label = new JLabel(labelText);
    c.gridwidth = 1;
    c.weightx = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    // topInset true gives no top gap; false gives a 7-pixel gap. The label spans one column and
    // takes no extra width.
    c.insets = new Insets((topInset ? 0 : 7), 0, 0, 0);
    panel.add(label, c);
  }

  /**
   * Validate the selected file.
   *
   * @param fileChooser  File chooser.
   * @param translator   Translator.
   *
   * @return <code>true</code> if the validation is OK, <code>false</code> otherwise.
   */
  public static boolean validateFileSelection(FileChooserField fileChooser,
      Translator translator) {
    // Validate the selection
    boolean ok = false;
    try { 
      // The URL is actually opened and then closed at once, so only readability is checked. A null
      // URL or any IOException counts as failure.
      URL selectedURL = fileChooser.getSelectedURL();
      if (selectedURL != null) {
        InputStream stream = selectedURL.openStream();
        ok = true;
        stream.close();
      }
    } catch (IOException ex) {
      // Can't open it
    }

    if (!ok) {
      // Example: path "in.json" gives the translated "can't open" text followed by ": in.json". A
      // null or empty path shows the "must select a file" message instead.
      String error = fileChooser.getSelectedPath();
      if (error != null && !error.isEmpty()) {
        error = new StringBuilder(translator.getString("Cant_open_the_specified_file")).append(": ").append(error).toString();
      } else {
        error = translator.getString("You_must_select_a_file");
      }

      showError(error);
    }

    return ok;
  }

  /**
   * Show an error message.
   *
   * @param message Message to be displayed.
   */
  private static void showError(String message) {
    ErrorDisplay.showMessage(message, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Enable the button depending on the text field content.
   *
   * @param textField UndoableTextField.
   * @param button JButton.
   */
  public static void bindButtonToText(final UndoableTextField textField, final JButton button) {
    // Enable the button only when the text field is not empty.
    textField.getDocument().addDocumentListener(new DocumentListener() {
      private void updateState() {
        // Trimming keeps the button disabled for whitespace-only text. The state changes only on
        // document edits, so the initial enabled state is left to the caller.
        button.setEnabled(
          !textField.getText().trim().isEmpty());
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateState();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        updateState();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateState();
      }
    });
  }

  /**
   * Synchronize with the selected editor.
   *
   * @param contentType  Content type.
   * @param manager      DITA map editor manager.
   * @param fileChooser  File chooser.
   * @param textField    Text field.
   */
  public static void syncSelectedEditor(
        final String contentType,
        DitaMapEditorManager manager,
        FileChooserField fileChooser,
        UndoableTextField textField) {
    // Synchronize the transformation file box with the selected editor tabs
    if (manager != null) {
      EditorPageHost editorPage = manager.getSelectedEditor();
      ComboBox combo = fileChooser.getCombo();
      if (editorPage != null) {
        String editorContentType = editorPage.getContentType();
        // Only these exact content type pairs select the editor; any other pair leaves the combo
        // as it was.
        if (// Transformer for JSON.
            "json".equals(contentType) && "text/json".equals(editorContentType) ||
            // Transformer for XML.
            "xml".equals(contentType) && "text/xml".equals(editorContentType) ||
            // Transformer for XML Schema.
            "xsd".equals(contentType) && "text/xsd".equals(editorContentType) ||
            // Transformer for YAML.
            "yaml".equals(contentType) && "text/yaml".equals(editorContentType)) {

          combo.setSelectedItem(editorPage.getEditorLocation().toString());
        }
      } else {
        // With no selected editor, both the combo and the text field are cleared. A null manager
        // leaves everything untouched.
        combo.setSelectedItem(null);
        textField.setText(null);
      }
    }
  }

  /**
   * Display a conversion error.
   *
   * @param title       Title.
   * @param translator  Translator.
   * @param exception   The exception.
   */
  public static void showConversionError(
    String title, 
    Translator translator, 
    Exception exception) {
    String errorMessage = exception.getMessage();
    // Falls back to the cause's message when the exception has none.
    if (errorMessage == null && exception.getCause() != null) {
      errorMessage = exception.getCause().getMessage();
    }
    
    errorMessage = new StringBuilder(
        translator.getString("Conversion_failed"))
            .append(" ")
            .append(translator.getString("Details"))
            .append(": ")
            .append(errorMessage)
            .toString();
    
    // The title is a key translated here. The cause, not the exception itself, is passed as the
    // detail.
    ApplicationContext.getInstance().showErrorMessage(
        errorMessage, 
        translator.getString(title), 
        exception.getCause());
  }
}
