package ro.dalvetec.exml.controllers;

import java.net.URL;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * The dialog that asks for the schema to flatten (Tools / Flatten schema): one URL field, OK
 * enabled while it holds text.
 */
@SuppressWarnings("serial")
public class ScenarioException extends BaseDialog {
  /** The one instance. */
  private static ScenarioException instance;
  /** The URL chooser. */
  private final FileChooserField urlChooser =
      new FileChooserField((SimpleFileFilter) null, new String[] {"xsd"}, true, "flatten.schema.urls");
  /** The URL chosen with OK, <code>null</code> after a cancel. */
  private URL selectedUrl;

  /**
   * Constructor.
   */
  private ScenarioException() {
    super(true, OK | CANCEL);
    setTitle("Flatten schema");
    getMainContentPane().add(urlChooser);
    urlChooser.getEditorComponent().getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        update();
      }
      @Override
      public void removeUpdate(DocumentEvent e) {
        update();
      }
      @Override
      public void changedUpdate(DocumentEvent e) {
        update();
      }
      private void update() {
        getOkButton().setEnabled(!urlChooser.getText().trim().isEmpty());
      }
    });
    pack();
    setLocationRelativeTo(getParent());
  }

  /**
   * Get instance.
   * @return The instance, created on the first call.
   */
  public static ScenarioException getInstance() {
    if (instance == null) {
      instance = new ScenarioException();
    }
    return instance;
  }

  /**
   * Get url chooser.
   * @return The url chooser.
   */
  public FileChooserField getUrlChooser() {
    return urlChooser;
  }

  @Override
  public void setVisible(boolean flag) {
    if (flag) {
      selectedUrl = null;
    }
    super.setVisible(flag);
  }

  @Override
  public void doOk() {
    selectedUrl = urlChooser.getEditedURL();
    super.doOk();
  }

  /**
   * Get selected url.
   * @return The URL chosen with OK, <code>null</code> if the dialog was canceled.
   */
  public URL getSelectedUrl() {
    return selectedUrl;
  }
}
