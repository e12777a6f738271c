package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.DecoderException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.TextCodec;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;

/**
 * The decode selection action: decodes the selected text into bytes and saves them in a file
 * the user chooses. The decoding is the one the subclass reports by {@link #getPriority()}: the
 * codec numbers of {@link TextCodec} ({@link TextCodec#BASE64}, {@link TextCodec#HEX}) or
 * {@link #BASE32}.
 */
public class DecodeSelectionAction extends EditorAction implements StatefulAction {

  /**
   * The number of the Base 32 decoding.
   */
  public static final int BASE32 = 10;

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DecodeSelectionAction.class.getName());

  /**
   * Constructor.
   *
   * @param actionId The ID of the action.
   * @param name The name shown.
   * @param parent The page editor.
   */
  public DecodeSelectionAction(String actionId, String name, PageTextEditor parent) {
    super(actionId, name, null, null, "Source", false, parent);
  }

  /**
   * Returns the priority: the number of the decoding, {@link TextCodec#BASE64} by default.
   */
  protected int getPriority() {
    return TextCodec.BASE64;
  }

  /**
   * Decodes the selection and saves the bytes in the file the user chooses.
   *
   * @see ro.dalvetec.exml.editor.EditorAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    JTextComponent textComp = pageEditor.getTextEditor().getActiveComponent();
    String selected = textComp.getSelectedText();
    if (selected == null || selected.isEmpty()) {
      return;
    }
    try {
      byte[] bytes = decode(selected);
      JFileChooser chooser = new JFileChooser();
      if (chooser.showSaveDialog(textComp) == JFileChooser.APPROVE_OPTION) {
        File file = chooser.getSelectedFile();
        Files.write(file.toPath(), bytes);
      }
    } catch (IOException | IllegalArgumentException ex) {
      logger.warn(ex.getMessage(), ex);
      JOptionPane.showMessageDialog(textComp, ex.getMessage(), getName(), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * @param text Encoded text; white space in it is skipped.
   * @return The bytes it encodes, by the decoding of {@link #getPriority()}.
   * @throws IllegalArgumentException When the text is not valid data for the decoding.
   */
  protected byte[] decode(String text) {
    String data = text.replaceAll("\\s", "");
    switch (getPriority()) {
      case BASE32:
        Base32 base32 = new Base32();
        if (!base32.isInAlphabet(data.toUpperCase())) {
          throw new IllegalArgumentException("Not Base 32 data");
        }
        return base32.decode(data.toUpperCase());
      case TextCodec.HEX:
        try {
          return Hex.decodeHex(data);
        } catch (DecoderException ex) {
          throw new IllegalArgumentException(ex.getMessage(), ex);
        }
      default:
        return Base64.getDecoder().decode(data);
    }
  }

  /**
   * Enabled on the active page.
   *
   * @see ro.dalvetec.exml.editor.pagetext.pairing.StatefulAction#updateState()
   */
  @Override
  public void updateState() {
    setEnabled(pageEditor.isActivePage());
  }
}
