package ro.dalvetec.ecss.webapp.validation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.DomText;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.DPINodeRangeBuilder;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;
import ro.dalvetec.ecss.extensions.api.webapp.DPILocation;
import ro.dalvetec.ecss.extensions.api.webapp.WebappDocumentValidator;
import ro.dalvetec.ecss.extensions.api.webapp.WebappSchematronPhaseChooser;
import ro.dalvetec.exml.editor.layout.DocumentLayoutSettings;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.SchematronPhaseReader;

/**
 * Validator for WebApp.
 */
public class WebappDocumentValidatorImpl implements WebappDocumentValidator {

  private static final Logger LOGGER = LoggerFactory.getLogger(WebappDocumentValidatorImpl.class.getName());
  
  /**
   * The validator that is the main implementation.
   */
  private final WebappValidationAssistant validator;
  
  /**
   * The author document.
   */
  private final AuthorDocumentControllerImpl authorDocument;
  
  /**
   * The layout settings.
   */
  private final DocumentLayoutSettings documentSettings;

  /**
   * The author document index.
   */
  private final AuthorIdIndex<AuthorNode> idIndex;

  /**
   * The document type provider.
   */
  private final DocumentTypeProvider database;

  private final Supplier<Descriptor> descriptorSupplier;

  /**
   * Constructor.
   * 
   * @param validator The validator.
   * @param authorDocument The author document.
   * @param documentSettings The layout settings.
   * @param idIndex Author Document indexer.
   * @param database Document type provider.
   * @param descriptorSupplier Descriptor supplier to provider the reader
   */
  public WebappDocumentValidatorImpl(WebappValidationAssistant validator,
      AuthorDocumentControllerImpl authorDocument, 
      DocumentLayoutSettings documentSettings,
      AuthorIdIndex<AuthorNode> idIndex,
      DocumentTypeProvider database,
      Supplier<Descriptor> descriptorSupplier) {
    this.validator = validator;
    this.authorDocument = authorDocument;
    this.documentSettings = documentSettings;
    this.idIndex = idIndex;
    this.database = database;
    this.descriptorSupplier = descriptorSupplier;
  }

  @Override
  public Callable<List<DocumentPositionedInfo>> getValidationTask() {
    // Each task gets its own descriptor from the supplier.
    return new ValidationTask(validator, this.descriptorSupplier.get());
  }

  @Override
  public List<DPILocation> getDPILocations(List<DocumentPositionedInfo> dpis) {
    AuthorDocumentImpl adi = this.authorDocument.getDocumentImpl();
    String currentSystemID = adi.getSystemID();
    // One builder serves all DPIs of this call; it is closed in finally even if mapping throws,
    // and a close failure is only logged.
    DPINodeRangeBuilder builder = new DPINodeRangeBuilder(adi, dpis, this.documentSettings);
    try {
      // The result has the same size and order as dpis; entries are null for DPIs that cannot be
      // located.
      return dpis.stream().map(dpi -> createDpiLocation(currentSystemID, builder, dpi))
        .collect(Collectors.toList());
    } finally {
      try {
        builder.close();
      } catch (IOException e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Create the DPI location for the given DPI, using the given builder.
   * 
   * @param editorSystemID The system ID of the DPIs beloning to the current document.
   * @param builder
   *    Builder to use for determining the position.
   * @param dpi
   *    DPI for which to determine the positions.
   * 
   * @return The location from the DPI interval.
   */
  private DPILocation createDpiLocation(String editorSystemID,
      DPINodeRangeBuilder builder,
      DocumentPositionedInfo dpi) {
    DPILocation dpiLocationToReturn = null;
    String dpisystemID = dpi.getSystemID();
    
    // DPIs whose system ID differs from the edited document get a null location.
    if (editorSystemID.equals(dpisystemID)) {
      if (dpi instanceof AuthorDocumentPositionedInfo) {
        dpiLocationToReturn = createAuthorDpiLocation((AuthorDocumentPositionedInfo) dpi);
      } else {
        int[] interval = builder.getInterval(dpi);
        if (interval != null) {
          Object[] ancestors = builder.getNodes(dpi);
          
          // Text nodes are mapped to their parent before the ID lookup; nodes without an ID are
          // left out of the list.
          List<Long> ancestorIds = Arrays.stream(ancestors)
              .map(ancestor -> 
                  (ancestor instanceof DomText) 
                  ? ((DomText) ancestor).getParent() : (AuthorNode) ancestor)
              .map(this::getNodeId)
              .filter(Objects::nonNull).collect(Collectors.toList());
          // The interval end is made exclusive by adding one. For example, interval {10, 14} gives
          // a location from 10 to 15.
          dpiLocationToReturn = new DPILocation(interval[0], interval[1]+1, ancestorIds);
        } else {
          LOGGER.debug("Interval not found DPI: {}", dpi);
        }
      }
    } else {
      LOGGER.debug("DPI for another document. Editor: {} vs DPI: {}", 
          editorSystemID, dpisystemID);
    }
    return dpiLocationToReturn;
  }

  /**
   * Get the unique id of the given node. If the node has no id, null is returned.
   * 
   * @param authorNode Node.
   * @return ID.
   */
  private Long getNodeId(AuthorNode authorNode) {
    Long nodeId = idIndex.getIdIfExists(authorNode);
    if (nodeId == null) {
      LOGGER.debug("Node ID not found while determining location for DPI. Node: {}", authorNode);
    }
    return nodeId;
  }

  /**
   * Create the DPI location for the given AuthorDocumentPositionedInfo DPI.
   * 
   * @param dpi
   *    dpi for which to find the location.
   * @return the location
   */
  private DPILocation createAuthorDpiLocation(AuthorDocumentPositionedInfo dpi) {
    DPILocation dpiLocationToReturn = null;
    AuthorNode authorNode = dpi.getNode();
    
    if (authorNode != null) {
      // This is a node DPI
      Long nodeId = idIndex.getIdIfExists(authorNode);
      // A node without an ID in the index gets a null location.
      if (nodeId != null) {
        dpiLocationToReturn = new DPILocation(authorNode.getStartOffset(),
            authorNode.getEndOffset() + 1, 
            Collections.singletonList(nodeId));
      } else {
        LOGGER.debug("ID not found for node in DPI: {}", authorNode);
      }
    } else {
      // This is a offset - length DPI
      int startOffset = dpi.getOffset();
      // The end is already exclusive here: offset 10 with length 5 gives 10 to 15.
      int endOffset = dpi.getOffset() + dpi.getLength(); 
      dpiLocationToReturn = new DPILocation(startOffset, endOffset, 
          getNodeIdsInInterval(startOffset, endOffset));
    }
    return dpiLocationToReturn;
  }

  /**
   * Get the node IDS for the interval that starts at the given offset and ends at the given offset.
   * 
   * @param startOffset Start offset.
   * @param endOffset End offset.
   * @return a list with the node IDs.
   */
  private List<Long> getNodeIdsInInterval(int startOffset, int endOffset) {
    List<Long> nodeIds = new ArrayList<Long>();
    try {
      // On BadLocationException, the IDs gathered so far are returned, possibly none, and the
      // exception is logged at debug level.
      List<AuthorNode> nodes = authorDocument.getNodesToSelect(startOffset, endOffset);
      for (AuthorNode authorNode : nodes) {
        Long nodeId = idIndex.getIdIfExists(authorNode);
        if (nodeId != null) {
          nodeIds.add(nodeId);
        } else {
          LOGGER.debug("ID not found for node in DPI interval: {}", authorNode);
        }
      }
    } catch (BadLocationException e) {
      LOGGER.debug(e.getMessage(), e);
    }
    return nodeIds;
  }

  @Override
  public List<BaseScenario> getValidationScenarios() {
    DocumentTypePO documentType = this.database.getDocumentTypeInfo().getDocumentType();
    return documentType == null ? null : documentType.getDefaultValidationScenarios();
  }

  @Override
  public List<String> getSchematronPhases(String schemaURL) {
    // Phases are read directly from the schema URL on every call.
    return SchematronPhaseReader.readSchematronPhases(new InputSource(schemaURL));
  }

  @Override
  public void setSchematronPhaseChooser(WebappSchematronPhaseChooser chooser) {
    // The chooser is passed through the assistant to the document adapter, where phases are
    // applied.
    this.validator.setSchematronPhaseChooser(chooser);
  }
}
