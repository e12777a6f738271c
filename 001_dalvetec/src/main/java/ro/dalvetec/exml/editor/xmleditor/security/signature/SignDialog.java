package ro.dalvetec.exml.editor.xmleditor.security.signature;

import java.nio.charset.StandardCharsets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.signature.KeyStoreCertificate;
import ro.dalvetec.exml.editor.xmleditor.signature.XmlSignatureHelper;

/**
 * The sign dialog: the document (the one of the selected editor by default), the key store that
 * holds the key and its certificate, the signature and canonicalization algorithms, what is
 * signed (an XPath expression or an ID, the whole document when both are empty) and the file the
 * signed document is written in; it is opened in an editor.
 */
public class SignDialog {

  /**
   * The shared instance.
   */
  private static SignDialog instance;

  /**
   * The editors: the document signed by default, and where the result opens.
   */
  private DitaMapEditorManager editorManager;

  /**
   * <code>true</code> to envelop the signature in the document, else the signature is a document of
   * its own that references it.
   */
  private boolean enveloped;

  /**
   * <code>true</code> to put the certificate in the signature.
   */
  private boolean includeKeyInfo;

  /**
   * Returns the shared instance.
   *
   * @param editorManager The editors.
   * @param enveloped <code>true</code> to envelop the signature in the document by default.
   * @param includeKeyInfo <code>true</code> to put the certificate in the signature by default.
   * @return The instance.
   */
  public static SignDialog getInstance(DitaMapEditorManager editorManager, boolean enveloped,
      boolean includeKeyInfo) {
    if (instance == null) {
      instance = new SignDialog();
    }
    instance.editorManager = editorManager;
    instance.enveloped = enveloped;
    instance.includeKeyInfo = includeKeyInfo;
    return instance;
  }

  /**
   * Shows the dialog; when the user confirms, signs the document and opens the signed one.
   *
   * @param flag <code>true</code> to show the dialog.
   */
  public void setVisible(boolean flag) {
    if (!flag) {
      return;
    }
    String title = SecurityForms.MESSAGES.getString("Sign");
    JTextField input = SecurityForms.locationField(SecurityForms.selectedLocation(editorManager));
    JComboBox<String> storeType = new JComboBox<>(new String[] {
      KeyStoreCertificate.KEYSTORE_TYPE_JKS, KeyStoreCertificate.KEYSTORE_TYPE_PKCS12});
    JTextField store = SecurityForms.locationField("");
    JPasswordField storePassword = new JPasswordField(20);
    JTextField alias = new JTextField(20);
    JPasswordField keyPassword = new JPasswordField(20);
    JComboBox<String> signatureMethod = new JComboBox<>(XmlSignatureHelper.getSupportedSignatureAlgorithms());
    JComboBox<String> canonicalization = new JComboBox<>(CanonicalizationDialog.ALGORITHMS);
    JTextField xpath = new JTextField(40);
    JTextField id = new JTextField(20);
    JCheckBox envelopedBox = new JCheckBox("", enveloped);
    JCheckBox keyInfoBox = new JCheckBox("", includeKeyInfo);
    JTextField output = SecurityForms.locationField("");
    if (SecurityForms.showForm(null, title,
        new String[] {"URL", "Keystore_type", "Keystore", "Keystore_password", "Alias", "Key_password",
          "Algorithm", "Canonicalization", "XPath", "ID", "Enveloped", "Include_key_info", "Output_file"},
        new JComponent[] {input, storeType, store, storePassword, alias, keyPassword, signatureMethod,
          canonicalization, xpath, id, envelopedBox, keyInfoBox, output})) {
      enveloped = envelopedBox.isSelected();
      includeKeyInfo = keyInfoBox.isSelected();
      try {
        KeyStoreCertificate certificate = new KeyStoreCertificate((String) storeType.getSelectedItem(),
            store.getText().trim(), new String(storePassword.getPassword()),
            new String(keyPassword.getPassword()), alias.getText());
        String signed = XmlSignatureHelper.serializeSignedDocument(SecurityForms.source(input.getText()),
            (String) canonicalization.getSelectedItem(), xpath.getText(), id.getText(), certificate,
            (String) signatureMethod.getSelectedItem(), enveloped, includeKeyInfo).toString();
        SecurityForms.writeAndOpen(editorManager, output.getText(), signed.getBytes(StandardCharsets.UTF_8));
      } catch (Exception e) {
        SecurityForms.showError(null, title, e);
      }
    }
  }
}
