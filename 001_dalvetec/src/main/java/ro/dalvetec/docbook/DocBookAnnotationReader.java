package ro.dalvetec.docbook;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.TextUtil;
import ro.dalvetec.xml.parser.SecureDocumentBuilders;

/**
 * Reads DocBook elements description from a XML file and adds their info into
 * their source files.
 * 
 */
public abstract class DocBookAnnotationReader {

  /**
   * Logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocBookAnnotationReader.class.getName());

  /**
   * Read the descriptions of the elements from an XML file.
   * 
   * @param elementsFile The file.
   * 
   * @return The elements.
   * 
   * @throws ParserConfigurationException If the parser cannot be created.
   * @throws SAXException If the file cannot be parsed.
   * @throws IOException If the file cannot be read.
   */
  protected Map<String, ElementAnnotation> readElementAnnotations(
      File elementsFile) throws ParserConfigurationException, SAXException, IOException {
    
    Map<String, ElementAnnotation> elements = new HashMap<>();
    // Creates the builder through SecureDocumentBuilders rather than a plain factory.
    DocumentBuilder docBuilder = SecureDocumentBuilders.newSecureDocumentBuilder();
    Document elementsDoc = docBuilder.parse(URLUtil.correct(elementsFile).toString());
    NodeList allElements = elementsDoc.getElementsByTagName("element");
    for (int i = 0, len = allElements.getLength(); i < len; i++) {
      Element el = (Element) allElements.item(i);
      ElementAnnotation annot = new ElementAnnotation();
      String elementName = el.getAttribute("name");
      annot.name = elementName;
      String category = el.getAttribute("category");
      // getAttribute returns an empty string when the attribute is absent. A blank category
      // therefore stays null, and toString then omits the Category line.
      if (category != null && category.trim().length() > 0) {
        annot.category = category;
      }
      // Purpose is optional. When it is present, only the first child node of the first purpose
      // element is used.
      Element purposeEl = (Element) el.getElementsByTagName("purpose").item(0);
      if (purposeEl != null) {
        annot.purpose = TextUtil.normalizeAndCollapseWhitespace(purposeEl.getChildNodes()
            .item(0).getNodeValue());
      }
      // Every element entry must have a description with at least one child node. toString also
      // relies on description being non-null.
      Element descriptionEl = (Element) el.getElementsByTagName("description").item(0);
      LOG.error(el.getAttribute("name"));
      annot.description = TextUtil.normalizeAndCollapseWhitespace(descriptionEl.getChildNodes()
          .item(0).getNodeValue());
      // A later entry with the same name replaces an earlier one.
      elements.put(elementName, annot);
    }
    return elements;
  }

  /**
   * Annotate a file using a list of element descriptors.
   * 
   * @param inFile
   *          File to read
   * @param outDir
   *          The output file
   * @param elementsAnnot
   *          Elements annotations
   * @param messages 
   *          Collected messages.
   * 
   * @throws IOException If in/out errors occur.
   */
  protected abstract void annotateFile(File inFile, File outDir,
	  Map<String, ElementAnnotation> elementsAnnot, List messages) throws IOException;

  /**
   * Annotate all files in the source directory.
   * 
   * @param inDir The source directory
   * @param outDir The target directory.
   * @param elementsFile The XML file which contains elements descriptions.
   * 
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws IOException
   */
  protected void annotateDirectory(File inDir, File outDir, File elementsFile)
      throws ParserConfigurationException, SAXException, IOException {
    outDir.mkdirs();
    List files = new Vector();
    Map elements = readElementAnnotations(elementsFile);
    collectFiles(inDir, files);
    Iterator i = files.iterator();
    List messages = new Vector();
    while (i.hasNext()) {
      File inFile = (File) i.next();
      File outFile = new File(outDir, relativePath(inDir, inFile));
      // If a parent folder cannot be created, the message is recorded and all remaining files are
      // skipped.
      if (!outFile.getParentFile().exists() && !outFile.getParentFile().mkdirs()) {
        messages.add("Cannot create folder : " + outFile.getParentFile());
        break;
      }
      annotateFile(inFile, outFile, elements, messages);
    }

    // All collected messages, errors included, are logged as warnings once every file is done.
    if (!messages.isEmpty()) {
      Iterator it = messages.iterator();
      while (it.hasNext()) {
        LOG.warn((String)it.next());
      }
    }
  }

  private void collectFiles(File file, List list) {
    if (file.isDirectory()) {
      // Directories named "cvs", in any letter case, are skipped together with their contents.
      if (!file.getName().toLowerCase().equals("cvs")) {
        File files[] = file.listFiles();
        for (int i = 0; i < files.length; i++) {
          collectFiles(files[i], list);
        }
      }
    } else {
      list.add(file);
    }
  }

  /**
   * @param base The parent.
   * @param file The file
   * 
   * @return The path.
   * 
   * @throws IOException
   */
  static String relativePath(File base, File file) throws IOException {
    int rc = 0;
    String basePath = null;
    String path = null;
    basePath = base.getCanonicalPath();
    path = file.getCanonicalPath();
    if (path.startsWith(basePath)) {
      // The +1 drops the separator: base /a/b and file /a/b/c.dtd give c.dtd.
      return path.substring(basePath.length() + 1);
    } else {
      LOG.error("Cannot get relative path");
      throw new IOException("Cannot get relative path, base path " + basePath + ", file path : " + path);
    }
  }

  /**
   * Contains an Element Annotation.
   */
  static class ElementAnnotation {
    /**
     * Element name.
     */
    String name;
    /**
     * Category.
     */ 
    String category;
    /**
     * Purpose.
     */
    String purpose;
    /**
     * Description of the element.
     */
    String description;

    /**
     * Returns a string with the element info: Purpose. Description. Category:
     * category.
     * 
     * @return The info.
     */
    @Override
    public String toString() {
      StringBuilder result = new StringBuilder();
      // Purpose is left out when the description already contains it, compared case-insensitively.
      if (purpose != null && description.toUpperCase().indexOf(purpose.toUpperCase()) == -1) {
        result.append(purpose).append('.').append(System.getProperty("line.separator"));
        
      }
      result.append(description);
      if (category != null) {
        result.append(System.getProperty("line.separator")).append("Category: ").append(category);
      }
      return result.toString();
    }
  }
}
