package ro.dalvetec.quickfix;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.jaxp.TransformerImpl;
import net.sf.saxon.s9api.MessageListener2;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XdmNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.SharedByteArrayOutputStream;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.XMLOperationEditor;
import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.LateXSLOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.UserEntry;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.xmleditor.quickfix.io.QuickFixesReader;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.exml.validate.scanners.sch.SchematronValidator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.generic.GenericOperationsExecutor;
import ro.dalvetec.quickfix.generic.GenericXMLOperation;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.ValidationTask;
import ro.dalvetec.xml.transformer.TransformerBundle;
import ro.dalvetec.xml.transformer.TransformerRegistry;

/**
 * Defines the executor for the quickFixes
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public abstract class QuickFixExecutor {
  /**
   * The messages translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Logger for logging. 
   */
  private final static Logger logger = LoggerFactory.getLogger(QuickFixExecutor.class.getName());

  /**
   * The URI prefix used to execute quick fixes.
   */
  public static final String quickFixNamespace = "http://www.vendor.example/execute/quickFix/#";

  
  /**
   * Singleton implementation.
   */
  private static QuickFixExecutor instance = null;
  
  /**
   * Finds the quick fix with the given identifier and executes it.
   * 
   * @param fixId The unique identifier of the quick fix
   * @return <code>true</code> if the specified fix for the given identifier was executed.
   */
  public boolean executeFix(String fixId) {
    // Disable the ignore problems support while searching for the fix.
    boolean ignoreProblemsEnabled = Options.getInstance().getBooleanProperty("Validation.ignore.problems.support.enabled");
    // The option is switched off only for the search and restored in the finally block, so a
    // failing findFix never leaves the user's setting changed.
    Options.getInstance().setBooleanProperty("Validation.ignore.problems.support.enabled", false);
    IQuickFix fix;
    try {
      fix = findFix(fixId);
    } finally {
      Options.getInstance().setBooleanProperty("Validation.ignore.problems.support.enabled", ignoreProblemsEnabled);
    }
    
    if(logger.isDebugEnabled()) {
      logger.debug("Execute FixID: " + fixId + " got: " + fix);
    }
    
    boolean executed = false;
    if (fix != null) {
      // Runs through the registered singleton, not this object, so setInstance must have been
      // called before a fix is executed.
      getInstance().executeQuickFix(fix, null, null);
      executed = true;
    }
    return executed;
  }
  
  /**
   * Finds the quickFix fix based on the ID. 
   *  
   * @param fixId The fix id.
   * @return The computed quick Fix. 
   */
  protected abstract IQuickFix findFix(String fixId);
  
  /**
   * Getter for the instance
   * 
   * @return The instance
   */
  public static QuickFixExecutor getInstance() {
    // Stays null until setInstance is called.
    return instance;
  }
  
  /**
   * 
   * Setter for the instance
   * 
   * @param instance The new instance.
   */
  public static void setInstance(QuickFixExecutor instance) {
    QuickFixExecutor.instance = instance;
  }

  /**
   * Execute a quick fix.
   * 
   * @param quickFix The quick fix to execute.
   * @param userEntries The user entries.
   * @param page Editor page
   */
  public void executeQuickFix(final IQuickFix quickFix, final String[] userEntries, final String page) {
    ApplicationContext.getInstance().updateProblemResults(messages.getString("Quick_fix"), null, ProblemsView.GENERIC);

    List<SystemIDXMLOperationPair> operations = quickFix.getOperations();
    
    if(logger.isDebugEnabled()) {
      logger.debug("Exec Fix: " + quickFix.getFixId());
    }
    
    // Only a fix made of exactly one LateXSLOperation is compiled first. Any other list, including
    // an empty one or a late operation mixed with others, goes straight to executeOperations.
    if(operations.size() == 1 && operations.get(0).operation instanceof LateXSLOperation) {
      
      ValidationTask task = new ValidationTask(){
  
        @Override
        public void execute() {
          // A null result means the user cancelled an input dialog or nothing could be generated,
          // and then no edit is made.
          IQuickFix compiledFix = compileLateQuickFix(quickFix, userEntries);

          if (compiledFix != null) {
            if (compiledFix.getOperations().size() > 0) {
              // Compilation stays on the task's thread, and only the resulting edits are handed to
              // invokeAndWait.
              ApplicationContext.getInstance().invokeAndWait(new Runnable() {

                @Override
                public void run() {
                  executeOperations(compiledFix.getOperations(), page);
                }
              });
            } else {
              logger.warn("No operations generated for quick fix '" + quickFix.getName() + "' with id '"
                  + baseFixId(quickFix.getFixId()) + "'");
            }
          }
        }
      };

      // In synchronous mode the fix is compiled and applied before this method returns. Otherwise
      // the method returns at once and the edits arrive later from the worker thread.
      if (EditorSettings.isSynchronousExecution()) {
        task.execute();
      } else {
        new SearchWorkerThread(task, "Quick fix compile").start();
      }
    } else {
      executeOperations(operations, page);
    }
  }

  /**
   * Compiles the given 'late quick fix' by evaluating it client side.
   * 
   * @param quickFix     The 'late quick fix'.
   * @param userEntries  User input, in the order in which the inputs appeared in the template.
   * @return The compiled quick fix.
   */
  public IQuickFix compileLateQuickFix(IQuickFix quickFix, String userEntries[]) {
    return compileLateQuickFix(quickFix, userEntries, true);
  }
  
  /**
   * Compiles the given 'late quick fix' by evaluating it client side.
   * 
   * @param quickFix      The 'late quick fix'.
   * @param userEntries   User input, in the order in which the inputs appeared in the template.
   * @param reportErrors  <code>true</code> to report the transformation errors.
   * @return The compiled quick fix.
   */
  public IQuickFix compileLateQuickFix(IQuickFix quickFix, String userEntries[], boolean reportErrors) {
    Collection<IQuickFix> generatedFixes = null;
    IQuickFix resultedFix = null;
    
    boolean canceledByUser = false;
    
    // Precondition: the first operation must be a LateXSLOperation, otherwise the cast throws
    // ClassCastException. Its systemID names the document that is transformed.
    List<SystemIDXMLOperationPair> operations = quickFix.getOperations();
    
    LateXSLOperation lateOperation = (LateXSLOperation) operations.get(0).operation;
    
    String documentSystemId = operations.get(0).systemID;
    String schemaSystemID = lateOperation.getSchemaSysId();

    // Get user entries and ask the values for them
    UserEntry[] uentries = lateOperation.getUserEntries();
    // The user is prompted only when the caller passed no entries. An array from the caller is
    // used as it is, even if its length differs from the declared entries.
    if(userEntries == null && uentries != null) {
      userEntries = new String[uentries.length];
      for (int i = 0; i < uentries.length; i++) {
        String uentry = ApplicationContext.getInstance().showInputDialog(
            uentries[i].getUserEntryTitle(), 
            messages.getString("Quick_fix"), 
            uentries[i].getUserEntryDefaultValue(), 
            null, false);
        // A null answer means cancel, so the remaining prompts are skipped and null is returned.
        if(uentry == null) {
          //The user pressed cancel, don't exec the fix.
          canceledByUser = true;
          break;
        }
        userEntries[i] = uentry;
      }
    }

    // Guarantees a non-null array for the transformer lookup, for example when the operation
    // declares no user entries.
    if(userEntries == null) {
      userEntries = new String[0];
    }
    
    if(!canceledByUser) {
      
      // A cached transformer for this operation and these entries is reused when one exists. The
      // finally blocks below restore its listener and initial template for the next use.
      TransformerBundle bundle =
          LateFixTransformers.reuseCachedTransformer(lateOperation, userEntries);
      if (bundle == null) {
        bundle =
            LateFixTransformers.createTransformer(lateOperation, schemaSystemID, userEntries);
      }

      Transformer transformer = bundle.getTransformer();
      List<DocumentPositionedInfo> errorList = new ArrayList<DocumentPositionedInfo>();
      // With no transformer nothing runs, and the "Could not generate" problem is reported
      // together with the bundle's errors.
      if (transformer != null) {
        
        if(logger.isDebugEnabled()) {
          logger.debug("Exec late fix: " + lateOperation.getLateFixId());
        }
        
        try {
          SharedByteArrayOutputStream os = new SharedByteArrayOutputStream();
          StreamResult result = new StreamResult(os);

          InputSource source = new InputSource(documentSystemId);
          // When the editor supplies a reader, the transform reads the editor's content instead of
          // loading the system ID.
          Reader reader = openReader(documentSystemId);
          if(reader != null) {
            source.setCharacterStream(reader);
          }
          SAXSource saxSource = new SAXSource(source);
          // The current listener is saved so the finally block can put it back on the possibly
          // cached transformer.
          MessageListener2 messageListener2 = ((TransformerImpl) transformer).getUnderlyingXsltTransformer().getMessageListener2();
          // disable message listener when late quick fixes are computed.
          ((TransformerImpl) transformer).getUnderlyingXsltTransformer().setMessageListener(new MessageListener2(){

            @Override
            public void message(XdmNode xdmNode, QName qName, boolean terminate,
                SourceLocator sourceLocator) {
              // Do nothing.
            }
          });

          try {
            // Trusted schema URLs are transformed directly. Any other schema runs inside the
            // sandbox, which asks for confirmation before connecting or writing.
            if (TrustedUrlChecker.isTrustedUrl(schemaSystemID)) {
              transformer.transform(saxSource, result);
            } else {
              try {

                Sandbox.runWithConnectConfirmation(messages.getString("Allow_connection_to"),
                    new PrivilegedExceptionAction<Object>() {
                      @Override
                      public Object run() throws Exception {
                        return Sandbox.runWithWriteConfirmation(
                            messages.getString("Allow_writing_to"),
                            new PrivilegedExceptionAction<Object>() {

                              @Override
                              public Object run() throws Exception {
                                transformer.transform(saxSource, result);
                                return null;
                              }
                            });
                      }
                    });
              } catch (PrivilegedActionException ex) {
                // Unwrapping lets a TransformerException thrown inside the sandbox reach its own
                // handler below instead of the generic one.
                throw ex.getException();
              }
            }
          } finally {
            ((TransformerImpl) transformer).getUnderlyingXsltTransformer().setMessageListener(messageListener2);
            // Runs whether the transform succeeded or failed, so a reused transformer always gets
            // its listener back and its document pool cleared.
            TransformerRegistry.clearDocumentPool(transformer);
          }
          logGeneratedFixes(os);

          // The transform output is read as a quick fixes document. Read errors are collected into
          // errorList instead of being thrown.
          InputSource is = new InputSource(os.getInputStream());
          try {
            Collection<IQuickFix> fixes =
                new QuickFixesReader(is, documentSystemId, null, null).readFixes();

            generatedFixes = fixes;
          } catch (ErrorListException e) {
            errorList.addAll(e.getErrorList());
          }
        } catch (TransformerException e) {
          // Report the transformation error.
          errorList.add(SchematronValidator.createProblem(e, documentSystemId, 2));
          
          if(logger.isDebugEnabled()) {
            logger.debug("Cannot generate late quick fix: " + e, e);
          }
        } catch(Exception e) {
          if(logger.isDebugEnabled()) {
            logger.debug("Cannot generate late quick fixes: " + e, e);
          }
        } finally {
          // Clear the initial template and its parameters.
          if(transformer instanceof TransformerImpl) {
            ((TransformerImpl) transformer).getUnderlyingXsltTransformer().setInitialTemplate(null);
            ((TransformerImpl)transformer).getUnderlyingXsltTransformer().getUnderlyingController().setInitialTemplateParameters(null, true);
          }
        }
      }
      
      // Only the first generated fix is returned, and any others are dropped.
      if (generatedFixes != null && generatedFixes.size() > 0) {
        // Return the first generated fix.
        resultedFix = generatedFixes.iterator().next();
      } else {
        if(reportErrors) {
          // Generate a problem for the specified fix.
          StringBuilder problemTypeBuilder = new StringBuilder();
          problemTypeBuilder
              .append("Could not generate quick fix '")
              .append(baseFixId(quickFix.getFixId()))
              .append("'.");
          errorList.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, problemTypeBuilder.toString(),
              documentSystemId));
          
          List<DocumentPositionedInfo> originalErrors = bundle.getErrorList();
          if (originalErrors != null) {
            for (DocumentPositionedInfo documentPositionedInfo : originalErrors) {
              // Bundle errors are modified in place and reported against the schema with no
              // position. Warnings are left out.
              if (DocumentPositionedInfo.SEVERITY_WARN != documentPositionedInfo.getSeverity()) {
                documentPositionedInfo.setSystemID(schemaSystemID);
                documentPositionedInfo.setLine(-1);
                documentPositionedInfo.setColumn(-1);
                errorList.add(documentPositionedInfo);
              }
            }
          }
          
          ApplicationContext.getInstance().updateProblemResults(
              messages.getString("Quick_fix"), errorList, ProblemsView.GENERIC);
        }
      }
    }

    // Null when the user cancelled, when the transform failed, or when the output held no fixes.
    return resultedFix;
  }

  /**
   * Logs the generated quick fixes.
   * 
   * @param os The output stream with the generated fixes.
   * 
   * @throws IOException
   */
  private void logGeneratedFixes(SharedByteArrayOutputStream os) throws IOException {
    if(logger.isDebugEnabled()) {
      logger.debug(
          "Generated quick fixes", 
          IOUtil.read(new InputStreamReader(os.getInputStream(), StandardCharsets.UTF_8)));
    }
  }

  /**
   * @param quickFixId The quick fix ID.
   * @return A base ID in which the unique part is eliminated. 
   */
  private String baseFixId(String quickFixId) {
    // Drops the last two underscore-separated parts, e.g. "addAttr_3_17" gives "addAttr". An ID
    // with fewer than two underscores throws StringIndexOutOfBoundsException.
    String baseFixId = quickFixId.substring(0, quickFixId.lastIndexOf('_'));
    return baseFixId.substring(0, baseFixId.lastIndexOf('_'));
  }

  /**
   * Executes operations applying them on each editor (systemId) involved in those operations.
   * Consecutive operations with the same system ID are executed together.
   * 
   * @param operations The operations.
   * @param page Target page displayed inside the editor.
   */
  protected void executeOperations(List<SystemIDXMLOperationPair> operations, String page) {
    // Group consecutive operations by system ID.
    String currentId = null;
    // Only adjacent pairs are merged. IDs A, A, B, A give three calls: [A, A], [B], [A]. The list
    // is cleared after each call, so executeOnEditor must not keep it.
    List<IXMLEditorOperation> lastOperations = new ArrayList<IXMLEditorOperation>();
    for (SystemIDXMLOperationPair systemIDXMLOperationPair : operations) {
      if (currentId != null && !Equaler.verifyEquals(currentId, systemIDXMLOperationPair.systemID)) {
        executeOnEditor(currentId, lastOperations, page);
        
        lastOperations.clear();
      }
      currentId = systemIDXMLOperationPair.systemID;
      lastOperations.add(systemIDXMLOperationPair.operation);
    }

    // Flushes the last run, and an empty operation list executes nothing.
    if (currentId != null) {
      executeOnEditor(currentId, lastOperations, page);
    }
  }
  
  /**
   * Execute a list of operations using the generic code.
   * 
   * @param operations The operations to execute.
   */
  private static void executeGenericOperations(List<IXMLEditorOperation> operations) {
    // Generic operations run through their own executor and need no editor.
    GenericOperationsExecutor executor = new GenericOperationsExecutor();

    try {
      executor.execute(operations.toArray(new IXMLEditorOperation[0]));
    } catch (XMLOperationException e) {
      logger.warn(
          "Cannot execute the XML operations. Cause: " + e,
          e);
    }
  }

  /**
   * Get the XMLOperatio editor for given URL.
   * 
   * @param systemId The associated systemID.
   * @param page The page inside the editor (ex Text Page / Authoring Page) or null for no particular page.
   *  
   * @return The editor for that URL or <code>null</code> if an editor is not found.
   */
  protected abstract XMLOperationEditor getXMLOperationEditor(String systemId, String page);

  /**
   * Get a Reader for this ID
   * 
   * @param systemId The system ID of the document.
   * @return The reader or <code>null</code>
   */
  protected abstract Reader openReader(String systemId);
  
  /**
   * Executes a list of Edit Operations on a component. (from generic code).
   * But if the URL is different from the actual editor it will be opened.
   * 
   * @param url The system ID of the edited document.
   * @param operations The operations to execute.
   * @param page Target page displayed inside the editor.
   */
  private void executeOnEditor(
      String url, 
      List<IXMLEditorOperation> operations,
      String page) {
    if (operations != null) {
      try {
        // The lookup may open and select the document even when all operations are generic.
        XMLOperationEditor editor = getXMLOperationEditor(url, page);
        // Each group keeps its original order, but all non-generic operations run before the
        // generic ones, however they were interleaved.
        Map<Boolean, List<IXMLEditorOperation>> groupedBy = operations.stream()
            .collect(Collectors.partitioningBy(op -> op instanceof GenericXMLOperation));

        // Not generic operations.
        List<IXMLEditorOperation> nonGenericOperations = groupedBy.get(false);
        if (nonGenericOperations != null && !nonGenericOperations.isEmpty()) {
          if (editor != null) {
            editor.executeOperation(nonGenericOperations.toArray(new IXMLEditorOperation[0]));
          } else {
            logger.warn(
                "Cannot execute the XML operations because the editor does not have this support: " + editor);
          }
        }

        // Generic operations.
        List<IXMLEditorOperation> genericOperations = groupedBy.get(true);
        if (genericOperations != null && !genericOperations.isEmpty()) {
          executeGenericOperations(genericOperations);
        }

        if (editor != null) {
          // Quick fixes are cleared only when an editor was found, after both groups have run.
          clearQuickFixes2(editor);
        }
      } catch (XMLOperationException e) {
        logger.warn(
            "Cannot execute the XML operations. Cause: " + e,
            e);
      }
    }
  }

  /**
   * Clear quick fixes after their execution.
   * 
   * @param editor The targeted editor.
   */
  protected abstract void clearQuickFixes2(XMLOperationEditor editor);
}
