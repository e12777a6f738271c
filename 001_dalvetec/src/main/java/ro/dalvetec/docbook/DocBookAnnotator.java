package ro.dalvetec.docbook;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Reads DocBook elements description from a XML file and adds their info into
 * their source files.
 * 
 */
public class DocBookAnnotator extends DocBookAnnotationReader {

  /**
   * Logger.
   */
  private static final Logger LOG12 = LoggerFactory.getLogger(DocBookAnnotator.class.getName());

  /**
   * Write the description of an element in a XML file.
   * 
   * @param in
   *          BufferedReader for reading the source files
   * @param out
   *          BufferedWriter writer for writing the annotated source files
   * @param elements
   *          Map with all the elements.
   * @param messages
   *          Messages to be displayed.
   * @throws IOException
   *           If the file was not found
   */
  void writeAnnotatedDtd(BufferedReader in, BufferedWriter out, Map<String, ElementAnnotation> elements,
      List messages) throws IOException {
    // Marks the start of each line so the reader can be reset to reread it. A line longer than the
    // 2048-character read-ahead limit invalidates the mark, and reset then throws.
    in.mark(2048);

    String line = readLine(in);
    while (line != null) {
      int index = line.indexOf("<!ELEMENT");
      if (index != -1) {
        in.reset();
        // Positions the reader just after the "<!ELEMENT" keyword, so the element name is read
        // next.
        in.skip(index + "<!ELEMENT".length());
        String elementName = readElementName(in);
        // Names starting with '%' are parameter-entity references, so only a warning is recorded
        // for them.
        if (!elementName.startsWith("%")) {
          ElementAnnotation annotation = elements.get(elementName);
          if (annotation != null) {
            // The annotation is written as a comment above the declaration line.
            out.write("<!--doc:" + annotation.toString() + "-->" + System.getProperty("line.separator"));
          } else {
            LOG12.error("Cannot find annotation for elem : " + elementName);
            messages.add("[ERROR] - Cannot find annotation for elem : " + elementName);
          }
        } else {
          messages.add("[WARN] - Macro: " + elementName);
        }
        in.reset();
        // Skips the line plus its '\n'. readLine keeps any '\r', so CRLF files stay aligned as
        // well.
        in.skip(line.length() + 1);
      }
      // Source lines always end in '\n', while annotation comments use the platform line
      // separator.
      out.write(line + "\n");
      in.mark(2048);
      line = readLine(in);
    }

    // This method closes both streams that annotateFile opened.
    in.close();
    out.close();
  }

  /**
   * Reads a line.
   * 
   * @param in The reader to read from.
   * 
   * @return The line.
   * 
   * @throws IOException In case of IO errors.
   */
  private static String readLine(Reader in) throws IOException {
    // Returns null only at end of input; an empty line yields an empty string. The '\n' is
    // consumed and dropped.
    int i = in.read();
    if (i == -1) {
      return null;
    }
    StringBuffer line = new StringBuffer(80);
    for (; i != -1 && i != '\n'; i = in.read()) {
      line.append((char) i);
    }
    return line.toString();
  }

  @Override
  protected void annotateFile(File inFile, File outDir, Map<String, ElementAnnotation> elementsAnnot, List messages)
      throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(inFile), "UTF8"));
    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outDir), "UTF8"));
    writeAnnotatedDtd(in, out, elementsAnnot, messages);
  }

  /**
   * Gets the element name.
   * 
   * @param in The input.
   * 
   * @return The element name.
   * 
   * @throws IOException If the element name could not be read.
   */
  static String readElementName(Reader in) throws IOException {
    int c = in.read();
    StringBuffer name = new StringBuffer();
    boolean started = false;
    while (c != -1) {
      // Leading delimiters are skipped. The first delimiter after the name ends it and is
      // consumed.
      if (CharacterClassifier.isDelimiter((char) c)) {
        if (started) {
          break;
        }
      } else {
        started = true;
        name.append((char) c);
      }
      c = in.read();
    }
    // A name that runs to end of input throws, even when some characters were already read.
    if (c != -1) {
      return name.toString();
    } else {
      throw new IOException("Could not read element name");
    }
  }

  /**
   * Testing.
   */
  public static void main(String[] args) {
    try {
      new DocBookAnnotator().annotateDirectory(new File("frameworks/docbook/4.2/dtd"), new File(
          "tmp/4.2/dtd"), new File("tools/DocBookElementsDoc.xml"));
    } catch (Throwable t) {
      LOG12.error(String.valueOf(t), t);
    }
  }
}
