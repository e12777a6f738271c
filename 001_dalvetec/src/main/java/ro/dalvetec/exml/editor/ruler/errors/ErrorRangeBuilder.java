/*
 * Turns validation messages into ruler ranges, one per message up to a configured maximum. A
 * message anchored by a JSON pointer is resolved to a schema node, which is registered with the
 * problem locator and used as the range target; any other message becomes the target itself. Each
 * range spans its list index j to j+1, which DiagramRangeRuler uses to place the mark.
 */
package ro.dalvetec.exml.editor.ruler.errors;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.validate.scanners.json.JSONPointerAnchor;
import ro.dalvetec.json.diagram.JsonSchemaPointerResolver;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.ElementLocation;
import ro.dalvetec.ui.ranges.ProblemRange;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

public final class ErrorRangeBuilder {
  
  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ErrorRangeBuilder.class.getName());
  
  /**
   * Constructor blocked to avoid instantiation.
   */
  private ErrorRangeBuilder() {
    // Only the static method is meant to be used, so any instantiation fails.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Create the list of error ranges that will be shown after validation.
   *
   * @param diagramModel Diagram model.
   * @param listDPI The validation error messages.
   * @param problemsLocator The problems locator.
   * @param rangeType Rulers type.
   *
   * @return List of {@link ProblemRange}.
   */
  public static List<Range> createErrorRanges(SchemaNode diagramModel,
      List<DocumentPositionedInfo> listDPI, ComponentRegistry problemsLocator, RangeType rangeType) {
    if (logger.isDebugEnabled()) {
      logger.debug("Found errors:" + listDPI);
    }
    List<Range> errorList = new ArrayList<Range>();
    
    if (listDPI != null && diagramModel != null) {
      // The loop stops at the smaller of the list size and this option, so 250 messages with a
      // limit of 100 yield ranges for the first 100 only.
      int limit = Options.getInstance().getIntegerProperty("validate.max.errors.number");
      for (int j = 0; j < listDPI.size() && j < limit; j++) {
        Object target = null;
        DocumentPositionedInfo docPosInfo = listDPI.get(j);
        // Ignored validation problems skip node resolution and registration, but they still get a
        // range that targets the message.
        if (!(docPosInfo instanceof ValidationProblemDPI) || !((ValidationProblemDPI)docPosInfo).isIgnored()) {
          if (docPosInfo.getAnchor() instanceof JSONPointerAnchor) {
            String pointer = ((JSONPointerAnchor)docPosInfo.getAnchor()).getJsonPointer();
            SchemaNode nodeByPointer = JsonSchemaPointerResolver.resolvePointer(pointer, diagramModel);
            // An unresolved pointer leaves target null, so the range falls back to the message.
            if (nodeByPointer != null) {
              problemsLocator.registerProblem(nodeByPointer, docPosInfo);
              target = nodeByPointer;
            }
          }
        }

        ProblemRange problemRange = new ProblemRange(target != null ? target : docPosInfo, 
            new ElementLocation(docPosInfo, docPosInfo.getMessageWithEngine()), 
            j, j + 1, 
            DocumentPositionedInfoUtil.mapDPISeverityToValidationRangeSeverityLevel(docPosInfo.getSeverity()),
            true,
            null,
            true,
            rangeType);
        errorList.add(problemRange);
      }
    }
    
    // The list is empty when either the message list or the model is null.
    return errorList;
  }
  
}
