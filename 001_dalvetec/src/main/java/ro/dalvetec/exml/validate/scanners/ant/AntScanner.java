package ro.dalvetec.exml.validate.scanners.ant;

import java.io.Reader;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.ant.TransformationScenario;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xslt.refactor.AntNameUtil;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertElementOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.QFAttribute;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.ContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;
import ro.dalvetec.exml.plugin.ClassLoaderProvider;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.validate.external.api.ExternalValidator;
import ro.dalvetec.exml.validate.external.api.ValidationException;
import ro.dalvetec.exml.validate.external.api.ValidationSeverity;
import ro.dalvetec.exml.validate.external.api.quickfix.ComponentQuickFixInfo;
import ro.dalvetec.exml.validate.external.api.quickfix.InsertPosition;
import ro.dalvetec.exml.validate.scanners.XercesScanner;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.quickfix.QuickFixType;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Ant validation scanner
 */
public class AntScanner extends XercesScanner {
  /**
   * Protected access for inherited classes
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * Partial XPath expression to access the ancestor or self elements which have as parent a &lt;project&gt; element.
   */
  public static final String projectAncestorXPath = "ancestor-or-self::*[local-name(parent::*) = 'project']";
  /**
   * The name
   */
  public static final String validatorName = "ANT Validator";
  /**
   * The class name of the ant validator
   */
  private static final String antValidatorClassName = "ro.dalvetec.exml.validate.external.ant.AntValidator";
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AntScanner.class.getName());
  /**
   * URL of the document being validated.
   */
  private String documentUrl;
  /**
   * Validation options.
   */
  private TransformationScenario options;

  /**
   * Ctor.
   * 
   * @param options The validation options, may be <code>null</code>.
   */
  public AntScanner(TransformationScenario options) {
    // options may be null; it is only read to supply the property map passed to the Ant validator.
    this.options = options;
  }

  /**
   * @return The size limit.
   */
  @Override
  protected long getSizeLimit() {
    return 64L;
  }

  /**
   * In Ant denies network connections.
   */
  @Override
  protected String getNetworkDeniedMessage() {
    return "<<" + MessageFormat.format(AntScanner.messages.getString("Validator_tried_to_connect_to"), "ANT") + " " +
      AntScanner.messages.getString("Not_allowed_for_security_reasons") + ">>";
  }

  /**
   * Message used for write denied exception.
   */
  @Override
  protected String getWriteDeniedMessage() {
    return "<<" + AntScanner.messages.getString("Ant_validation_souldnt_write_to_disk") + " " +
     AntScanner.messages.getString("It_tried_to_write_to") + " " +
     AntScanner.messages.getString("Not_allowed_for_security_reasons") + ">>";
  }

  /**
   * Message used for thread denied exception.
   */
  @Override
  protected String getThreadDeniedMessage() {
    return "<<" + AntScanner.messages.getString("Ant_new_thread_modification") + " " +
    AntScanner.messages.getString("Not_allowed_for_security_reasons") + ">>";
  }

  /**
   * Validates the document with the external Ant validator.
   */
  @Override
  protected List<DocumentPositionedInfo> validateDocument(String urlStr, Reader schemaInputStream, int errTh,
      int maxValExc) {

    // With a threshold of 1 the base Xerces scanner handles the document and the external Ant
    // validator is never created.
    if (errTh == 1) {
      // Delegate to the base scanner for this threshold
      return super.validateDocument(urlStr, schemaInputStream, errTh, maxValExc);
    }

    // Stored before the validator is created so that createExternalValidator can attach this URL
    // to the exception it throws.
    this.documentUrl = urlStr;
    List<ValidationException> errors = new ArrayList<>();
    try {
      // A load failure arrives as a ValidationException with ERROR severity and is caught below,
      // so it is reported as a problem on the document instead of escaping.
      ExternalValidator validator = createExternalValidator();
      if (validator != null) {
        // Stays null when no scenario was given; the validator then receives a null property map.
        Map options2 = null;
        if (options != null) {
          options2 = options.getProperties();
        }
        List<ValidationException> valErrors = validator.validate(schemaInputStream, urlStr,
            CatalogResolverFactory.getURIResolver(), options2);
        // A null result from the validator counts as no problems.
        if (valErrors != null) {
          errors.addAll(valErrors);
        }
      }
    } catch (ValidationException e) {
      // The validator's own exception keeps its severity, position and quick fix details.
      errors.add(e);
    } catch (Throwable e) {
      // not expected
      // use the translated message
      String msg = AntScanner.messages.getString("Ant_validation_internal_error_message");
      errors.add(new ValidationException(msg, urlStr, ValidationSeverity.FATAL, e));
    }

    // null, not an empty list, is returned when there are no problems.
    List<DocumentPositionedInfo> messages = null;
    if (errors.size() > 0) {
      messages = new ArrayList<>(errors.size());
      for (ValidationException et : errors) {
        messages.add(toDocumentInfo(et));
      }
    }
    return messages;
  }

  /**
   * Create the external validator.
   * 
   * @return The external validator.
   * @throws ValidationException
   */
  private ExternalValidator createExternalValidator() throws ValidationException {
    // create the ant validator

    try {
      // Get the class loader
      ClassLoader classLoader = ClassLoaderProvider.getClassLoader();
      // Load the class
      Class<?> validatorCls = classLoader.loadClass(AntScanner.antValidatorClassName);
      // Get the constructor
      Constructor<?> antValidatorConstructor = validatorCls.getConstructor();
      // Create instance
      Object antValidatObj = antValidatorConstructor.newInstance();

      // The validator is looked up by class name through the plugin class loader, so this class
      // has no compile-time link to it. A class that does not implement ExternalValidator fails
      // this cast, and the catch below reports it.
      return (ExternalValidator) antValidatObj;
    } catch (Throwable e) {
      logger.warn(e.toString(), e);
      throw new ValidationException(e.getMessage(), documentUrl, ValidationSeverity.ERROR, e);
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.validate.AbstractScanner#getEngineName()
   */
  @Override
  protected String getEngineName() {
    return AntScanner.validatorName;
  }

  /**
   * Converts a validation exception to a document positioned info.
   * 
   * @param e the exception to convert.
   * 
   * @return the converted error
   */
  private DocumentPositionedInfo toDocumentInfo(ValidationException e) {
    // -1 marks an unknown line or column and is passed on unchanged.
    int xmlLine = e.getLineNumber() == -1 ? -1 : e.getLineNumber();
    int xmlCol  = e.getColumnNumber() == -1 ? -1 : e.getColumnNumber();

    int severity;
    // Any other value is treated as ERROR.
    switch (e.getSeverity()) {
    case WARNING:
      severity = DocumentPositionedInfo.SEVERITY_WARN;
      break;
    case INFO:
      severity = DocumentPositionedInfo.SEVERITY_INFO;
      break;
    case FATAL:
      severity = DocumentPositionedInfo.SEVERITY_FATAL;
      break;
    case ERROR:
    default:
      severity = DocumentPositionedInfo.SEVERITY_ERROR;
      break;
    }

    Throwable ex = e.getCause();
    String message = e.getMessage();
    if (message == null) {
      if (ex != null) {
        message = ex.getClass().getName();
      } else {
        message = "Validation error";
      }
    }

    String systemId = e.getSystemID();
    ValidationProblemDPI info = new ValidationProblemDPI(severity,  message, systemId, xmlLine, xmlCol);

    // add quick fixes
    ComponentQuickFixInfo quickFixInfo = e.getComponentQuickFixInfo();
    // Component details exist only when the validator reports a reference to a missing target. The
    // create, change-reference and remove fixes are then attached in that order.
    if (quickFixInfo != null) {
      String problemDescription = MessageFormat.format(messages.getString("The_target_does_not_exist"),
          quickFixInfo.getComponentName());
      // create position info
      ContextNodeInfo contextNodeInfo = new LineColumnContextNodeInfo(xmlLine, xmlCol);
      // add quick fixes
      this.addCreateTargetFix(quickFixInfo, contextNodeInfo, problemDescription, systemId, info);
      this.addChangeReferenceFixes(quickFixInfo, contextNodeInfo, problemDescription, systemId, info);
      this.addRemoveTargetFix(quickFixInfo, contextNodeInfo, problemDescription, systemId, info);
    }

    // The detailed message is computed only for unchecked causes; for other causes the problem
    // shows just its message.
    if (ex instanceof RuntimeException|| ex instanceof Error) {
      DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(ex, info);
    }
    // return the error
    return info;
  }

  /**
   * Support quick fix for create element operation 
   * 
   * @param quickFixInfo The details for creating the element quick fix.
   * @param contextNodeInfo The context node.
   * @param problemDescription The fixed problem description.
   * @param systemId The system ID.
   * @param info The DPI where to attach the quick fixes.
   */
  private void addCreateTargetFix(
      ComponentQuickFixInfo quickFixInfo,
      ContextNodeInfo contextNodeInfo,
      String problemDescription,
      String systemId,
      ValidationProblemDPI info) {
    // create target fix
    String target = quickFixInfo.getComponentName();
    QuickFixImpl newTargetQF = new QuickFixImpl(
        MessageFormat.format(messages.getString("Create_named_target"), target),
        messages.getString("Create_named_target_tooltip"),
        QuickFixType.TARGET_QF);

    newTargetQF.setFixedProblemDescription(problemDescription);

    String anchorXPath = null;
    InsertPosition insertPosition = quickFixInfo.getInsertPosition();
    RelativeInsertPosition xmlInsertPosition = RelativeInsertPosition.INSERT_LOCATION_AFTER;
    // The initial AFTER value covers any insert position not listed here.
    switch (insertPosition) {
    case AFTER:
      xmlInsertPosition = RelativeInsertPosition.INSERT_LOCATION_AFTER;
      break;
    case BEFORE:
      xmlInsertPosition = RelativeInsertPosition.INSERT_LOCATION_BEFORE;
      break;
    case AFTER_FIRST_LEVEL_ELEM:
      xmlInsertPosition = RelativeInsertPosition.INSERT_LOCATION_AFTER;
      // The FIRST_LEVEL positions anchor on the element directly under project. The new target is
      // then placed beside that top-level element rather than beside the node holding the
      // reference.
      anchorXPath = projectAncestorXPath;
      break;
    case BEFORE_FIRST_LEVEL_ELEM:
      xmlInsertPosition = RelativeInsertPosition.INSERT_LOCATION_BEFORE;
      anchorXPath = projectAncestorXPath;
      break;
    case AS_FIRST_CHILD:
      xmlInsertPosition = RelativeInsertPosition.INSERT_LOCATION_AS_FIRST_CHILD;
      break;
    case AS_LAST_CHILD:
      xmlInsertPosition = RelativeInsertPosition.INSERT_LOCATION_AS_LAST_CHILD;
      break;
    }

    // operation context, position is the same as for the invalid attribute
    InsertOperationContext createTargetContext = 
      new InsertOperationContext(
          contextNodeInfo, anchorXPath, xmlInsertPosition);

    // Add create target quick fix operation
    InsertElementOperation insertElementOperation = 
      new InsertElementOperation("target", null,  createTargetContext);
    
    // The new target is named after the missing reference, for example name="compile".
    insertElementOperation.addAttribute(new QFAttribute("name", null, target));

    newTargetQF.addQuickFixOperation(systemId, insertElementOperation);

    info.addQuickFix(newTargetQF);
  }

  /**
   * Support quick fix fro change reference operation 
   * 
   * @param quickFixInfo The details for change references quick fixes.
   * @param contextNodeInfo The context node.
   * @param problemDescription The fixed problem description.
   * @param systemId The system ID.
   * @param info The DPI where to attach the quick fixes.
   */
  private void addChangeReferenceFixes(
      ComponentQuickFixInfo quickFixInfo,
      ContextNodeInfo contextNodeInfo,
      String problemDescription, 
      String systemId,
      ValidationProblemDPI info) {
    Set<String> targetNames = quickFixInfo.getAvailableComponents();
    if (targetNames != null) {
      // Copy the target name set because it can be immutable
      targetNames = new HashSet<String>(targetNames);
      // Remove eventual empty target name
      targetNames.remove("");
      // Remove eventual targets from the same attribute value
      String existingStringValue = quickFixInfo.getAttributeValue();
      // In a comma-separated value, names already present are not offered. For example "init,
      // compile,dist" removes "init", "compile" and "dist" from the candidates.
      if(existingStringValue.indexOf(',') != -1) {
        String[] existingTargets = existingStringValue.split(",");
        for (String existingTarget : existingTargets) {
          targetNames.remove(existingTarget.trim());
        }
      }
      
      if (!targetNames.isEmpty()) {
        // See if some target names are similar to the invalid one
        String invalidTarget = quickFixInfo.getComponentName();
        // One change-reference fix is added for each similar name.
        Set<String> targetNamesWithSimilarParts = AntNameUtil.getSimilarNames(invalidTarget, targetNames);
        if (targetNamesWithSimilarParts != null && !targetNamesWithSimilarParts.isEmpty()) {
          // There are components with similar parts, provide change reference quick fixes
          String value;
          for (Iterator<String> iterator = targetNamesWithSimilarParts.iterator(); iterator.hasNext();) {
            value = iterator.next();
            // create the quick fix and the operation
            QuickFixImpl quickFix = new QuickFixImpl(
                MessageFormat.format(messages.getString("Change_reference_to"), value),
                MessageFormat.format(messages.getString("Changes_the_target_reference_to_tooltip"), value),
                QuickFixType.CHANGE_REFERENCE_QF);

            // Problem description of the DPI
            quickFix.setFixedProblemDescription(problemDescription);

            // operation context, position is the same as for the invalid attribute
            XMLOperationContextImpl setAttributeOperContext = 
              new XMLOperationContextImpl(contextNodeInfo, null);

            // Add create attribute operation
            SetAttributeOperation setTargetOper =
              new SetAttributeOperation(quickFixInfo.getAttributeName(), null, value, setAttributeOperContext);
            // Define the ranges to replace
            setTargetOper.setValueReplacementIntervals(
                new SetAttributeOperation.ReplacementInterval(quickFixInfo.getComponentIndex(), invalidTarget.length()));
            
            quickFix.addQuickFixOperation(systemId, setTargetOper);
            info.addQuickFix(quickFix);
          }
        }
      }
    }
  }

  /**
   * Add remove reference fix
   * 
   * @param quickFixInfo The details for removing the target reference quick fix.
   * @param contextNodeInfo The context node.
   * @param problemDescription The fixed problem description.
   * @param systemId The system ID.
   * @param info The DPI where to attach the quick fixes.
   */
  private void addRemoveTargetFix(
      ComponentQuickFixInfo quickFixInfo,
      ContextNodeInfo contextNodeInfo,
      String problemDescription, 
      String systemId,
      ValidationProblemDPI info) {
    // Convert intervals in offsets
    String attributeValue = quickFixInfo.getAttributeValue();
    String componentName = quickFixInfo.getComponentName();
    // Starting offset
    int offsetStart = quickFixInfo.getComponentIndex();
    // offsetEnd is inclusive and points at the last character of the invalid name.
    int offsetEnd = offsetStart + componentName.length() - 1;
    // Walks back to the preceding comma, which then falls inside the removed range. When there is
    // no earlier comma, the walk stops at 0.
    while (offsetStart > 0) {
      // Look for first ','
      if (',' == attributeValue.charAt(--offsetStart)) {
        break;
      }
    }
    // Ending offset
    while (offsetEnd < attributeValue.length() - 1) {
      if (attributeValue.charAt(offsetEnd + 1) == ',') {
        if (offsetStart == 0) {
          // First part of the list
          offsetEnd++;
        }
        break;
      }
      offsetEnd++;
    }

    // remove target fix
    QuickFixImpl removeTargetQF = new QuickFixImpl(
        MessageFormat.format(messages.getString("Remove_target_reference"), componentName),
        messages.getString("Remove_target_reference_tooltip"),
        QuickFixType.DELETE_QF);

    removeTargetQF.setFixedProblemDescription(problemDescription);

    // operation context, position is the same as for the invalid attribute
    XMLOperationContextImpl removeAttributeOperContext =
        new XMLOperationContextImpl(contextNodeInfo, null);

    // Add set attribute operation, the empty value force the remove attribute operation 
    SetAttributeOperation setTargetOper = new SetAttributeOperation(
        quickFixInfo.getAttributeName(),
        null,
        "",
        removeAttributeOperContext);

    // Define the ranges to replace
    setTargetOper.setValueReplacementIntervals(
        new SetAttributeOperation.ReplacementInterval(offsetStart, offsetEnd - offsetStart + 1));
    
    removeTargetQF.addQuickFixOperation(systemId, setTargetOper);
    info.addQuickFix(removeTargetQF);
  }
}
