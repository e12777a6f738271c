package ro.dalvetec.exml.editor.xmleditor.security.signature;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.xml.security.c14n.Canonicalizer;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.signature.XmlSignatureHelper;

/**
 * The canonicalization dialog: the document (the one of the selected editor by default), the
 * canonicalization algorithm, an XPath expression that selects the part canonicalized (the whole
 * document when empty) and the file the result is written in; the result is opened in an editor.
 */
public class CanonicalizationDialog {

  /**
   * The canonicalization algorithms offered.
   */
  static final String[] ALGORITHMS = {
    Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS,
    Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS,
    Canonicalizer.ALGO_ID_C14N11_OMIT_COMMENTS,
    Canonicalizer.ALGO_ID_C14N11_WITH_COMMENTS,
    Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS,
    Canonicalizer.ALGO_ID_C14N_EXCL_WITH_COMMENTS};

  /**
   * The shared instance.
   */
  private static CanonicalizationDialog instance;

  /**
   * The editors: the document canonicalized by default, and where the result opens.
   */
  private DitaMapEditorManager editorManager;

  /**
   * Returns the shared instance.
   *
   * @param editorManager The editors.
   * @param modal <code>true</code> for a modal dialog (the dialog is always modal).
   * @return The instance.
   */
  public static CanonicalizationDialog getInstance(DitaMapEditorManager editorManager, boolean modal) {
    if (instance == null) {
      instance = new CanonicalizationDialog();
    }
    instance.editorManager = editorManager;
    return instance;
  }

  /**
   * Shows the dialog; when the user confirms, canonicalizes the document and opens the result.
   *
   * @param flag <code>true</code> to show the dialog.
   */
  public void setVisible(boolean flag) {
    if (!flag) {
      return;
    }
    String title = SecurityForms.MESSAGES.getString("Canonicalize");
    JTextField input = SecurityForms.locationField(SecurityForms.selectedLocation(editorManager));
    JComboBox<String> algorithm = new JComboBox<>(ALGORITHMS);
    JTextField xpath = new JTextField(40);
    JTextField output = SecurityForms.locationField("");
    if (SecurityForms.showForm(null, title, new String[] {"URL", "Algorithm", "XPath", "Output_file"},
        new JComponent[] {input, algorithm, xpath, output})) {
      try {
        byte[] canonical = XmlSignatureHelper.canonicalize(SecurityForms.source(input.getText()),
            (String) algorithm.getSelectedItem(), xpath.getText());
        SecurityForms.writeAndOpen(editorManager, output.getText(), canonical);
      } catch (Exception e) {
        SecurityForms.showError(null, title, e);
      }
    }
  }
}
