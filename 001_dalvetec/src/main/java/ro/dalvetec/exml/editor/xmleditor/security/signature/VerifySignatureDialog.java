package ro.dalvetec.exml.editor.xmleditor.security.signature;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.signature.XmlSignatureHelper;

/**
 * The verify signature dialog: the signed document (the one of the selected editor by default);
 * the result of the verification of its signature is shown to the user.
 */
public class VerifySignatureDialog {

  /**
   * The shared instance.
   */
  private static VerifySignatureDialog instance;

  /**
   * Returns the shared instance.
   *
   * @return The instance.
   */
  public static VerifySignatureDialog getInstance() {
    if (instance == null) {
      instance = new VerifySignatureDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; when the user confirms, verifies the signature of the document and tells
   * the result.
   *
   * @param flag <code>true</code> to show the dialog.
   */
  public void setVisible(boolean flag) {
    if (!flag) {
      return;
    }
    String title = SecurityForms.MESSAGES.getString("Verify_signature");
    ApplicationContext context = ApplicationContext.getInstance();
    DitaMapEditorManager editorManager = context != null && context.getEditorManager() instanceof DitaMapEditorManager
        ? (DitaMapEditorManager) context.getEditorManager() : null;
    JTextField input = SecurityForms.locationField(SecurityForms.selectedLocation(editorManager));
    if (SecurityForms.showForm(null, title, new String[] {"URL"}, new JComponent[] {input})) {
      try {
        DocumentPositionedInfo result = XmlSignatureHelper.verifyDocument(SecurityForms.source(input.getText()));
        boolean valid = result.getSeverity() < DocumentPositionedInfo.SEVERITY_ERROR;
        JOptionPane.showMessageDialog(null, result.getMessage(), title,
            valid ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
      } catch (Exception e) {
        SecurityForms.showError(null, title, e);
      }
    }
  }
}
