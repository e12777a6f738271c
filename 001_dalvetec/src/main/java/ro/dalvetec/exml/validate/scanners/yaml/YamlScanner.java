package ro.dalvetec.exml.validate.scanners.yaml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.nodes.Node;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationDescription;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.validate.external.api.ValidationException;
import ro.dalvetec.exml.validate.external.api.ValidationSeverity;
import ro.dalvetec.exml.validate.scanners.ProgressMonitor;
import ro.dalvetec.exml.validate.scanners.json.JSONPointerAnchor;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaProvider;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.yaml.converter.YamlJsonConverter;
import ro.dalvetec.yaml.util.YAMLUtil;

/**
 * Checks that a YAML document is well-formed through the base scanner, then validates it against
 * JSON schemas by converting each YAML document to JSON.
 */
public class YamlScanner extends YamlBaseScanner {

  /**
   * Json Schema provider used to validate yaml documents
   */
  private JsonSchemaProvider schemaProvider;
  /**
   * List of schema URLs.
   */
  private List<String> schemaUrls;

  /**
   * Logger for logging.
   */
  @SuppressWarnings("hiding")
  private static final Logger logger = LoggerFactory.getLogger(YamlScanner.class.getName());
  /**
   * Constructor
   * 
   * @param schemas The schema URLs.
   */
  public YamlScanner(final List<String> schemas) {
    this(new JsonSchemaProvider(schemas));
  }
  /**
   * Constructor
   * 
   * @param schemaProvider The JSON schema provider.
   */
  @SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
  public YamlScanner(final JsonSchemaProvider schemaProvider) {
    // No scan exception is passed, so the base scanning step always runs.
    super(null);
    this.schemaProvider = schemaProvider;
    // The schema URLs are read once here. getSchemaUrls and the validation description both use
    // this list.
    this.schemaUrls = schemaProvider.getSchemaUrls();
  }
  
  /**
   * Get the schema URLs.
   * 
   * @return The schema URLs (locations)
   */
  public List<String> getSchemaUrls() {
    return this.schemaUrls;
  }
  
  /**
   * Build the validation errors. The document is first checked to be well-formed and then it is validated
   * against the JSON schemas.
   * @param documentUrl System Id. 
   * @param reader Document content.
   * @param errTh Passed to the schema validation.
   * @param maxValExc Passed to the schema validation.
   * @return all errors found in document
   */
  @Override
  protected List<DocumentPositionedInfo> validateDocument(final String documentUrl, final Reader reader,
      int errTh, int maxValExc) {
    ProgressMonitor.start("YAML Scanner", documentUrl, null);
    // Errors
    List<DocumentPositionedInfo> messages = new ArrayList<DocumentPositionedInfo>();
    String documentAsString = null;
    try {
      // The whole content is kept as a string because it is read twice: once for the
      // well-formedness scan and once to get the root nodes.
      documentAsString = IOUtil.read(reader).toString();
    } catch (IOException e) {
      messages.add(createErrorInfo(e, documentUrl));
    }
    // Validate document
    if (messages.isEmpty()) {
      // Collects the YAML documents loaded by the scanner
      List<Object> yamlDocuments = new ArrayList<Object>();
      // First use the scanner to check if document is well-formed
      messages = super.scanDocument(documentUrl, new StringReader(documentAsString), yamlDocuments);
      // Validate document with schema
      if (messages == null || messages.isEmpty()) {
        // Exceptions already held by the schema provider are reported in place of schema
        // validation, which is then skipped.
        List<ValidationException> validationExceptions = schemaProvider.getValidationExceptions();
        messages = new ArrayList<DocumentPositionedInfo>();
        if (validationExceptions != null && !validationExceptions.isEmpty()) {
          // If some exceptions occurs
          for (ValidationException exception : validationExceptions) {
            String systemID = exception.getSystemID();

            try {
              URL url = new URL(systemID);
              String protocol = url.getProtocol();
              // A file system ID that does not exist is moved onto the validated document, so the
              // problem points to a location that can be opened.
              if ("file".equals(protocol)) {
                File f = URLUtil.getAbsoluteFileFromFileUrl(url);
                if (f == null || !f.exists()) {
                  systemID = documentUrl;
                }
              }
            } catch (IOException e) {
              // Should not happen
              // But if happened we can ignore it
              if (logger.isDebugEnabled()) {
                logger.debug(e.toString(), e);
              }
            }
            messages.add(createErrorInfo(exception, systemID));
          }
        } else if (schemaProvider.requiresJsonConversion()) {
          // Convert the YAML documents into temporary JSON files
          List<File> jsonFiles = convertToJsonFiles(yamlDocuments);
          List<Node> yamlRootNodes = documentAsString != null ? 
            YAMLUtil.getYamlRootNodesFromDocument(new StringReader(documentAsString)) : new ArrayList<>();
          // Iterate over each JSONDocument files and apply validation
          for (int i = 0; i < jsonFiles.size(); i++) {
            // Validate each converted JSON document
            try {
              String yamlDocSrc = IOUtil.readFile(jsonFiles.get(i), "UTF-8");
              // Validate document
              ValidationResult result = schemaProvider.validate(documentUrl, new StringReader(yamlDocSrc), errTh, maxValExc);
              // Position remapping and the filtering of later documents happen in mergeResults.
              mergeResults(result, i, schemaProvider, yamlRootNodes, messages);
            } catch (IOException ioException) {
              messages.add(createErrorInfo(ioException, documentUrl));
            }
          }
        }
      }
    }
    ProgressMonitor.finish(messages.size());
    return messages;
  }

  /**
   * Converts and merge the validation result for a document into a list of DocumentPositionedInfo.
   * When a yaml document contains multiple root nodes, each root node is transformed in a JSON document that will be
   * validated separately and it will have a different rootNode. This method ensures that source location into original document
   * is updated and the errors message are added to the DPI list. All the messages of the first document are presented,
   * for the other documents the warnings are dropped and the rest are presented only if there are no validation errors.
   *  
   * @param result Validation result.
   * @param rootNodeIndex Index of the current processed document.
   * @param schemaProvider The JSON schema provider.
   * @param yamlRootNodes The root node from the original document that were separated. This are used to compute the correct 
   * location for the error messages pointing into the original document.
   * @param messages List of output messages
   */
  private static void mergeResults(ValidationResult result, int rootNodeIndex, final JsonSchemaProvider schemaProvider, 
      final List<Node> yamlRootNodes, final List<DocumentPositionedInfo> messages) {
    List<DocumentPositionedInfo> invalidInfoList = result.getMessages();
    if (invalidInfoList != null) {
      // True when none of the provider's exceptions is an ERROR, which includes having none at
      // all.
      boolean allWarnings = 
        schemaProvider.getValidationExceptions().stream().noneMatch(e -> e.getSeverity().equals(ValidationSeverity.ERROR));
      if (allWarnings) {
        // Compute the positions only if there are no errors
        applyYamlPositions(invalidInfoList, yamlRootNodes.get(rootNodeIndex));
      }
      // Every message of the first document is kept. Later documents lose their warnings (severity
      // 1), and the rest is added only when allWarnings holds.
      if (rootNodeIndex == 0) {
        // First document to be presented is always the first document even there are multiple `---` documents
        messages.addAll(invalidInfoList);
      } else {
        // Drop the warnings of the other documents
        invalidInfoList.removeIf(e -> e.getSeverity() == DocumentPositionedInfo.SEVERITY_WARN);
        if (allWarnings) {
          messages.addAll(invalidInfoList);
        }
      }
    }
  }

  /**
   * Convert the yaml documents to temporary JSON files.
   * @param yamlDocuments list with yaml documents loaded from document.
   * @return list of files with converted yaml content
   */
  private List<File> convertToJsonFiles(List<Object> yamlDocuments) {
    List<File> result = new ArrayList<File>();
    // Create temporary json file with document elements
    try {
      // A single temporary file name is given; the converter returns the list of files it wrote.
      File yamlDocConvertedToJson = TemporaryFilesFactory.createTempFile("yaml-document-converted", ".json");
      YamlJsonConverter converter = new YamlJsonConverter();
      result = converter.convertYamlDocumentsToJson(yamlDocuments, yamlDocConvertedToJson, 2, false);
    } catch (IOException e) {
      // The failure is only logged; the empty list leads to no schema validation.
      logger.error(e.getMessage());
    }
    return result;
  }

  /**
   * Update the positions of the non-warning messages to point into the original YAML document.
   * @param infoList The messages to update.
   * @param yamlRootNode The YAML root node of the validated document.
   */
  private static void applyYamlPositions(List<DocumentPositionedInfo> infoList, Node yamlRootNode) {
    for (Iterator<DocumentPositionedInfo> iterator = infoList.iterator(); iterator.hasNext();) {
      DocumentPositionedInfo docPosInfo = iterator.next();
      // Skip warnings
      if (docPosInfo.getSeverity() != DocumentPositionedInfo.SEVERITY_WARN) {
        // Errors and infos
        docPosInfo.setEngineName("YAML Validator");
        JSONPointerAnchor jsonPointerAnchor = (JSONPointerAnchor) docPosInfo.getAnchor();
        if (jsonPointerAnchor != null) {
          String jsonPointerPath = jsonPointerAnchor.getJsonPointer();
          Node yamlNode = YAMLUtil.getYamlNodeFromJsonPointer(jsonPointerPath, yamlRootNode);
          // The root pointer "#" gets no position (-1), not the position of the root node.
          if ("#".equals(jsonPointerPath)) {
            docPosInfo.setLine(-1);
            docPosInfo.setColumn(-1);
          } else {
            // SnakeYAML marks are zero-based and messages are one-based. For example, a mark at
            // line 0, column 4 becomes line 1, column 5.
            docPosInfo.setLine(yamlNode.getStartMark().getLine() + 1);
            docPosInfo.setEndLine(yamlNode.getEndMark().getLine() + 1);
            docPosInfo.setColumn(yamlNode.getStartMark().getColumn() + 1);
            docPosInfo.setEndColumn(yamlNode.getEndMark().getColumn() + 1);
          }
        }
      }
    }
  }
  
  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#createValidationDescription(String)
   */
  @Override
  protected ValidationDescription createValidationDescription(String documentURL) {
    ValidationDescription validationDescription = super.createValidationDescription(documentURL);
    validationDescription.setSchemas(schemaUrls.toArray(new String[0]));
    return validationDescription;
  }
  
  @Override
  protected String getEngineName() {
    return "YAML Validator";
  }
}
