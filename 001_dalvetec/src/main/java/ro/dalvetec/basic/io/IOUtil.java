package ro.dalvetec.basic.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.ModifiedFromTests;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Basic IO utilities.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class IOUtil
{
  /**
   * Log messages.
   */
  private static Logger logger = LoggerFactory.getLogger(IOUtil.class.getName());

  /**
   * When true, readWithLongLineDetection logs an OutOfMemoryError and returns null instead of
   * throwing OutOfMemoryIOException. The field is a boxed Boolean, so setting it to null makes
   * that check throw NullPointerException.
   */
  @ModifiedFromTests
  public static Boolean logOutOfMemoryForTc = false;

  /**
   * @param str input string
   * @return String without CR characters.
   */
  public static final String removeCRCharactes(String str) {
    // Returns the same instance when there is no CR, which avoids a copy. Every CR is dropped, not
    // only those in CR/LF pairs, so lines ended by a lone CR get joined. A null argument throws
    // NullPointerException.
    String toReturn;
    if (str.contains("\r")) {
      int length = str.length();
      StringBuilder toReturnBuf = new StringBuilder(length);
      char ch;
      for (int i = 0; i < length; i++) {
        ch = str.charAt(i);
        if (ch != '\r') {
          toReturnBuf.append(ch);
        }
      }
      toReturn = toReturnBuf.toString();
    } else {
      toReturn = str;
    }
    return toReturn;
  }

  
  /**
   * Returns the file size as string. Suggests bytes, kilobytes, or megabytes
   * @param fileSizeAsLong the long value representing the file size in bytes.
   * 
   * @return String representation of suggested units to represent the given file size.
   * */
  public static final String getFileSizeAsString(long fileSizeAsLong) {
    // Values under 1024, negatives included, are shown as whole bytes. Larger values use the
    // default locale's number format with at most two decimals: 1536 gives "1.5 KB" and 3145728
    // gives "3 MB". There is no unit above MB.
    if (fileSizeAsLong < 1024) {
      return fileSizeAsLong + " bytes";
    }
    double fs = fileSizeAsLong;
    NumberFormat df = new DecimalFormat();
    df.setMaximumFractionDigits(2);
    if ((fs / 1024) < 1024) {
      return df.format(fs / 1024) + " KB";
    }
    return df.format(fs / (1024 * 1024)) + " MB";
  }
  
  /**
   * Modify file extension.
   * @param file Input file.
   * @param extension New extension to use. No "." before the extension is required.
   * @return a new file with new extension <code>extension</code> corresponding to an
   * existing file <code>file</code>   
   */
  public static final File changeFileExtension(File file, String extension) {
    // A null or empty extension returns the file unchanged, so the name never ends in a bare dot.
    if ((null == extension) || "".equals(extension)) {
      return file;
    }
    
    String fileName = changeExtension(file.toString(), extension);
    return new File(fileName);
  }
  
  /**
   * URL version of {@link #changeFileExtension(File, String)} method.
   */
  public static final URL changeURLFileExtension(URL url, String extension) {
    if ((null == extension) || "".equals(extension)) {
      return url;
    }
    
    // The whole external form of the URL goes through changeExtension. If the result is not a
    // valid URL, the original is returned and the failure is logged only at debug level.
    String fileName = changeExtension(url.toExternalForm(), extension);
    try {
      url = new URL(fileName);
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return url;
  }

  /**
   * Change file name extension.
   * @param fileName Input file name.
   * @param extension New extension to use. No "." before the extension is required.
   * @return new filename with extesnion <code>extension</code>
   */
  public static final String changeExtension(String fileName, String extension) {
    // Remove the extension.
    int lastSlash = fileName.lastIndexOf(File.separatorChar);
    
    if (lastSlash == -1) {
      // We don't have any File Separator in the fileName
      lastSlash = 0;
    }
    // The substring keeps the separator, so lastDot is relative to lastSlash and lastSlash +
    // lastDot is the absolute index of the dot. Dots in directory names before the last separator
    // are ignored. With '/' as separator, "a.b/c.txt" and "xml" give "a.b/c.xml", and "a.b/c"
    // gives "a.b/c.xml".
    String name = fileName.substring(lastSlash);
    
    int lastDot = name.lastIndexOf('.');
    if (lastDot == -1) {
      // The name does not contain any dot so we can
      // just append the desired extension.
      fileName += "." + extension;
    } else {
      // We have an extension so we must replace it 
      // with the desired extension.
      fileName = fileName.substring(0,lastSlash+lastDot) + "."  + extension;
    }
    return fileName;
  }
  
  /**
   * Verify that the extension <code>extension</code>
   * is the desired for the file file.
   * <p>If the file <code>file</code> does not have any extension,
   * the extension <code>extension</code> will be appended.</p>
   * @param file     The file to be verified.
   * @param extension The desired extension.
   * @return The corrected file.
   */
  public static final File correctFileExtension(File file, String extension) {
    String fileName = file.toString();
    int lastSlash = fileName.lastIndexOf(File.separatorChar);
    
    if (lastSlash == -1) {
      // We don't have a FileSeparator in the name
      lastSlash = 0;
    }
    String name = fileName.substring(lastSlash);
    
    int lastDot = name.lastIndexOf('.');
    // This only appends. An existing extension, even a different one, is kept, and an empty
    // extension never adds a lone dot.
    if ((lastDot == -1) && (!"".equals(extension))) {
      // The name does not contain any dot so we can
      // just appen the desired extension.
      fileName += "." + extension;
    }
    
    return new File(fileName);
  }


  /**
   * Verify if the extension <code>extension.</code>
   * is the desired one for the filename <code>fileName</code>.
   * <p>If the filename <code>fileName</code> does not have any extension,
   * the extension <code>extension</code> will be appended.</p>
   * @param fileName     The filename to be verified.
   * @param extension The desired extension.
   * @return The corrected filename.
   */
  public static final String correctFileExtension(String fileName, String extension) {
    String returnedName = fileName;
    
    // Unlike the File overload, a dot anywhere in the string counts as an extension, including one
    // in a directory name.
    int lastDot = fileName.lastIndexOf('.');
    if ((lastDot == -1) && (!"".equals(extension))) {
      // The name does not contain any dot so we can
      // just append the desired extension.
      returnedName += "." + extension;
    }
    
    return returnedName;
  }

  /**
   *  Detect the longest line in characters number in the current document .
   * @param reader file reader.
   * @return length of longest line
   */
  public static final int detectLongestLine(Reader reader) throws IOException {
    // The reader is consumed but not closed. CR and LF each end a line, so a CR/LF pair produces
    // an extra empty line, which cannot raise the maximum. The last line needs no terminator
    // because the check after the loop counts it.
    int longestLine = 0;
    BufferedReader rd = new BufferedReader(reader);
    
    char[] cbuf = new char[1024];
    int cnt = -1;
    int currentLineCnt = 0;
    while ((cnt = rd.read(cbuf)) != -1) {
      char ch;
      // Search for lines
      for (int i = 0; i < cnt; i++) {
        ch = cbuf[i];
        
        if ((ch == '\n') || (ch == '\r')) {
          if (currentLineCnt > longestLine) {
            // We have a new longest line
            longestLine = currentLineCnt;
          }
          currentLineCnt = 0;
        } else {
          currentLineCnt ++;
        }
      }
    }
    if (currentLineCnt > longestLine) {
      // We have a new longest line
      longestLine = currentLineCnt;
    }
      
    return longestLine;
  }

  /**
   * Collect all the sub files.
   * @param dir Parent directory.
   * @param fileFilter File filter.
   * @return The accepted files, searched recursively in the accepted directories.
   */
  public static final List<File> collectFiles(File dir, FileFilter fileFilter) {
    List<File> files = new ArrayList<File>();
    // listFiles returns null when dir is not a directory or cannot be listed, and that gives an
    // empty result. A directory is searched only if the filter accepts it, and directories
    // themselves are never added.
    File[] coll = dir.listFiles();
    if (coll != null) {
      for (int i = 0; i < coll.length; i++) {
        if (fileFilter.accept(coll[i])) {
          if (coll[i].isDirectory()) {
            files.addAll(collectFiles(coll[i], fileFilter));
          } else {
            files.add(coll[i]);
          }
        }
      }
    }
    return files;
  }

  /**
   * (Fast) read a file as unaltered CharSequence (without replacing Line Separators).
   * @param reader Contents are read from this.
   * @return	CharSequence with file contents.
   * @throws IOException
   */
  public static final StringBuilder readUnaltered(Reader reader) throws IOException {
    // Line separators are kept exactly. The reader is closed even when reading fails. A failure
    // while closing is only logged, so it cannot replace the result or the original exception.
    StringBuilder sb = new StringBuilder();
    char[] chars = new char[1024];
    int len = -1;
    try {
      while((len = reader.read(chars)) != -1) {
        sb.append(chars, 0, len);
      }
    } finally {
      try {
        reader.close();
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return sb;
  }

  /**
   * Read all bytes from stream.
   *
   * @param is Byte stream.
   * @return Byte array.
   *
   * @throws IOException Passed on.
   */
  public static final byte[] readBytes(InputStream is) throws IOException {
    // The given stream is closed here even when reading fails, and close errors are only logged.
    try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
      byte[] bytes = new byte[1024];
      int len = -1;
      try {
        while ((len = is.read(bytes)) != -1) {
          os.write(bytes, 0, len);
        }
      } finally {
        try {
          is.close();
        } catch (IOException e) {
          logger.warn(e.getMessage(), e);
        }
      }
      return os.toByteArray();
    }
  }

  /**
   * Reads a text file.
   * @param file file to be read.
   * @param encoding file encoding.
   * @param concatenateLines set true to remove line ending from result
   * @param trimResult set true to trim the result
   *
   * @return	String with file contents.
   * @throws IOException
   */
  public static final String readFile(File file, String encoding, boolean concatenateLines, boolean trimResult)
    throws IOException
  {
    // The stream is closed by readFromStream.
    InputStream is = new FileInputStream(file);
    String result = readFromStream(concatenateLines, is, encoding);
    
    return trimResult ? result.trim() : result;
  }

  /**
   * Skips the UTF-8 BOM, if present.
   * @param in input stream
   * @return A buffered stream positioned after the BOM, if there was one.
   */
  private static BufferedInputStream consumeUTF8BOM(InputStream in) throws IOException {
    // The mark limit of 3 lets reset return to the start after up to three bytes are read. The &&
    // chain stops at the first mismatch or at end of stream (-1), and reset rewinds whatever was
    // read, so only a complete EF BB BF prefix is skipped.
    BufferedInputStream bin = new BufferedInputStream(in);
    
    // Read the first three bytes and reset
    // the stream if the three bytes are other than the BOM.
    bin.mark(3);
    try {
      if (!(bin.read()==0xef
         && bin.read()==0xbb
         && bin.read()==0xbf)) {
        bin.reset();
      }
    } catch (IOException e) {
      // As long as we do not read a BOM, it is OK.
      bin.reset();
    }
    return bin;
  }

  /**
   * Reads the contents of a stream, line by line.
   * 
   * @param concatenateLines
   *          set true to remove line ending from result
   * @param is
   *          Input stream to read from.
   * @param encoding
   *          Encoding to use.
   * @return File contents.
   * @throws IOException
   */
  public static final String readFromStream(boolean concatenateLines, InputStream is, String encoding)
      throws IOException {
    BufferedReader in;
    // A null encoding uses the platform default charset and skips the BOM check. The BOM is
    // stripped only for the names "UTF8" and "UTF-8", in any case.
    if (encoding == null) {
      in = new BufferedReader(new InputStreamReader(is));
    } else {
      if ("UTF8".equalsIgnoreCase(encoding) || "UTF-8".equalsIgnoreCase(encoding)) {
        // Skip the BOM, if present.
        is = consumeUTF8BOM(is);
      }
      in = new BufferedReader(new InputStreamReader(is, encoding));
    }

    StringBuilder result = new StringBuilder(4000);
    try {
      // readLine accepts LF, CR and CR/LF, so every ending comes out as '\n'. When
      // concatenateLines is false, every line, the last included, is followed by one. An empty
      // stream gives "".
      String line = in.readLine();
      while (line != null) {
        result.append(line);
        if (!concatenateLines) {
          result.append('\n');
        }
        line = in.readLine();
      } 
    } finally {
      try {
        in.close();
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }

    return result.toString();
  }

  /**
   * Reads the content of an URL using a given
   * encoding.
   * @param url file to be read.
   * @param encoding file encoding.
   *
   * @return	String with file contents.
   * @throws IOException
   */
  public static final String readURL(URL url, String encoding)
    throws IOException
  {
    InputStream is = url.openConnection().getInputStream();
    // Line breaks are kept and the result is not trimmed, unlike the readFile overloads.
    return readFromStream(false, is, encoding);
  }

  /**
   * Reads a text file.
   * @param file file to be read.
   *
   * @return	String with file contents.
   * @throws IOException
   */
  public static final String readFile(File file)
    throws IOException
  {
    // This overload trims, so leading and trailing whitespace, including the final '\n', is lost.
    return readFile(file, null);
  }

  /**
   * Reads a text file.
   * @param file file to be read.
   * @param encoding file encoding.
   *
   * @return	String with file contents.
   * @throws IOException
   */
  public static final String readFile(File file, String encoding)
    throws IOException
  {
    return readFile(file, encoding, false);
  }
  
  /**
   * Reads a text file.
   * @param file file to be read.
   * @param encoding file encoding.
   * @param concatenateLines set true to remove line ending from result
   *
   * @return	String with file contents.
   * @throws IOException
   */
  public static final String readFile(File file, String encoding, boolean concatenateLines)
    throws IOException
  {
    // Trimming is forced here; use the four-argument overload to keep surrounding whitespace.
    return readFile(file, encoding, concatenateLines, true);
  }

  /**
   * Save content in the provided URL using the UTF-8 encoding.
   *
   * @param saveURL An URL. This will be opened with this method.
   * @param content The content to insert in the URL.
   * @throws IOException
   */
  public static void saveInURLWithUTF8(URL saveURL, String content) throws IOException {
    // Closing the writer also closes os.
    OutputStream os = URLUtil.openOutputStream(saveURL);
    try (Writer toSaveIn = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
      toSaveIn.write(content);
    }
  }

  /**
   * Reads all lines, ending each one with "\n". The reader is closed.
   * 
   * @param reader The reader.
   * @return The read contents.
   * @throws IOException
   */
  public static String readSimple(Reader reader) throws IOException {
    // Each line, the last included, ends with "\n" whatever separator the input used. The reader
    // is closed here, and close errors are only logged.
    BufferedReader br = new BufferedReader(reader);
    String line = null;
    StringBuilder stringBuilder = new StringBuilder();

    try {
      while ((line =br.readLine()) != null) {
        stringBuilder.append(line);
        stringBuilder.append("\n");
      }
    } finally {
      try {
        reader.close();
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }

    return stringBuilder.toString();
  }

  /**
   * Private constructor to ensure that we have a static singleton
   * behavior for this class.
   */
  private IOUtil ()
  {
  }

  /**
   * Lets an OutOfMemoryError raised while reading reach callers as an IOException.
   */
  public static class OutOfMemoryIOException extends IOException {
    public OutOfMemoryIOException(String message) {
      super(message);
    }
  }

  /**
   * Pairs the read text with the longest line length, both computed in the same pass.
   */
  public static class ReadInfo {
    /**
     * Read data.
     */
    public final StringBuilder readBuffer;
    /**
     * Longest line in characters.
     */
    public final int longestLineCharsNo;

    public ReadInfo(StringBuilder readBuffer, int longestLineCharsNo) {
      this.readBuffer = readBuffer;
      this.longestLineCharsNo = longestLineCharsNo;
    }
  }

  /**
   * Read from stream the stream contents using "\n" as line separator.
   * 
   * @see #read(Reader, String)
   * 
   * @param reader Reader to read data from.
   * @return Contents using "\n" as line separator.
   * @throws IOException If an exception occurs while reading.
   */
  public static StringBuilder read(Reader reader) throws IOException {
    return read(reader, "\n");
  }

  /**
   * Read from stream the stream contents.
   * @param reader reader to read data from.
   * @param lineSeparator line separator. E.g.: "\n"
   * @return got contents.
   * @throws IOException if there's an unexpected issue.
   */
  public static StringBuilder read(Reader reader, String lineSeparator) throws IOException{
    ReadInfo readInfo = readWithLongLineDetection(reader, lineSeparator);
    return readInfo.readBuffer;
  }

  /**
   * Read from stream the stream contents using "\n" as line separator. Also detect the longest line.
   * 
   * @param reader Reader to read data from.
   * @return Read contents and detected longest line in characters.
   * @throws IOException If an exception is throw while reading.
   * 
   * @see #read(Reader)
   */
  public static ReadInfo readWithLongLineDetection(Reader reader) throws IOException {
    return readWithLongLineDetection(reader, "\n");
  }

  /**
   * Reads the contents and detects the longest line, closing the reader.
   * @param reader Reader to read data from.
   * @param lineSeparator line separator. E.g: "\n"
   * @return contents & detected longest line length in characters.
   * @throws IOException If an exception is throw while reading.
   */
  private static ReadInfo readWithLongLineDetection(Reader reader, String lineSeparator) throws IOException {
    return readWithLongLineDetection(reader, lineSeparator, true);
  }
  
  /**
   * Reads the contents and detects the longest line.
   * @param reader Reader to read data from.
   * @param lineSeparator line separator. E.g: "\n"
   * @param closeReader <code>true</code> to close the reader at the end.
   * @return contents & detected longest line length in characters.
   * @throws IOException If an exception is throw while reading.
   */
  public static ReadInfo readWithLongLineDetection(Reader reader, String lineSeparator, boolean closeReader) throws IOException {
    EmptyLineBufferedReader rd = new EmptyLineBufferedReader(reader);
    boolean error = false;
    try {
      StringBuilder buf = new StringBuilder();
      
      // The separator goes only between lines, so unlike readFromStream no trailing separator is
      // added.
      boolean first = true;
      int longestLineChars = 0;
      String line = rd.readLine();
      
      while (line != null) {
        if (!first) {
          buf.append(lineSeparator);
        } else {
          first = false;
        }
        // Only one trailing CR is removed, and the longest line is measured after that.
        if (line.endsWith("\r")) {
          // When calling readLine on windows file we receive the \r at the end
          // but the document should not contain this character
          line = line.substring(0, line.length() - 1);
        }
        buf.append(line);

        // Compute longest line
        longestLineChars = Math.max(longestLineChars, line.length());

        line = rd.readLine();
      }
      return new ReadInfo(buf, longestLineChars);
    } catch (OutOfMemoryError e) {
      error = true;
      if (logOutOfMemoryForTc) {
        logger.error(e.getMessage(), e);
        return null;
      }
      throw new OutOfMemoryIOException("Document too large.");
    } finally {
      // After an OutOfMemoryError a close failure is ignored, so it cannot replace the memory
      // error outcome. In every other case close failures propagate.
      if (closeReader) {
        try {
          rd.close();
        } catch (IOException e) {
          if (!error) {
            throw e;
          }
        }
      }
    }
  }

}
