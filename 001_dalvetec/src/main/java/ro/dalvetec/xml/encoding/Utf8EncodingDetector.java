/*
 * Answers every encoding query with UTF-8 and builds readers and writers that decode and encode
 * only as UTF-8. The shared detector holder picks it instead of the configured detector when the
 * force-UTF-8 system property is "true". Inputs such as headers, readers, files, content types and
 * suggested or expected encodings do not change any result. The writer it creates reports the Java
 * name UTF8, so CharacterEncodingCheck treats it as a Unicode encoding and skips the
 * unmappable-character pass.
 */
package ro.dalvetec.xml.encoding;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;
import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;

/**
 * Encoding detector that always uses UTF-8. 
 */
public class Utf8EncodingDetector implements EncodingDetectorInterface {

  /**
   * UTF-8 encoding.
   */
  private static final String UTF8_ENCODING = "UTF-8";

  @Override
  public String getJavaEncodingFromHeaderWithNullFallback(NonCloseableReader reader, List excludedByteStream) {
    return UTF8_ENCODING;
  }
  
  @Override
  public String getJavaEncodingFromHeader(NonCloseableReader reader, List excludedByteStream) throws JavaMappingEncodingException {
    return UTF8_ENCODING;
  }
  
  @Override
  public String getJavaEncodingFromHeader(BufferedReader content, List excludedByteStream) throws JavaMappingEncodingException {
    return UTF8_ENCODING;
  }
  
  @Override
  public String getJavaEncodingFromHeader(String xmlText, List excludedByteStream) throws JavaMappingEncodingException {
    return UTF8_ENCODING;
  }
  
  @Override
  public String getHeaderIANAEncoding(Reader reader, boolean detectEbcdic) throws IOException {
    return UTF8_ENCODING;
  }
  
  @Override
  public String getIANAEncodingFromJava(String javaEncoding) {
    return UTF8_ENCODING;
  }
  
  @Override
  public String getJavaEncodingFromIANA(String ianaEncoding) throws JavaMappingEncodingException {
    return UTF8_ENCODING;
  }
  
  @Override
  public String getJavaPlatformEncoding() {
    return UTF8_ENCODING;
  }
  
  @Override
  public String getDefaultIANAPlatformEncoding() {
    return UTF8_ENCODING;
  }
  
  @Override
  public Object[] getEncodingName(byte[] xmlHeader, int length) {
    // Returns a fixed three-element array whose first element is the UTF-8 name. Its contents
    // never depend on the header bytes or the length.
    return new Object[] {UTF8_ENCODING, false, 0};
  }

  
  @Override
  public InputStreamReader createReader(InputStream input, String suggestedXmlEncoding, EncodingChooser chooser, String expectedJavaEncoding, List<Byte> outputStream) throws IOException {
    // The stream is decoded as UTF-8 whatever suggested or expected encoding is given, and the
    // chooser is never shown.
    return new InputStreamReader(input, StandardCharsets.UTF_8);
  }

  @Override
  public InputStreamReader createReader(URL url, EncodingChooser chooser, String expectedJavaEncoding, List outputStream) throws IOException {
    // The URL is opened and connected here, and its stream then goes through the stream overload
    // with no suggested encoding, so it is also decoded as UTF-8. A failure to connect propagates
    // as an IOException.
    URLConnection connection = url.openConnection();
    connection.connect();
    return createReader(connection.getInputStream(), null, chooser, expectedJavaEncoding, outputStream);
  }
  
  public String getJavaEncoding(File file) throws IOException {
    return UTF8_ENCODING;
  }

  @Override
  public OutputStreamWriter createWriter(OutputStream output, String suggestedXmlEncoding, String expectedJavaEncoding, boolean outputBOM) throws IOException {
    // The writer encodes as UTF-8 and writes no Byte Order Mark, even when outputBOM is true.
    return new OutputStreamWriter(output, StandardCharsets.UTF_8);
  }
  
  @Override
  public InputStreamReader createReader(File file) throws IOException {
    // The file is turned into a URL with URLUtil.correct and passed to the URL overload, so
    // reading a file opens a URL connection.
    return createReader(URLUtil.correct(file), null, UTF8_ENCODING, null);
  }
 
  @Override
  public InputStreamReader createReader(File file, List outputStream) throws IOException {
    return createReader(URLUtil.correct(file), null, UTF8_ENCODING, outputStream);
  }

  @Override
  public String getJavaEncodingFromExtension(String extension) {   
    return UTF8_ENCODING;
  }
  
  @Override
  public String getJavaEncodingFromContentType(String contentType) {
    return UTF8_ENCODING;
  }
  
  @Override
  public int getBytesPerChar(String charWidthInfo) {
    // Unlike the other queries, this one returns -1, whatever charWidthInfo holds.
    return -1;
  }
  
  public boolean isJavaEncoding(String encoding) {
    // Only the exact spelling "UTF-8" is accepted. Because equals is case-sensitive, "utf-8" or
    // "UTF8" yields false.
    return UTF8_ENCODING.equals(encoding);
  }

  public String getHeaderJavaEncoding(String xmlText, List excludedByteStream) throws JavaMappingEncodingException {
    return UTF8_ENCODING;
  }

  public String getJavaEncoding(Reader reader, boolean detectEbcdic, List excludedByteStream) throws IOException {
    return UTF8_ENCODING;
  }

  public String getJavaEncoding(InputSource inputSource) throws IOException {
    return UTF8_ENCODING;
  }
}
