package ro.dalvetec.exml.serialize;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Maps encoding names to CharsetEncoding instances and keeps them in a shared cache.
 */
public class EncoderFactory {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EncoderFactory.class.getName());

  /**
   * Last character of the ASCII range.
   */
  final static int ASCII_LIMIT = 0x7F;
  /**
   * Last character of the UTF-16 basic range.
   */
  final static int UTF16_LIMIT = 0xFFFF;
  /**
   * Encodings that can represent the UTF-16 range.
   */
  final static String UNICODE_ENCODINGS [] = {
    "Unicode",
    "UnicodeBig",
    "UnicodeLittle",
    "GB2312",
    "UTF8"
  };
  /**
   * Encoding used when none is given or it cannot be mapped.
   */
  final static String DEFAULT_ENCODING = "UTF8";
  /**
   * Cache of the created encoders.
   */
  static Hashtable encoderCache = new Hashtable();

  /**
   * Returns the encoder for the given IANA encoding name.
   *
   * @param hintEncoding The IANA encoding name, may be null.
   * @param hintJavaCompat Whether Java encoding names are accepted when no mapping exists.
   * @return The encoder.
   * @throws UnsupportedEncodingException If the encoding is not supported.
   */
  static CharsetEncoding getEncoder(String hintEncoding, boolean hintJavaCompat) throws UnsupportedEncodingException {
    String resolvedEncoding;
    boolean found;
    int j;

    // A null name returns the UTF8 encoder with the 0xFFFF limit, built once and then cached.
    if (hintEncoding == null) {
      CharsetEncoding encoder;
      encoder = (CharsetEncoding) encoderCache.get(DEFAULT_ENCODING);
      if (encoder != null) {
        return encoder;
      }
      encoder = CharsetEncoding.fromCharsetName(DEFAULT_ENCODING, UTF16_LIMIT);
      encoderCache.put (DEFAULT_ENCODING, encoder);
      return encoder;
    }
    // Upper-cased with Locale.ENGLISH so the result does not depend on the default locale. A
    // Turkish locale would map 'i' to a dotted capital.
    hintEncoding = hintEncoding.toUpperCase(Locale.ENGLISH);

    resolvedEncoding = null;
    try {
      resolvedEncoding = EncodingDetector.getInstance().getJavaEncodingFromIANA(hintEncoding);
    } catch (JavaMappingEncodingException mapEx) {
      LOG.warn("Can't map IANA " + hintEncoding + " to valid Java encoding.");
    }
    if (resolvedEncoding == null) {
      if (hintJavaCompat) {
        // Runs before the cache lookup, so the check is repeated on every call for this name.
        CharsetEncoding.checkEncoding( hintEncoding );
        // Use the name as a Java encoding name
        // check cache
        CharsetEncoding encoder;
        encoder = (CharsetEncoding) encoderCache.get(hintEncoding);
        if (encoder != null) {
          return encoder;
        }
        // search for known 16bit canoncials set to UTF16_LIMIT else ASCII_LIMIT
        found = false;
        // Compared ignoring case, so "UNICODEBIG" matches "UnicodeBig". Names not in the list get
        // the 0x7F limit instead of 0xFFFF.
        for (j = 0; j < UNICODE_ENCODINGS.length; ++j) {
          if (UNICODE_ENCODINGS[j].equalsIgnoreCase( hintEncoding )) {
            found = true;
            break;
          }
        }
        if (found) {
          encoder = CharsetEncoding.fromCharsetName( hintEncoding, UTF16_LIMIT );
        } else {
          encoder = CharsetEncoding.fromCharsetName( hintEncoding, ASCII_LIMIT );
        }
        // cache encoder
        encoderCache.put( hintEncoding, encoder );
        return encoder;
      }
      // When Java names are not allowed, an unmappable name ends up as the UTF8 encoder after this
      // log.
      LOG.error("Cannot map IANA encoding " + hintEncoding + " to Java encoding");
      // fall back to the default encoding
      CharsetEncoding encoder;
      encoder = (CharsetEncoding) encoderCache.get(DEFAULT_ENCODING);
      if (encoder != null) {
        return encoder;
      }
      encoder = CharsetEncoding.fromCharsetName(DEFAULT_ENCODING, UTF16_LIMIT);
      encoderCache.put (DEFAULT_ENCODING, encoder);
      return encoder;
    }
    // the IANA name was mapped to a Java encoding
    // check cache
    CharsetEncoding encoder;
    // The cache is keyed by the Java name, so different IANA aliases of one charset share an
    // encoder. The encoder is built from the first alias seen.
    encoder = (CharsetEncoding) encoderCache.get(resolvedEncoding);
    if (encoder != null) {
      return encoder;
    }
    // search for known 16bit canoncials set to UTF16_LIMIT else ASCII_LIMIT
    found = false;
    for (j = 0; j < UNICODE_ENCODINGS.length; ++j) {
      if (UNICODE_ENCODINGS[j].equalsIgnoreCase(resolvedEncoding)) {
        found = true;
        break;
      }
    }
    if (found) {
      // Built from the IANA name, while the Unicode check above used the Java name.
      encoder = CharsetEncoding.fromIanaName(hintEncoding, UTF16_LIMIT);
    } else {
      encoder = CharsetEncoding.fromIanaName(hintEncoding, ASCII_LIMIT);
    }
    // cache encoder
    encoderCache.put(resolvedEncoding, encoder);
    return encoder;
  }

}
