package ro.dalvetec.exml.serialize;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Wrapper for java.nio.charset.Charset that also handles unknown charset names 
 *
 */
public class CharsetEncoding {

  private static final Logger logger = LoggerFactory.getLogger(CharsetEncoding.class.getName());

  private final Charset charset;
  private final CharsetEncoder encoder;
  private final int asciiLimit;


  /**
   * A null or unknown name is tolerated. The RuntimeException from forName is logged at debug
   * level, charset stays null and the encoder is a UTF-8 encoder, matching createWriter.
   */
  private CharsetEncoding(String charsetName, int asciiLimit) {
    Charset ch = null;
    CharsetEncoder encoder = null;
    try {
      ch = Charset.forName(charsetName);
      encoder = ch.newEncoder();
    } catch (RuntimeException x) {
      logger.debug(x.toString(), x);
    }
    this.charset = ch;
    this.encoder = encoder != null ? encoder : StandardCharsets.UTF_8.newEncoder();
    this.asciiLimit = asciiLimit;
  }


  /**
   * Create a CharsetEncoding instance from a charset whose name is in IANA
   * registry 
   */
  public static CharsetEncoding fromIanaName(String charset, int asciiLimit) {
    // If the IANA name has no Java mapping, ianaName stays null, the instance gets no charset, and
    // createWriter uses UTF-8.
    String ianaName = null;
    try {
      ianaName = EncodingDetector.getInstance().getJavaEncodingFromIANA(charset);
    } catch (JavaMappingEncodingException x) {
      logger.debug(x.toString(), x);
    }
    return new CharsetEncoding(ianaName, asciiLimit);
  }

  /**
   * Create a CharsetEncoding instance from a Java charset name
   */
  public static CharsetEncoding fromCharsetName(String charset, int asciiLimit) {
    return new CharsetEncoding(charset, asciiLimit);
  }

  /**
   * Create a writer
   */
  public Writer createWriter(OutputStream os) {
    final Writer w;
    if (charset != null) {
      w = new OutputStreamWriter(os, charset);
    } else {
      // Fall back to UTF-8
      w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
    }
    return w;
  }


  /**
   * This is an optimized 
   *   canEncode(char c) 
   * method of CharsetEncoder
   * 
   * @param ch
   * @return <code>true</code> if an only if the passed char can be encoded
   */
  public boolean canEncodeChar(char ch){ 
    // Chars up to asciiLimit pass without consulting the encoder. For example, a limit of 127
    // accepts every ASCII char directly.
    if (ch <= asciiLimit) {  
      return true;
    }
    boolean result;
    // A CharsetEncoder must not be used by several threads at once, so calls are serialized on
    // this instance.
    synchronized (CharsetEncoding.this) {
      result = encoder.canEncode(ch);
    }
    return result;
  }
  
  /**
   * Check if the specified sequence of chars can be encoded. 
   * @param cb the CharSequence object to be encoded
   * @return <code>true</code> if an only if the passed sequence can be encoded 
   */
  public boolean canEncodeSequence(CharSequence cb) {
    boolean result;
    synchronized (CharsetEncoding.this) {
        result = encoder.canEncode(cb);
    }
    return result;
  }

  /**
   * Check that an encoding name is valid 
   */
  public static void checkEncoding(String encoding) throws UnsupportedEncodingException {
    // Decoding a few bytes with the named charset throws UnsupportedEncodingException when the
    // name is unsupported. The decoded result is discarded.
    byte[] vector = {118,97,108,105,100};
    new String(vector, encoding);
  }
}
