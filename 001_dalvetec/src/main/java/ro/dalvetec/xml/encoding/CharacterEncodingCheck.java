package ro.dalvetec.xml.encoding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnmappableCharacterException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NullOutputStream;

/**
 * Checks for characters that cannot be represented in the document encoding.
 * Throws an UnrepresentableCharsException if the encoding can't map the
 * character data of the document. First detected violations are kept for the exception.
 * 
 */
public class CharacterEncodingCheck  {
  

  /**
   * The suggested encoding of the document.
   */
  private String encoding;
  
  /**
   * Encoding to use if no suggested encoding is given.
   */
  private String fallbackEncoding;
  
  /**
   * Writes the optional Byte Order Mark (BOM).
   */
  private boolean useBom;
  
    
  /**
   * Constructs a checker for unmappable characters.
   * 
   * @param suggestedXmlEncoding suggested encoding of the document
   * @param preferredEncoding The preferred or default encoding
   * @param useBom Set to <code>true</code> to use a Byte Order Mark, <code>false</code> otherwise.
   */
  public CharacterEncodingCheck(String suggestedXmlEncoding, String preferredEncoding, boolean useBom) {
    this.encoding = suggestedXmlEncoding;
    this.fallbackEncoding = preferredEncoding;
    this.useBom = useBom;
  }

  /**
   * Encodes the whole document into a null stream in order to find unmappable characters.
   * 
   * @param whole Supplies the reader over the document content.
   * @throws IOException If the encoding is not supported or reading fails.
   * @throws UnrepresentableCharsException If some characters cannot be represented.
   * */
  public void encodeDocument(Supplier<NonCloseableReader> whole) throws IOException, UnrepresentableCharsException {
    try {
      // Output goes to a null stream because only encoding failures matter and no bytes are kept.
      // try-with-resources closes the writer even when the check throws.
      try(OutputStreamWriter writer = EncodingDetector.getInstance().createWriter(new NullOutputStream(), encoding, fallbackEncoding, useBom);) {
        // A Unicode encoding can represent every character, so the supplier is not called and the
        // content is not read at all.
        if (!isUnicodeEncoding(writer.getEncoding())) {
          NonCloseableReader whole2 = whole.get();
          try {
            // The detector's writers replace what they cannot map: the check writes through an
            // encoder of the same charset that reports it.
            checkCharacters(whole2, new OutputStreamWriter(new NullOutputStream(),
                Charset.forName(writer.getEncoding()).newEncoder()));
          } finally {
            // Rewinding in finally lets the caller read the same content again from the start,
            // even after UnrepresentableCharsException.
            whole2.rewind();
          }
        }
      }
    } catch (UnsupportedEncodingException e) {
      // The message names the suggested encoding, or the fallback when none was suggested. The
      // original exception is not chained.
      throw new IOException("Unsupported encoding: " + (encoding == null ? fallbackEncoding : encoding) + ". Please change the encoding of the document."
          + " For instance you can use \"UTF-8\" or \"UTF-16\".");
    }
  }
  
  
  /**
   * Checks if the encoding is a Unicode encoding, which can represent any character.
   * 
   * @param encoding The Java encoding name.
   * @return <code>true</code> for a Unicode encoding.
   */
  private boolean isUnicodeEncoding(String encoding) {
    // These are the historical names returned by OutputStreamWriter.getEncoding, so UTF-8 appears
    // as "UTF8", not "UTF-8".
    return "UTF8".equalsIgnoreCase(encoding)
        ||
        "UTF-16".equalsIgnoreCase(encoding)
        ||
        "UnicodeLittle".equalsIgnoreCase(encoding)
        ||
        // UTF-16 without BOM.
        "UnicodeBigUnmarked".equalsIgnoreCase(encoding)
        ||
        // UTF-16LE without BOM.
        "UnicodeLittleUnmarked".equalsIgnoreCase(encoding);
  }

  
  /**
   * Writes every character of the reader to the given writer and collects
   * the characters that cannot be mapped, with their lines and columns.
   * 
   * @param encodedReader The document content.
   * @param output The writer using the checked encoding.
   * @throws IOException
   * @throws UnrepresentableCharsException If unmappable characters were found.
   */
  private void checkCharacters(NonCloseableReader encodedReader, OutputStreamWriter output) throws IOException, UnrepresentableCharsException {
    String encodingName = output.getEncoding();
    Reader r = new BufferedReader(encodedReader, 1024 * 10);

    int readChar;
    char character;
    int unmappable = 0;

    Set<CharPosition> unmappableCharacters = new LinkedHashSet<CharPosition>();
    int line = 1;
    int column = 1;

    // read() yields UTF-16 chars. A supplementary character is two chars, checked separately, and
    // counts as two columns.
    while ((readChar = r.read()) != -1) {
      character = (char) readChar;

      if (!writeChar(output, character)) {
        // An unmappable pair leaves its high surrogate pending in the writer, so the check goes on
        // with a fresh writer of the same charset.
        output = new OutputStreamWriter(new NullOutputStream(), Charset.forName(encodingName).newEncoder());
        // Only the first 20 positions are kept, in detection order, while the total count keeps
        // growing. For example, 35 failures give 20 positions and a count of 35.
        if (unmappableCharacters.size() < 20) {
          unmappableCharacters.add(new CharPosition(character, line, column));
        }
        ++unmappable;
      }

      // Lines and columns are 1-based. Only '\n' starts a new line, so a '\r' before it counts as
      // one column.
      if (character == '\n') {
        ++line;
        column = 1;
      } else {
        ++column;
      }
    }

    if (unmappable > 0) {
      throw new UnrepresentableCharsException(unmappableCharacters, unmappable, encodingName);
    }
  }

  /**
   * Writes a non ASCII char on a stream. 
   * 
   * @param out The writer.
   * @param character The character.
   * @return <code>false</code> if the character cannot be mapped.
   * @throws IOException
   */
  private boolean writeChar(OutputStreamWriter out, char character) throws IOException {
    boolean mappable = true;
    // Characters 0-127 are treated as mappable and are never written. Only
    // UnmappableCharacterException marks a failure; other IOExceptions propagate.
    if (character > 127) {
      try {
        out.write(character);
      } catch (UnmappableCharacterException e) {
        mappable = false;
      }
    }
    return mappable;
  }

  /**
   * A character with its line and column.
   *
   */
  public static class CharPosition {
    public int character;
    public int line;
    public int column;

    public CharPosition(int character, int line, int column) {
      this.character = character;
      this.line = line;
      this.column = column;
    }
  }
}
