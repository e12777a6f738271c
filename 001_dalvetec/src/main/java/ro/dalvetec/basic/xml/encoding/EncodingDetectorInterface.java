package ro.dalvetec.basic.xml.encoding;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.List;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Encoding detection interface.
 * 
 * Purpose of this interface is to retrieve encoding specific information
 * from the already existent encoding mechanisms or from some proprietary 
 * mechanism.
 */
public interface EncodingDetectorInterface {
  /**
   * The <code>xmlNoEncoding</code> is used in the encoding determination 
   * when there is no possibility to extract the encoding from the XML 
   * file in any of the few methods. 
   * It will be inserted into the declaration and will be replaced 
   * when the save process will be started, with the selected encoding.
   * This encoding name will not be allowed into the encoding list, but 
   * will be keept into the preferences file.
   */
  public final static String XML_NO_ENCODING = "xmlNoEncoding";
  
  /**
   * File the the BOM unchanged.
   * The BOM (if any) is  written according to the way it was read.  
   */
  public static final int BOM_HANDLING_KEEP_STATE = 0;

  /**
   * Do not write the BOM to the specified stream.
   */
  public static final int BOM_HANDLING_DONT_WRITE = 1;

  /**
   * Write the BOM to the document specified stream.
   */
  public static final int BOM_HANDLING_WRITE_BOM = 2;
  
  
  /**
   * Report the error if the encoding mapping fails.
   */
  public static final int ENCODING_ERRORS_HANDLING_REPORT = 0;

  /**
   * Replace the illegal or unmappable characters with the corresponding  
   * "replacement character" of the  
   * encoding they are written into.
   * The replacement character of the destination encoding depends to its
   * implementation. For Cp1252 encoding, the replacement caracter is '?',
   * whereas for UTF-8, the replacement character is \ufffd.
   * http://www.unicode.org/faq/utf_bom.html#23  
   */
  public static final int ENCODING_ERRORS_HANDLING_REPLACE = 1;

  /**
   * Ignore the encoding errors.
   */
  public static final int ENCODING_ERRORS_HANDLING_IGNORE = 2;
      
	/**
	 * Gets Java encoding from HEADER, and if no encoding is 
	 * found in it and platform default is wrong, then the 
	 * xml no encoding is returned. This will be done by 
	 * calling the getJavaEncoding using the passed parameters.
	 * 
   * @param stream  The stream were from encoding will be extracted.
	 * @param encodings   System list of encodings.
	 *
	 * @return  returns a valid JAVA encoding.
	 * 
	 */
	public String getJavaEncodingFromHeaderWithNullFallback(NonCloseableReader stream, List encodings);

	
	   /**
     * Get Java encoding mapping from XMLDecl text declaration informationset
     * item from stream.
     * @param nonCloseableReader The stream.
     * @param encodings   System list of supported encodings.
     *
     * @return Returns a valid JAVA encoding, if one was found in the XML 
     * declaration  (of the current file).
     *
	 * @throws JavaMappingEncodingException Encoding specified is not superset of US-ASCII and
	 * file has start with multi byte characters set representing it.
     *
     */
	public String getJavaEncodingFromHeader(NonCloseableReader nonCloseableReader, List encodings) throws JavaMappingEncodingException;

    /**
     * Get Java encoding mapping from XML declaration .
     * 
     * @param reader the reader 
     * @param encodings  the system preference list of encodings
     *
     * @return The Java encoding if any.
     * @throws JavaMappingEncodingException 
     * 
     *
     */
    public String getJavaEncodingFromHeader(BufferedReader reader, List encodings) throws JavaMappingEncodingException ;

    
  /**
   * Get Java encoding mapping from XML declaration fro the file having 
   * <code>systemID</code> as the system ID. 
   *
   * @param systemID the xml system id
	 * @param encodings  the list with all the platform supported encodings
   *
   * @return the java encoding if any
   * 
   * @throws JavaMappingEncodingException 
   *
	 */
	public String getJavaEncodingFromHeader(String systemID, List encodings) throws JavaMappingEncodingException;

  /**
   * Retrieves the encoding from the XML header.
   * Please note that using this function you can produce an infinite loop 
   * if the system enconding is bad detected or
   * the XML file having changed the system encoding 
   * requires another encoding not foot into the file list. 
   * 
   * @param reader
   *          Buffered reader (stream) that points to the .xml file.
   *          XML header should begin at current stream position. If possible
   *          the stream should support mark operations (in order to improve
   *          detection performance, mark will be used by the autodetect
   *          encoding method)
   * @param strict A parameter that decides for a strict encoding switching.
   * 
   * @return IANA encoding from XML or <code>null</code> if none (could also 
   * return the xmlEncoding label)
   * 
   * @throws IOException
   *           On error.
   */
  public String getHeaderIANAEncoding(Reader reader, boolean strict)
      throws IOException;


	/**
	 * Encoding java to IANA conversion.
	 */
    public String getIANAEncodingFromJava(String javaEncoding);

	/**
	 * Encoding IANA to java conversion.
	 * @throws JavaMappingEncodingException 
	 */
    public String getJavaEncodingFromIANA(String ianaEncoding) throws JavaMappingEncodingException;

	/**
     * Get default JAVA platform encoding.
     * Using this method is obtained the default 
     * platform encoding found among the JAVA supported 
     * encodings.
     * 
     * @return The JAVA default platform encoding.
	 */
    public String getJavaPlatformEncoding();
    
    /**
     * Coomputes the IANA encoding corresponding to the current platform encoding.
     * See how the  {@link AdditionalEncodingMap#getJava2IANAMapping(String)} works.
     * @return the IANA encoding corresponding to the current platform.
     */
    public String getDefaultIANAPlatformEncoding();


	// ------------------------------------------

	/**
	 * Determine encoding from XML header.
	 * <p>
	 * BOM identified encoding is more important than XML header encoding 
	 * and has priority over it.
	 * </p>
	 * <p>
	 * If no BOM is found or encoding from BOM is not supported
	 * then first encoding from XML header is returned if supported.
	 * </p>
	 * <p>
	 * Auto detected encoding is returned if encoding from XML header 
	 * is not supported.
	 * </p>
	 *
	 * @param streamBytes first <code>STREAM_BUFFER_SIZE</code> bytes of stream
	 * @param count the number of bytes to examine
	 * @return an array of 2 objects: the first one is the java encoding identified and
	 * 	the second one the number of bytes forming the BOM in the stream (if any)
	 */
	public Object[] getEncodingName(byte[] streamBytes, int count);

    /**
     * Creates a Reader capable of reading an XML file.
     * <p>The Reader is built from an <code>InputStream</code>, 
     * and has an explicit encoding.
     * If specifiedEncoding is null, this method will
     * determine the byte length and thus the character encoding used
     * in the input stream.</p>
     *
     * @param  inStream    xml file input stream
     * @param  encoding    Character encoding. If <code>null</code>, try to extract encoding
     * otherwise try with platform encoding.
     * @param  encodingChooser the encoding chooser
     * @param  contentType the content type
     * @param  describedByHeaderEncoding list of bytes
     * @return requested xml file Reader
     *
     * @throws IOException In case of a communication or processing error.
     */
    public InputStreamReader createReader(InputStream inStream, String encoding, 
        EncodingChooser encodingChooser, 
        String contentType, List<Byte> describedByHeaderEncoding) throws IOException;
  
    /**
     * Creates a Reader capable of reading an XML file.
     * <p>The Reader is built from an <code>URL</code>.
     * Reconfigure parser if the encoding extracted from
     * specifiedContentEncoding, mediaType , encodings 
     * (or platform encoding) was not actually used in the input stream.</p>
     *
     * @param  url XML file url location.
     * @param  encodingChooser the encoding chooser
     * @param  specifiedContentEncoding   Content encoding may be <code>null</code>
     *         then encoding will be extracted from stream BOM
     * @param   describedByHeaderEncoding list of preferred Java encodings
     *         These will be first tried from the bytes
     *         in this header (the first stream's).
     * 
     * @return xml file Reader
     *
     * @throws IOException On error ( see <code>getBOMEncoding</code> ).
     */
    public InputStreamReader createReader(URL url, EncodingChooser encodingChooser, 
       String specifiedContentEncoding, List describedByHeaderEncoding) throws IOException;

    /**
     * Autodetect file encoding, xml header parsing followed in case of failure 
     * followed by platform encoding
     *
     * @param  xmlFile xml file
     *
     * @return the Java specification encoding name
     *
     * @throws IOException in case of a communication or processing error
     * or if stream markers are not supported
     *
     */
    public String getJavaEncoding(File xmlFile) throws IOException;
    
    /**
     * Creates an OutputStreamWriter used to store XML content.
     * 
     * <p>Notes: 
     * <ul>
     * <li>This method is thread safe.</li>
     * <li>The method creates the missing parent directory if necessary.</li>
     * </ul></p>
     *
     * @param out	OutputStream to be written into. The OutputStream is wrapped into 
     * the Writer and thus, the caller must not use it subsequently. If the caller needs
     * also the OuputStream to write into you should pass to the method the result of the 
     * <code>ByteArrayOutputStream.toByteArray()</code> method.
     * @param encoding Default encoding to be used in non XML specific situations. 
     * Accepted JAVA and IANA encodings.
     * @param systemId  The systemId from the OutputStream was retrieved.
     * @param canChangeEncoding whether the encoding can be changed
     * @throws UnsupportedEncodingException If the specified encoding is not supported by the 
     * current platform.
     * @throws IOException If there is an error while retrieving the parent directory.
     * 
     * @see java.nio.charset.Charset
     */
    public OutputStreamWriter createWriter(OutputStream out, String encoding, String systemId, boolean canChangeEncoding) 
    throws UnsupportedEncodingException, IOException;
    
    /**
     * Creates a Reader capable of reading an XML file.
     * 
     * <p>The Reader is built from a <code>File</code>. This method will
     * determine the byte length and thus the character encoding used
     * in the input stream.</p>
     *
     * @param file The XML file.
     * 
     * @return Reads the File.
     * 
     * @exception IOException in case of a communication or processing error
     */
    public InputStreamReader createReader(File file) throws IOException;
    
    /**
     * Creates a Reader capable of reading an XML file.
     * 
     * <p>The Reader is built from a <code>File</code>. This method will
     * determine the byte length and thus the character encoding used
     * in the input stream.</p>
     *
     * @param file The XML file.
     * @param encodings The preferred list of Java encodings in which the document might
     * be encoded.
     * 
     * @return Reads the File.
     * 
     * @exception IOException in case of a communication or processing error
     */
    public InputStreamReader createReader(File file, List encodings) throws IOException;
    
    /**
     * Get the Java encoding corresponting to an extension of a file.
     * 
     * @param extension The extension of a file(i.e. xml,xht).
     * 
     * @return The corresponding Java encoding. WARNING:
     * If the extension is not recognized this method will return the 
     * platform encoding.
     */
    public String getJavaEncodingFromExtension(String extension);
    
    /**
     * Get the encoding corresponding to a MIME type found in the HTTP Headers.
     * 
     * @param header MIME type
     * 
     * @return Java encoding
     */
    public String getJavaEncodingFromContentType(String header);
    
    /**
     * Gets the number of array bytes required to represent a character in a particular
     * encoding. Currently the following encodings are handled: UTF-8, UTF-16BE, UTF-16LE
     * for the other encodings the multiplication factor will be 1.
     * 
     * WARNING: the default factor for an encoding is 1 (for an unknown encoding), if the encoding
     * passed as argument is null then the default factor is also 1.    
     * 
     * @param encoding The encoding.
     * 
     * @return The multiplication factor.
     */
    public int getBytesPerChar(String encoding);

	/**
	 * First retrieve encoding from XML declaration.
	 *  <p>There is no cut here, the code was just 
	 *     separated into 2 parts depending
     * on the system id
     * </p>
	 * @param systemID  system id of the current document
	 * @param encodings  the list of encoding found in the preferences
	 * 
	 * @return File java encoding
	 */
	public String getHeaderJavaEncoding(String systemID, List encodings)  throws JavaMappingEncodingException;

  /**
   * Get Java encoding mapping from <code>Reader</code> stream limited to XML
   * text declaration.
   * <p>
   * If java encoding name wasn't retrieved ( or it is <code>null</code>
   * and the <code>non-strict</code> parameter was passed
   * as true, then EncodingMap was used as fallback. <br>
   * Reading of the stream is terminated at character 
   * <code>></code> or after 4K characters without finding XML declaration.
   * If <code>non-strict</code> parameter is <code>false</code>
   * if this change the default JVM encoding used,
   * the <code>reader</code> will be reconfigured 
   * to use the new encoding.
   * 
   * @param reader the reader
   * @param firstTime  Tells if this method is called first time or not 
   *                   (allready used to detect some other encoding)
   *                   (
   *                   e.g. decide if stream can be reseted to the first 
   *                   position or not).
   * @param encodings  the system preference list of encodings
   *
   * @return The Java encoding if any.
   * @throws IOException 
   *
   */
  public String getJavaEncoding(Reader reader, boolean firstTime, List encodings) throws IOException;

  /**
   * Determine encoding from XML header and BOM.
   * <p>
   * BOM identified encoding is more important than XML header encoding 
   * and has priority over it.
   * </p>
   * <p>
   * If no BOM is found or encoding from BOM is not supported
   * then first encoding from XML header is returned if supported.
   * </p>
   * <p>
   * Auto detected encoding is returned if encoding from XML header 
   * is not supported.
   * </p>
   * <p>
   * If the document in encoded using the 
   * <i>UTF-8</i> or <i>UTF-16</i> encodings and a <i>BOM</i> was detected, the
   * encoding of the document is <i>UTF-8+ BOM</i> respectively <i>UTF-16LE + BOM</i> or
   * <i>UTF-16BE + BOM</i> depending on the BOM.
   * </p>
   * 
   * @param inputSource
   *          The input source from which the content is read.
   *
   * @return The java encoding if any
   * 
   * @throws IOException
   */
  public String getJavaEncoding(InputSource inputSource) throws IOException ;

  /**
   * Check if a Java encoding is supported.
   * 
   * @param javaEncodingName Java encoding name.
   * @return <code>true</code> if an encoding is supported.
   */
  public boolean isJavaEncoding(String javaEncodingName);
   
}
