package ro.dalvetec.exml.validate.scanners.yaml;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.scanner.ScannerException;

import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;
import ro.dalvetec.exml.validate.scanners.ProgressMonitor;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.yaml.validator.YAMLValidator;
import ro.dalvetec.yaml.validator.YAMLWellformedException;

/**
 * Yaml scanner base class
 */
public class YamlBaseScanner extends AbstractScanner {

  /**
   * Scan exception
   */
  private YamlScanException scanException = null;

  /**
   * Constructor.
   */
  public YamlBaseScanner(final YamlScanException yamlScanException) {
    // A non-null exception means the scan already failed; validateDocument then reports only that
    // exception.
    scanException = yamlScanException;
  }
  
  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getSizeLimit()
   */
  @Override
  protected long getSizeLimit()
  {
    return 64L;
  }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#validateDocument(String, Reader, int, int)
   */
  @Override
  protected List<DocumentPositionedInfo> validateDocument(
    String urlString, Reader schemaInputStream, int errTh, int maxValExc)
  {
    if (scanException != null) {
      // A scan exception was already reported.
      // Create just one error message and return it.
      return List.of(createErrorInfo(scanException, urlString));
    } else {
      // The loaded documents are not needed here, so a throwaway list is passed.
      return scanDocument(urlString, schemaInputStream, new ArrayList());
    }
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.validate.AbstractScanner#getEngineName()
   */
  @Override
  protected String getEngineName() {
    return "YAML Validator";
  }

  /**
   * Build the validation errors.
   * 
   * @param urlStr System Id. 
   * @param reader Document content.
   * @param yamlDocuments Document results
   * @return all errors found in document
   */
  protected final List<DocumentPositionedInfo> scanDocument(
      String urlStr, 
      Reader reader, 
      List<Object> yamlDocuments) {
    
    List<DocumentPositionedInfo> messages = new ArrayList<DocumentPositionedInfo>();
    try {
      // Set the progress monitor
      ProgressMonitor.start("YAML Scanner", urlStr, null);
      // Set read position to 0
      if (reader != null) {
        try {
          // Rewinds readers that support mark, so reading starts from the beginning. If the reset
          // fails, reading continues from the current position.
          reader.reset();
        } catch (IOException ex) {
          // Ignore
        }
      }
      // Load the YAML documents
      List<Object> documents = loadYamlDocuments(urlStr, reader);
      // Documents are added to the caller's list only when loading succeeds.
      yamlDocuments.addAll(documents);
    } catch (YAMLWellformedException e) {
      // Wellformed problem found
      DocumentPositionedInfo info = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          e.getMessage(), 
          urlStr, 
          e.getLine(), 
          e.getColumn());
      info.setEngineName("YAML Validator");
      messages.add(info);
    } catch (Exception e) {
      // Error reading document
      // Create an error message and return it
      messages.add(createErrorInfo(e, urlStr));
    }
    ProgressMonitor.finish(messages.size());
    // null, not an empty list, means no problems; callers must check for both.
    return (messages == null || messages.isEmpty()) ? null : messages;
  }
  
  /**
   * Load documents using YAML validator
   * @param documentPath the document path
   * @param reader Document reader
   *  
   * @return The list of loaded YAML documents.
   * @throws YAMLWellformedException 
   */
  private List<Object> loadYamlDocuments(String documentPath, Reader reader) throws YAMLWellformedException {
    // Empty when no reader could be opened, and no message is produced in that case.
    List<Object> documents = Collections.emptyList();
    Reader yamlReader = openReader(reader, documentPath);
    if (yamlReader != null) {
      documents = YAMLValidator.loadYaml(yamlReader);
    }
    return documents;
  }
  
  /**
   * Create document position information for an exception.
   * @param e exeption to create document position info for
   * @param systemID system ID where the error is located
   * @return document position information
   */
  protected DocumentPositionedInfo createErrorInfo(Exception e, String systemID) {
    DocumentPositionedInfo info = new DocumentPositionedInfo(
        DocumentPositionedInfo.SEVERITY_ERROR,
        e.getClass().getName() + " " + e.getMessage(),
        systemID);

    if (e instanceof YamlScanException) {
      // The constructor accepts only a ScannerException, so this cast holds. The mark's line and
      // column count from 0, the problem's from 1 (as applyYamlPositions does).
      ScannerException se = (ScannerException) e.getCause();
      Mark problemMark = se.getProblemMark();

      if (problemMark != null) {
        info.setLine(problemMark.getLine() + 1);
        info.setColumn(problemMark.getColumn() + 1);
      }
    }

    info.setEngineName("YAML Validator");
    // A detailed message is attached for every exception type, checked or not.
    DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(e, info);
    return info;
  }

  /**
   * Open the document to get the document reader.
   * @param reader Document reader. If <code>null</code> the document is opened from the system ID.
   * @param systemID Document path to open.
   * @return The document reader.
   */
  protected Reader openReader(Reader reader, String systemID) {
    Reader resultReader = reader;
      // Check if we have to open the URL
    if (resultReader == null && systemID != null) {
      try {
        resultReader = EncodingDetector.getInstance()
        .createReader(
            new URL(systemID), 
              null, 
              EncodingDetector.getInstance().getJavaEncodingFromExtension(systemID),
                new ArrayList());
      } catch (IOException e) {
        // Nothing to do 
      }
    }
    return resultReader;
  }
}
