package ro.dalvetec.document;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Decodes the selected text of a document in place: Base64 or hexadecimal data back to the text it
 * encodes, and hexadecimal character codes to the characters.
 */
public final class TextCodec {

  /** The selection is Base64 data. */
  public static final int BASE64 = 2;
  /** The selection is hexadecimal data, two digits a byte. */
  public static final int HEX = 6;

  /** Logger for logging. */
  private static final Logger LOG = LoggerFactory.getLogger(TextCodec.class.getName());

  /** The encoding used when the chooser gives none. */
  private static final String DEFAULT_ENCODING = "UTF-8";

  /**
   * No instances.
   */
  private TextCodec() {
  }

  /**
   * @param key The key of an action.
   * @return The description of the action, in the user's language.
   */
  public static String getDescription(String key) {
    Translator translator = I18nSupport.getTranslator();
    return translator != null ? translator.getString(key) : key;
  }

  /**
   * Replaces the selected data with the text it encodes, in the encoding the user chooses.
   *
   * @param codec {@link #BASE64} or {@link #HEX}.
   * @param doc The document.
   * @param caret The caret offset.
   * @param selStart The start of the selection.
   * @param selEnd The end of the selection.
   * @param chooser Asks for the encoding of the decoded bytes.
   * @return <code>true</code> if the selection was replaced; <code>false</code> with no
   * selection, when the user cancels, or when the selection is not valid data.
   */
  public static boolean decodeSelection(int codec, Document doc, int caret, int selStart,
      int selEnd, EncodingChooser chooser) {
    if (selStart >= selEnd) {
      return false;
    }
    try {
      String data = doc.getText(selStart, selEnd - selStart).replaceAll("\\s", "");
      byte[] bytes = codec == HEX ? decodeHex(data) : Base64.getDecoder().decode(data);
      if (!chooser.isDoNotShowAgain()
          && chooser.showEncodingDialog(getDescription("Choose_encoding")) != JOptionPane.OK_OPTION) {
        return false;
      }
      String encoding = chooser.getSelectedEncoding();
      String text = new String(bytes, Charset.forName(encoding != null ? encoding : DEFAULT_ENCODING));
      doc.remove(selStart, selEnd - selStart);
      doc.insertString(selStart, text, null);
      return true;
    } catch (IllegalArgumentException | BadLocationException e) {
      // Not valid data (or an unknown encoding): the document is left as it is.
      LOG.warn(e.getMessage(), e);
      return false;
    }
  }

  /**
   * Replaces a hexadecimal character code with the character: the selection, or the digits just
   * before the caret when nothing is selected. "E9" gives "\u00e9"; a "U+", "0x" or "\\u" in front
   * is part of the code.
   *
   * @param doc The document.
   * @param caret The caret offset.
   * @param selStart The start of the selection.
   * @param selEnd The end of the selection.
   * @return <code>true</code> if a code was replaced.
   */
  public static boolean convertHexToChars(Document doc, int caret, int selStart, int selEnd) {
    try {
      int start = selStart;
      int end = selEnd;
      if (start >= end) {
        end = caret;
        start = caret;
        while (start > 0 && Character.digit(doc.getText(start - 1, 1).charAt(0), 16) != -1
            && end - start < 8) {
          start--;
        }
        // The prefix of the code goes with it.
        for (String prefix : new String[] {"U+", "0x", "\\u"}) {
          int p = start - prefix.length();
          if (p >= 0 && doc.getText(p, prefix.length()).equalsIgnoreCase(prefix)) {
            start = p;
            break;
          }
        }
      }
      if (start >= end) {
        return false;
      }
      String code = doc.getText(start, end - start).trim();
      for (String prefix : new String[] {"U+", "u+", "0x", "0X", "\\u"}) {
        if (code.startsWith(prefix)) {
          code = code.substring(prefix.length());
          break;
        }
      }
      int codePoint = Integer.parseInt(code, 16);
      if (!Character.isValidCodePoint(codePoint)) {
        return false;
      }
      doc.remove(start, end - start);
      doc.insertString(start, new String(Character.toChars(codePoint)), null);
      return true;
    } catch (NumberFormatException | BadLocationException e) {
      // Not a character code: the document is left as it is.
      return false;
    }
  }

  /**
   * @param data Hexadecimal digits, two a byte.
   * @return The bytes.
   * @throws IllegalArgumentException When the data is not hexadecimal or has an odd length.
   */
  private static byte[] decodeHex(String data) {
    if (data.length() % 2 != 0) {
      throw new IllegalArgumentException("Odd number of hexadecimal digits");
    }
    byte[] bytes = new byte[data.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int hi = Character.digit(data.charAt(2 * i), 16);
      int lo = Character.digit(data.charAt(2 * i + 1), 16);
      if (hi == -1 || lo == -1) {
        throw new IllegalArgumentException("Not a hexadecimal digit at " + 2 * i);
      }
      bytes[i] = (byte) (hi << 4 | lo);
    }
    return bytes;
  }
}
