package ro.dalvetec.basic.xml.encoding;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Finds the encoding of XML and text resources (from the byte order mark, the XML declaration, the
 * content type or the file extension), maps IANA and Java encoding names, and creates readers and
 * writers that handle the byte order mark and decoding errors as configured.
 * <p>
 * The <code>encodings</code> lists the methods take are hints: when a resource declares no encoding,
 * the first hint is used before the default (UTF-8).
 */
public class EncodingDetectorImpl implements EncodingDetectorInterface {

  /**
   * The Java name of UTF-8.
   */
  private static final String UTF8 = "UTF8";

  /**
   * How many characters or bytes are read to find the XML declaration.
   */
  private static final int HEADER_LIMIT = 1024;

  /**
   * Finds the encoding pseudo-attribute of an XML declaration.
   */
  private static final Pattern DECLARATION_ENCODING = Pattern.compile(
      "^<\\?xml\\s[^>]*?encoding\\s*=\\s*[\"']([A-Za-z][A-Za-z0-9._\\-:]*)[\"']");

  /**
   * Finds the charset parameter of a content type.
   */
  private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([^\"';\\s]+)", Pattern.CASE_INSENSITIVE);

  /**
   * The extensions of XML files, read as UTF-8 when they declare no encoding.
   */
  private static final String[] XML_EXTENSIONS = {"xml", "xsl", "xslt", "xsd", "dtd", "rng", "sch", "wsdl", "xhtml",
    "dita", "ditamap", "ditaval", "svg", "xpl", "xpr", "fo", "xquery", "xq", "json", "css", "html", "htm", "md"};

  private String errorTitle = "Error";
  private String javaEncodingMappingErrorMessage = "The encoding cannot be mapped to a Java encoding: {0}";
  private String characterDecoderErrorTitle = "Character decoder error";
  private String toIgnoreEncodingErrorsWithLink = "";
  private String toIgnoreEncodingErrors = "";
  private int bomHandling = BOM_HANDLING_KEEP_STATE;
  private int encodingErrorsHandling = ENCODING_ERRORS_HANDLING_REPLACE;
  private String encodingForNonXml;
  private Predicate<String> xmlMimeType = type -> type != null && type.contains("xml");

  /**
   * Constructor with the default messages and handling.
   */
  public EncodingDetectorImpl() {
  }

  /**
   * Constructor.
   *
   * @param errorTitle The title of the error messages.
   * @param javaEncodingMappingErrorMessage The message for an encoding that has no Java name (<code>{0}</code> is it).
   * @param characterDecoderErrorTitle The title of decoding errors.
   * @param toIgnoreEncodingErrorsWithLink How to ignore decoding errors, with a link.
   * @param toIgnoreEncodingErrors How to ignore decoding errors.
   * @param bomHandling One of the <code>BOM_HANDLING_*</code> constants.
   * @param encodingErrorsHandling One of the <code>ENCODING_ERRORS_HANDLING_*</code> constants.
   * @param encodingForNonXml The encoding of the files that are not XML; <code>null</code> for the platform's.
   * @param xmlMimeType Tells whether a content type is one of XML.
   */
  public EncodingDetectorImpl(String errorTitle, String javaEncodingMappingErrorMessage, String characterDecoderErrorTitle,
      String toIgnoreEncodingErrorsWithLink, String toIgnoreEncodingErrors, int bomHandling, int encodingErrorsHandling,
      String encodingForNonXml, Predicate<String> xmlMimeType) {
    this.errorTitle = errorTitle;
    this.javaEncodingMappingErrorMessage = javaEncodingMappingErrorMessage;
    this.characterDecoderErrorTitle = characterDecoderErrorTitle;
    this.toIgnoreEncodingErrorsWithLink = toIgnoreEncodingErrorsWithLink;
    this.toIgnoreEncodingErrors = toIgnoreEncodingErrors;
    this.bomHandling = bomHandling;
    this.encodingErrorsHandling = encodingErrorsHandling;
    this.encodingForNonXml = encodingForNonXml;
    if (xmlMimeType != null) {
      this.xmlMimeType = xmlMimeType;
    }
  }

  /**
   * @param bomHandling One of the <code>BOM_HANDLING_*</code> constants.
   */
  public void setBomOption(int bomHandling) {
    this.bomHandling = bomHandling;
  }

  /**
   * @param errorHandling One of the <code>ENCODING_ERRORS_HANDLING_*</code> constants.
   */
  public void setErrorHandling(int errorHandling) {
    this.encodingErrorsHandling = errorHandling;
  }

  /**
   * @param encoding The encoding of the files that are not XML; <code>null</code> for the platform's.
   */
  public void setEncodingForNonXml(String encoding) {
    this.encodingForNonXml = encoding;
  }

  // ---------------------------------------------------------------- names

  @Override
  public String getJavaEncodingFromIANA(String ianaEncoding) throws JavaMappingEncodingException {
    if (ianaEncoding == null) {
      return null;
    }
    String java = AdditionalEncodingMap.getIANA2JavaMapping(ianaEncoding.toUpperCase(Locale.ENGLISH));
    if (java != null) {
      return java;
    }
    if (isJavaEncoding(ianaEncoding)) {
      return ianaEncoding;
    }
    throw new JavaMappingEncodingException(MessageFormat.format(javaEncodingMappingErrorMessage, ianaEncoding));
  }

  @Override
  public String getIANAEncodingFromJava(String javaEncoding) {
    if (javaEncoding == null) {
      return null;
    }
    String iana = AdditionalEncodingMap.getJava2IANAMapping(javaEncoding);
    if (iana == null) {
      iana = AdditionalEncodingMap.getJava2IANAMapping(javaEncoding.toUpperCase(Locale.ENGLISH));
    }
    if (iana == null && isJavaEncoding(javaEncoding)) {
      iana = Charset.forName(javaEncoding).name();
    }
    return iana;
  }

  @Override
  public boolean isJavaEncoding(String javaEncodingName) {
    try {
      return javaEncodingName != null && Charset.isSupported(javaEncodingName);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  @Override
  public String getJavaPlatformEncoding() {
    return JavaPlatformEncodingProvider.getJavaPlatformEncoding();
  }

  @Override
  public String getDefaultIANAPlatformEncoding() {
    return getIANAEncodingFromJava(getJavaPlatformEncoding());
  }

  @Override
  public int getBytesPerChar(String encoding) {
    if (encoding == null) {
      return 1;
    }
    String e = encoding.toUpperCase(Locale.ENGLISH).replace("-", "");
    if (e.startsWith("UTF32") || e.startsWith("UCS4")) {
      return 4;
    }
    return e.startsWith("UTF16") || e.startsWith("UNICODE") || e.startsWith("UCS2") ? 2 : 1;
  }

  @Override
  public String getJavaEncodingFromExtension(String extension) {
    if (extension != null) {
      for (String xml : XML_EXTENSIONS) {
        if (xml.equalsIgnoreCase(extension)) {
          return UTF8;
        }
      }
    }
    return encodingForNonXml != null && isJavaEncoding(encodingForNonXml) ? encodingForNonXml : getJavaPlatformEncoding();
  }

  @Override
  public String getJavaEncodingFromContentType(String header) {
    if (header == null) {
      return null;
    }
    Matcher m = CHARSET.matcher(header);
    if (m.find()) {
      try {
        return getJavaEncodingFromIANA(m.group(1));
      } catch (JavaMappingEncodingException e) {
        return null;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------- XML declaration

  /**
   * @param reader Where to read the start of a document from.
   * @return The encoding of its XML declaration, or <code>null</code> if it declares none.
   * @throws IOException If reading fails.
   */
  private static String readDeclaredEncoding(Reader reader) throws IOException {
    char[] buf = new char[HEADER_LIMIT];
    int count = 0;
    int n;
    while (count < buf.length && (n = reader.read(buf, count, buf.length - count)) != -1) {
      count += n;
      if (new String(buf, 0, count).indexOf('>') != -1) {
        break;
      }
    }
    return declaredEncoding(new String(buf, 0, count));
  }

  /**
   * @param start The start of a document.
   * @return The encoding of its XML declaration, or <code>null</code> if it declares none.
   */
  private static String declaredEncoding(String start) {
    String s = start.startsWith("\uFEFF") ? start.substring(1) : start;
    Matcher m = DECLARATION_ENCODING.matcher(s);
    return m.find() ? m.group(1) : null;
  }

  /**
   * @param iana The declared encoding, may be <code>null</code>.
   * @param encodings The hints, may be <code>null</code>.
   * @return The Java encoding: the declared one, else the first hint, else UTF-8.
   * @throws JavaMappingEncodingException If the declared encoding has no Java name.
   */
  private String toJava(String iana, List encodings) throws JavaMappingEncodingException {
    if (iana != null) {
      return getJavaEncodingFromIANA(iana);
    }
    if (encodings != null && !encodings.isEmpty() && encodings.get(0) instanceof String) {
      return (String) encodings.get(0);
    }
    return UTF8;
  }

  @Override
  public String getHeaderIANAEncoding(Reader reader, boolean strict) throws IOException {
    String iana = readDeclaredEncoding(reader);
    return iana != null || strict ? iana : "UTF-8";
  }

  @Override
  public String getJavaEncodingFromHeader(NonCloseableReader nonCloseableReader, List encodings)
      throws JavaMappingEncodingException {
    try {
      return toJava(readDeclaredEncoding(nonCloseableReader), encodings);
    } catch (JavaMappingEncodingException e) {
      throw e;
    } catch (IOException e) {
      return toJava(null, encodings);
    } finally {
      nonCloseableReader.rewind();
    }
  }

  @Override
  public String getJavaEncodingFromHeaderWithNullFallback(NonCloseableReader stream, List encodings) {
    try {
      String iana = readDeclaredEncoding(stream);
      return iana == null ? null : getJavaEncodingFromIANA(iana);
    } catch (IOException e) {
      return null;
    } finally {
      stream.rewind();
    }
  }

  @Override
  public String getJavaEncodingFromHeader(BufferedReader reader, List encodings) throws JavaMappingEncodingException {
    try {
      reader.mark(HEADER_LIMIT + 1);
      String iana = readDeclaredEncoding(reader);
      reader.reset();
      return toJava(iana, encodings);
    } catch (JavaMappingEncodingException e) {
      throw e;
    } catch (IOException e) {
      return toJava(null, encodings);
    }
  }

  /**
   * @param content The content of a document, or its system ID.
   * @param encodings The hints, may be <code>null</code>.
   * @return The Java encoding its XML declaration names, else the first hint, else UTF-8.
   * @throws JavaMappingEncodingException If the declared encoding has no Java name.
   */
  @Override
  public String getJavaEncodingFromHeader(String content, List encodings) throws JavaMappingEncodingException {
    if (content != null && !content.startsWith("<") && !content.startsWith("\uFEFF")) {
      return getHeaderJavaEncoding(content, encodings);
    }
    return toJava(content == null ? null : declaredEncoding(content), encodings);
  }

  @Override
  public String getHeaderJavaEncoding(String systemID, List encodings) throws JavaMappingEncodingException {
    try (InputStream in = new URL(systemID).openStream()) {
      return detect(new BufferedInputStream(in), null, encodings);
    } catch (JavaMappingEncodingException e) {
      throw e;
    } catch (IOException e) {
      return toJava(null, encodings);
    }
  }

  @Override
  public String getJavaEncoding(Reader reader, boolean firstTime, List encodings) throws IOException {
    return toJava(readDeclaredEncoding(reader), encodings);
  }

  @Override
  public String getJavaEncoding(InputSource inputSource) throws IOException {
    if (inputSource.getEncoding() != null) {
      return getJavaEncodingFromIANA(inputSource.getEncoding());
    }
    if (inputSource.getCharacterStream() != null) {
      Reader r = inputSource.getCharacterStream();
      if (r.markSupported()) {
        r.mark(HEADER_LIMIT + 1);
        String iana = readDeclaredEncoding(r);
        r.reset();
        return toJava(iana, null);
      }
      return UTF8;
    }
    if (inputSource.getByteStream() != null) {
      InputStream in = inputSource.getByteStream();
      if (!in.markSupported()) {
        in = new BufferedInputStream(in);
        inputSource.setByteStream(in);
      }
      return detect(in, null, null);
    }
    return inputSource.getSystemId() == null ? UTF8 : getHeaderJavaEncoding(inputSource.getSystemId(), null);
  }

  @Override
  public String getJavaEncoding(File xmlFile) throws IOException {
    try (InputStream in = new BufferedInputStream(new FileInputStream(xmlFile))) {
      return detect(in, getJavaEncodingFromExtension(extension(xmlFile.getName())), null);
    }
  }

  /**
   * @param name A file name.
   * @return Its extension.
   */
  private static String extension(String name) {
    int dot = name.lastIndexOf('.');
    return dot == -1 ? "" : name.substring(dot + 1);
  }

  // ---------------------------------------------------------------- bytes

  @Override
  public Object[] getEncodingName(byte[] b, int count) {
    if (count >= 4 && b[0] == 0 && b[1] == 0 && (b[2] & 0xFF) == 0xFE && (b[3] & 0xFF) == 0xFF) {
      return new Object[] {"UTF-32BE", Boolean.TRUE};
    }
    if (count >= 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE && b[2] == 0 && b[3] == 0) {
      return new Object[] {"UTF-32LE", Boolean.FALSE};
    }
    if (count >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
      return new Object[] {"UTF-8", null};
    }
    if (count >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
      return new Object[] {"UTF-16BE", Boolean.TRUE};
    }
    if (count >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
      return new Object[] {"UTF-16LE", Boolean.FALSE};
    }
    if (count >= 4 && b[0] == 0x3C && b[1] == 0 && b[2] == 0x3F && b[3] == 0) {
      return new Object[] {"UTF-16LE", Boolean.FALSE};
    }
    if (count >= 4 && b[0] == 0 && b[1] == 0x3C && b[2] == 0 && b[3] == 0x3F) {
      return new Object[] {"UTF-16BE", Boolean.TRUE};
    }
    return new Object[] {"UTF-8", null};
  }

  /**
   * @param b The first bytes.
   * @param count How many there are.
   * @return The length of the byte order mark they start with, 0 if none.
   */
  private static int bomLength(byte[] b, int count) {
    if (count >= 4 && ((b[0] == 0 && b[1] == 0 && (b[2] & 0xFF) == 0xFE && (b[3] & 0xFF) == 0xFF)
        || ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE && b[2] == 0 && b[3] == 0))) {
      return 4;
    }
    if (count >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
      return 3;
    }
    if (count >= 2 && (((b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) || ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE))) {
      return 2;
    }
    return 0;
  }

  /**
   * Finds the encoding of a stream, which is left at its start.
   *
   * @param in The stream; it must support mark.
   * @param fallback The encoding when none is found, may be <code>null</code> for UTF-8 (or the first hint).
   * @param encodings The hints, may be <code>null</code>.
   * @return The Java encoding.
   * @throws IOException If reading fails or the declared encoding has no Java name.
   */
  private String detect(InputStream in, String fallback, List encodings) throws IOException {
    in.mark(HEADER_LIMIT + 4);
    byte[] head = new byte[HEADER_LIMIT];
    int count = 0;
    int n;
    while (count < head.length && (n = in.read(head, count, head.length - count)) != -1) {
      count += n;
    }
    in.reset();
    Object[] name = getEncodingName(head, count);
    int bom = bomLength(head, count);
    String iana = (String) name[0];
    Charset charset = Charset.forName(iana);
    String declared = declaredEncoding(new String(head, bom, count - bom, charset));
    if (bom > 0) {
      return getJavaEncodingFromIANA(iana);
    }
    if (declared != null) {
      return getJavaEncodingFromIANA(declared);
    }
    if (!"UTF-8".equals(iana)) {
      return getJavaEncodingFromIANA(iana);
    }
    return fallback != null ? fallback : toJava(null, encodings);
  }

  // ---------------------------------------------------------------- readers and writers

  /**
   * The callers pass the document's description (its system ID or path) second and the Java
   * encoding to use when the document names none (from its content type, or "UTF8") fourth: a
   * byte order mark or an XML declaration in the stream takes precedence over that encoding.
   */
  @Override
  public InputStreamReader createReader(InputStream inStream, String systemId, EncodingChooser encodingChooser,
      String expectedJavaEncoding, List<Byte> describedByHeaderEncoding) throws IOException {
    InputStream in = inStream.markSupported() ? inStream : new BufferedInputStream(inStream);
    String fallback = null;
    if (expectedJavaEncoding != null && !expectedJavaEncoding.isEmpty()) {
      fallback = isJavaEncoding(expectedJavaEncoding) ? expectedJavaEncoding : getJavaEncodingFromIANA(expectedJavaEncoding);
    }
    String java;
    try {
      java = detect(in, fallback, null);
    } catch (JavaMappingEncodingException e) {
      if (encodingChooser == null) {
        throw e;
      }
      encodingChooser.setEncodings(AccessibleEncodingMap.getSupportedJavaEncodings());
      encodingChooser.showErrorMessage(errorTitle, systemId != null ? systemId + "\n" + e.getMessage() : e.getMessage());
      java = encodingChooser.getSelectedEncoding();
      if (java == null) {
        throw e;
      }
    }
    if (describedByHeaderEncoding != null) {
      describedByHeaderEncoding.clear();
    }
    skipUtf8Bom(in, java);
    return new InputStreamReader(in, decoder(java));
  }

  /**
   * Skips a UTF-8 byte order mark, which the UTF-8 decoder would read as a character.
   *
   * @param in The stream, supporting mark.
   * @param java The encoding.
   * @throws IOException If reading fails.
   */
  private static void skipUtf8Bom(InputStream in, String java) throws IOException {
    if (Charset.forName(java).equals(StandardCharsets.UTF_8)) {
      in.mark(3);
      byte[] b = new byte[3];
      int count = in.readNBytes(b, 0, 3);
      if (bomLength(b, count) != 3) {
        in.reset();
      }
    }
  }

  /**
   * @param java An encoding.
   * @return A decoder that handles malformed input as configured.
   */
  private CharsetDecoder decoder(String java) {
    CodingErrorAction action = encodingErrorsHandling == ENCODING_ERRORS_HANDLING_REPORT ? CodingErrorAction.REPORT
        : encodingErrorsHandling == ENCODING_ERRORS_HANDLING_IGNORE ? CodingErrorAction.IGNORE : CodingErrorAction.REPLACE;
    return Charset.forName(java).newDecoder().onMalformedInput(action).onUnmappableCharacter(action);
  }

  @Override
  public InputStreamReader createReader(URL url, EncodingChooser encodingChooser, String specifiedContentEncoding,
      List describedByHeaderEncoding) throws IOException {
    URLConnection connection = url.openConnection();
    String contentType = connection.getContentType();
    String expected = getJavaEncodingFromContentType(contentType);
    if (expected == null) {
      expected = specifiedContentEncoding;
    }
    if (expected == null) {
      boolean textNotXml = contentType != null && contentType.startsWith("text/") && !xmlMimeType.test(contentType);
      expected = getJavaEncodingFromExtension(textNotXml ? "" : extension(url.getPath()));
    }
    return createReader(connection.getInputStream(), url.toString(), encodingChooser, expected,
        describedByHeaderEncoding);
  }

  @Override
  public InputStreamReader createReader(File file) throws IOException {
    return createReader(file, null);
  }

  @Override
  public InputStreamReader createReader(File file, List encodings) throws IOException {
    InputStream in = new BufferedInputStream(new FileInputStream(file));
    String java = detect(in, getJavaEncodingFromExtension(extension(file.getName())), encodings);
    skipUtf8Bom(in, java);
    return new InputStreamReader(in, decoder(java));
  }

  @Override
  public OutputStreamWriter createWriter(OutputStream out, String encoding, String systemId, boolean canChangeEncoding)
      throws UnsupportedEncodingException, IOException {
    String java = encoding == null ? UTF8 : isJavaEncoding(encoding) ? encoding : getJavaEncodingFromIANA(encoding);
    Charset charset = Charset.forName(java);
    if (charset.equals(StandardCharsets.UTF_8) && bomHandling == BOM_HANDLING_WRITE_BOM) {
      out.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
    } else if (charset.equals(StandardCharsets.UTF_16) && bomHandling == BOM_HANDLING_DONT_WRITE) {
      charset = StandardCharsets.UTF_16BE;
    }
    return new OutputStreamWriter(out, charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
        .onUnmappableCharacter(CodingErrorAction.REPLACE));
  }
}
