package ro.dalvetec.xml.encoding;

import java.io.IOException;
import java.util.function.Supplier;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Checks that the content of a document can be represented in the encoding detected for it (a
 * Unicode encoding always can), through {@link CharacterEncodingCheck}; the problem tells whether
 * the encoding came from the encoding hints or from the document.
 */
public class EncodingChecker {

  /**
   * The encoding detected, <code>null</code> for the fallback one.
   */
  private final String encoding;

  /**
   * The encoding used when none was detected.
   */
  private final String fallbackEncoding;

  /**
   * <code>true</code> when the encoding was given by encoding hints.
   */
  private final boolean hasEncodingHints;

  /**
   * Constructor.
   *
   * @param encoding The encoding detected, <code>null</code> for the fallback one.
   * @param fallbackEncoding The encoding used when none was detected.
   * @param hasEncodingHints <code>true</code> when the encoding was given by encoding hints.
   */
  public EncodingChecker(String encoding, String fallbackEncoding, boolean hasEncodingHints) {
    this.encoding = encoding;
    this.fallbackEncoding = fallbackEncoding;
    this.hasEncodingHints = hasEncodingHints;
  }

  /**
   * Reads the whole content and checks each character can be encoded. The reader is rewound
   * after, so the content can be read again.
   *
   * @param content Gives the reader of the content.
   * @throws IOException When the encoding is not supported or the content cannot be read.
   * @throws EncodingException When some characters cannot be represented in the encoding.
   */
  public void check(Supplier<NonCloseableReader> content) throws IOException, EncodingException {
    try {
      new CharacterEncodingCheck(encoding, fallbackEncoding, false).encodeDocument(content);
    } catch (UnrepresentableCharsException e) {
      String used = encoding != null ? encoding : fallbackEncoding;
      throw new EncodingException((hasEncodingHints ? "The encoding hints give the encoding "
          : "The document is read in the encoding ") + used + ". " + e.getDetailedMessage(), e);
    }
  }
}
