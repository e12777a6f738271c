package ro.dalvetec.quickfix;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.merge.ThreeWayMerger;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.IEditor;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.validate.ValidationEngine;
import ro.dalvetec.exml.editor.xmleditor.ResolverCache;
import ro.dalvetec.exml.editor.xmleditor.edit.controller.XMLEditorController;
import ro.dalvetec.exml.editor.xmleditor.XMLOperationEditor;
import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.LateXSLOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.UserEntry;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.prettyprint.PrettyPrintAnalyser;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.validation.AbstractFilesValidator;
import ro.dalvetec.exml.project.validation.ValidationException;
import ro.dalvetec.exml.project.validation.ValidationResultHandler;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.io.EncodingUrlReader;
import ro.dalvetec.io.ProgressTracker;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.encoding.SwingEncodingChooser;

@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class DefaultQuickFixesExecutor extends QuickFixExecutor{

  private final URL documentUrl;
  private final HighlightDocument originalDoc;
  private final HighlightDocument workingDoc;
  private final ErrorHandler errorHandler;
  /**
   * The editor controller.
   */
  private final XMLEditorController operationEditor;
  private int numberOfDefaultQFs = 0;
  
  @SuppressWarnings("nls")
public DefaultQuickFixesExecutor(URL url) throws QuickFixException {
    this.documentUrl = url;
    // The error handler is needed while the working document is created.
    errorHandler = new ErrorHandler(url.toExternalForm());
    workingDoc = createDocument(url);
    originalDoc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker(MimeTypeUtil.getContentType(url)), false, true);
    try {
      originalDoc.insertString(0, workingDoc.getText(0, workingDoc.getLength()), null);
    } catch (BadLocationException e1) {
      //ignore
    }
    operationEditor = new XMLEditorController(workingDoc,
        new SystemIdProvider() {
          @Override
          public String getSystemId() {
            return url.toExternalForm();
          }
        },
        new Descriptor() {
          @Override
          public URL getEditorLocation() {
            return url;
          }

          @Override
          public String getContentType() {
            return MimeTypeUtil.getContentType(url);
          }

          @Override
          public NonCloseableReader createReader() {
            return new DocumentReader(workingDoc);
          }
        });
  }
  
  /**
   * Create the document to apply QFs on.
   *
   * @return The working document.
   * @throws QuickFixException if the document content cannot be read.
   */
  private HighlightDocument createDocument(URL url) throws QuickFixException{
    // Indentation is detected from the open editor's analyser when one exists, or else by parsing
    // the file, so the copy indents inserted text the same way.
    Object[] indentSettings = detectIndentSettings();
    String tabString = indentString(indentSettings);
    
    SyntaxDocument doc = new SyntaxDocument(
        TokenMarkerFactory.newTokenMarker(MimeTypeUtil.getContentTypeForSystemId(url.toExternalForm())), false, true) {

          @Override
          public String computeTabString() {
            return tabString;
          }
        };
    doc.putProperty(PlainDocument.tabSizeAttribute, indentSettings[1]);
    doc.putProperty("lineLimit", indentSettings[2]);
    
    String content = null;

    EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
    // Look up an editor for the given URL 
    if(editorManager != null) {
      Editor editor = editorManager.findEditor(url.toExternalForm());
      // If the editor already exists and its component is available
      if(editor != null && editor.hasEditorComponent()){
        // Get the whole editors component
        IEditor iEditor = editor.getEditorComponent(false);
        if(iEditor instanceof SAEditorInterface){
          try {
            content = ((SAEditorInterface)iEditor).getContent();
          } catch (IOException e) {
            //ignore
          }
        }
      }
    }
    
    if(content == null){
      try {
        // Set the content from input stream
        EncodingUrlReader encodingUrlReader = new EncodingUrlReader(url,SwingEncodingChooser.getInstance());
        content = IOUtil.read(encodingUrlReader).toString();
      } catch (IOException e) {
        QuickFixException err = new QuickFixException(
            messages.getString("Could_not_create_document_copy"), QuickFixException.ErrorCode.QF_EXECUTION, 3); //$NON-NLS-1$
        errorHandler.attachCause(e, err);
        errorHandler.reportFatalError(err);
        throw err;
      }
    }
    
    try {
      doc.merge(content);
    } catch (BadLocationException e) {
      //ignore
    }
    
    return doc;
  }

  /**
   * Builds the indent string from the indentation settings.
   *
   * @param indentSettings The indentation settings.
   * @return A tab or the number of spaces given by the indent size.
   */
  private static String indentString(Object[] indentSettings) {
    String tabString;
    if(!((Boolean)indentSettings[0]).booleanValue()){
      // With spaces, the string has one space per indent unit; a size of 4 gives four spaces.
      tabString = " ".repeat(((Integer)indentSettings[1]).intValue());
    }
    else{
      tabString = "\t";
    }
    return tabString;
  }

  /**
   * Detect the indentation settings.
   *
   * @return The indentation settings: Object[0] -use tabs, Object[1]-indent size, Object[2]-line
   *         size.
   */
  private Object[] detectIndentSettings() {
    // Get the use tabs property
    boolean useTabs = Options.getInstance()
        .getBooleanProperty("editor.use.tabs");
    // Get the tab size property
    int tabSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
    // Get the line width
    int lineWidth = Options.getInstance().getIntegerProperty(
        "editor.line.width");
    PrettyPrintAnalyser ppAnalyser = null;
 // Look up an editor for the given URL 
    EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
    if(editorManager != null) {
      Editor editor = editorManager.findEditor(documentUrl.toExternalForm());
      // If the editor already exists.
      if(editor != null){
        // Get the whole editors component
        IEditor iEditor = editor.getEditorComponent(false);
        if(iEditor instanceof EditorPageHost){
          ppAnalyser = ((EditorPageHost)iEditor).getPrettyPrintAnalyser();
        }
      }
    }
    if (null == ppAnalyser) {
      // Parse the entire document and then set the detected attributes.
      EncodingDetectorInterface detector = EncodingDetector.getInstance();
      String contentType = null;
      ppAnalyser = new PrettyPrintAnalyser();
      try {
        String urlString = documentUrl.toExternalForm();
        contentType = MimeTypeUtil.getContentTypeForSystemId(urlString);
        Reader reader = detector.createReader(
          documentUrl, null, 
          detector.getJavaEncodingFromContentType(contentType),
          new ArrayList<>());
        reader = ppAnalyser.createAnalysingReader(reader, tabSize, lineWidth);
  
        SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker(contentType), false, true);
        doc.readContent(reader);
        if(reader != null){
          reader.close();
        }
      } catch (IOException e) {
        //ignore
      }
    }

    if(ppAnalyser.hasDetectedSettings()){
      // If it's enabled to detect the indent size, then take it from the analyzer.
      if (Options.getInstance().getBooleanProperty("editor.detect.indent.on.open")) {
        if(0 != ppAnalyser.getDetectedIndentType()) {
          // Indent type 0 keeps the configured tab setting. Type 1 means tabs are used and any
          // other value means spaces.
          useTabs = (1 == ppAnalyser.getDetectedIndentType());
        }
        tabSize = ppAnalyser.getDetectedIndentSize();
      }

      // If it's enabled to detect the line width, then take it from the analyzer.
      if(Options.getInstance().getBooleanProperty("editor.detect.line.width.on.open")) {
        lineWidth = ppAnalyser.getDetectedLineWidth();
      }
    }
    
    return new Object[]{useTabs, tabSize, lineWidth};
  }
  
  /**
   * Apply the default passed QuickFixes. The error detected is in the validation document.
   *
   * @param validator
   *          The validator.
   * @param resolverCache The resolver cache used for validation.
   * @param progressTracker a progress tracker
   *
   * @return The document containing the fixes.
   */
  public SyntaxDocumentBase applyDefaultQuickFixesAndGetFixedDoc(
      AbstractFilesValidator validator, ResolverCache resolverCache, ProgressTrackerInterface progressTracker) {
    List<IQuickFix> quickFixes = QuickFixes.getFixesForUrl(this.documentUrl); 
    // A null list from the factory means there are no preset fixes, so they are derived from
    // validation. An empty list is used as it is.
    if(quickFixes == null) {
    // Get the list of QuickFixes for corecting the document. 
      quickFixes = collectValidationQuickFixes(documentUrl, validator, resolverCache);
    } 
    return applyDefaultQuickFixesAndGetFixedDoc(quickFixes, progressTracker, true);
  }

  /**
   * Apply the default passed QuickFixes. The error detected is in the validation document.
   *
   * @param quickFixes The QuickFixes to execute.
   * @param progressTracker a progress tracker
   * @param manageProgress <code>true</code> to allow this method to manager the progress. 
   *
   * @return The document containing the fixes.
   */
  public SyntaxDocumentBase applyDefaultQuickFixesAndGetFixedDoc(
      List<IQuickFix> quickFixes, ProgressTrackerInterface progressTracker, boolean manageProgress) {
    SyntaxDocumentBase fixedDocument = null;
    String contentType = MimeTypeUtil.getContentTypeForSystemId(this.documentUrl.toExternalForm());
    
    try {
      
      // This counts the fixes offered, not the ones that were applied; skipped or conflicting
      // fixes are still counted.
      numberOfDefaultQFs = quickFixes.size();
      if (numberOfDefaultQFs > 0) {
        
        // Start the progress tracker.
        if (numberOfDefaultQFs > 1 && progressTracker != null && manageProgress){
          ((ProgressTracker) progressTracker).start();
        }
        
        fixedDocument = new SyntaxDocument(TokenMarkerFactory.newTokenMarker(contentType), false, true);
        try {
          fixedDocument.insertString(0, workingDoc.getText(0, workingDoc.getLength()), null);
        } catch (BadLocationException e1) {
          // Should never happen.
        }
        
        //Set the default DIFF options.
        Options.getInstance().setStringProperty("diff.ignore.xpath.expression", null);
        DiffOptions options = new DiffOptions();
        
        for (Iterator<IQuickFix> it = quickFixes.iterator(); it.hasNext();) {
          
          //Interrupt if so.
          if (progressTracker != null && progressTracker.isCanceled()) {
            // A cancel anywhere in the loop makes this method return null rather than a partly
            // fixed document.
            throw new InterruptedException();
          }
          
          IQuickFix qf = it.next();
          try {
            applyQuickFix(qf);
            
            //Interrupt if so.
            if (progressTracker != null && progressTracker.isCanceled()) {
              throw new InterruptedException();
            }
            
            // The controller reports a change only when this fix edited the working document; an
            // unchanged document needs no merge.
            boolean qfConflictFound = operationEditor.isModified();
            
            //Check if there is  conflict with the quick fixes already applied.
            if(qfConflictFound){
              // A three-way merge of the accumulated fixes with the working copy, using the
              // original as base, detects whether this fix overlaps an earlier one.
              qfConflictFound = 
                ThreeWayMerger.hasConflicts(
                    ThreeWayMerger.diffDocuments(
                        fixedDocument, 
                        workingDoc, 
                        originalDoc, 
                        contentType,
                        contentType,
                        options)
                    );
            }
            
            //There is a conflict.
            if (qfConflictFound) {
              
              //Add it in the error messages.
              errorHandler.reportError(new QuickFixException(
                  MessageFormat.format(messages.getString("Conflicting_quick_fixes_detcted"), qf.getName()), 
                      QuickFixException.ErrorCode.QF_EXECUTION, 1));
              
              //Restore the working document.
              try {
                // On a conflict the working copy is reset to the accumulated text, so later fixes
                // start from a state without this fix.
                workingDoc.merge(fixedDocument.getText(0, fixedDocument.getLength()));
              } catch (BadLocationException e) {
                // Should never happen
              }
            } else {
              try {
                // Update the cumulative fixed version.
                fixedDocument.merge(workingDoc.getText(0, workingDoc.getLength()));
              } catch (BadLocationException e) {
                // Should never happen.
              }
            }
          } catch (QuickFixException e) {
            // Skip this quick fix.
          } 
        }
      } 
    } catch(InterruptedException e){
      //Clean all data so far.
      fixedDocument = null;
    }
    
    //Finish progress tracking.
    if (progressTracker != null && !progressTracker.isCanceled() && manageProgress){
      // 100%
      progressTracker.done();
    }
    
    return fixedDocument;
  }

  /**
   * Gets the number of default QFs applied in the {@link #applyDefaultQuickFixesAndGetFixedDoc} method. 
   * @return The number of default QFs.
   */
  public int getNumberOfDefaultQFs() {
    return numberOfDefaultQFs;
  }
  
  /**
   * Get the original document on which default QuickFixes are applied. 
   * @return The original document.
   */
  public HighlightDocument getOriginalDoc() {
    return originalDoc;
  }

  /**
   * Get the list of QuickFixes from the validation result at the specified URL. 
   * @param url The document URL.
   * @param resolverCache The resolver cache used for validation.
   * 
   * @return The validation QuickFixes.
   */
  @SuppressWarnings("nls")
  private static List<IQuickFix> collectValidationQuickFixes(URL url, AbstractFilesValidator validator, ResolverCache resolverCache) {

    if(validator == null){
      validator = AbstractFilesValidator.createNewSimpleBatchValidator(true, null, 1, null, (ValidationEngine[])null);
    }
    final List<ValidationProblemDPI> errors = new ArrayList<ValidationProblemDPI>();
    try {
      validator.validateFiles(Arrays.asList(new URL[] {url}).iterator(), true, new ValidationResultHandler() {

        @Override
        public void errorsOccured(DocumentPositionedInfo[] vps) {
          for (int i = 0; i < vps.length; i++) {
            DocumentPositionedInfo dpi = vps[i];
            if (dpi instanceof ValidationProblemDPI) {
              errors.add((ValidationProblemDPI)dpi);
            }
          }
        }

        @Override
        public void errorOccured(DocumentPositionedInfo vp) {
          if (vp instanceof ValidationProblemDPI) {
            errors.add((ValidationProblemDPI)vp);
          }
        }

        @Override
        public void cleanErrors() {}
      
      }, resolverCache);
      
    } catch (ValidationException e) {
    }
    
    //Sort the errors
    Collections.sort(errors, new Comparator<ValidationProblemDPI>(){
      @Override
      public int compare(ValidationProblemDPI err1, ValidationProblemDPI err2) {
        // Errors are put in document order, by line and then by column, so fixes are created in
        // that order.
        if(err1.getLine() == err2.getLine()){
          return err1.getColumn() - err2.getColumn();
        }
        return err1.getLine() - err2.getLine();
      }
    });

    return QuickFixes.selectFixes(errors);
  }
  
  /**
   * Update the XMLEditorController with each operations from the quickFix.
   *
   * @param qf The quickFix holding the operations.
   * @throws QuickFixException when the single operation is a <code>LateXSLOperation</code>
   *  for another document, requires user entered values or cannot be compiled.
   */
  private void applyQuickFix(IQuickFix qf) throws QuickFixException {
    // Get the operations.
    List<SystemIDXMLOperationPair> operations = qf.getOperations();
    if (operations != null && !operations.isEmpty()){
      // Get the first operation 
      SystemIDXMLOperationPair firstPair = operations.get(0);
      
      // A single late XSL operation is compiled into plain operations here. It is refused when it
      // targets another document or needs values from the user.
      if (operations.size() == 1 && firstPair.operation instanceof LateXSLOperation){
        // One operation and is a late XSL operation. In this case the operation may require providing specific values 
        // by the user, which we do not support by default, so we cannot execute it.
        // So we will try generating operations out of it.
        String systemID = firstPair.systemID;
        if(!systemID.equals(documentUrl.toExternalForm())) {
          QuickFixException err = new QuickFixException(
              MessageFormat.format(messages.getString("Quick_fix_not_applied_in_referenced_doc"), 
                  new String[] {qf.getName(), URLUtil.getDescription(systemID)
              }), QuickFixException.ErrorCode.QF_EXECUTION, 1);
          errorHandler.reportError(err);
          throw err;
        }
        UserEntry[] userEntries = ((LateXSLOperation) firstPair.operation).getUserEntries();
        if(userEntries != null && userEntries.length != 0) {
          QuickFixException err = new QuickFixException(
              MessageFormat.format(messages.getString("Quick_fix_not_performed_as_it_required_providing_user_entered_values"), qf.getName()), 
                  QuickFixException.ErrorCode.QF_EXECUTION, 1);

          errorHandler.reportError(err);
          throw err;
        } else {
          IQuickFix compiledQf = compileLateQuickFix(qf, null, false);
          if(compiledQf == null) {
            QuickFixException err = new QuickFixException(
                MessageFormat.format(messages.getString("Could_not_generate_operations_for_quick_fix"), qf.getName()), 
                    QuickFixException.ErrorCode.QF_COMPILE, 2);
            errorHandler.reportError(err);
            throw err;
          }
          operations = compiledQf.getOperations();
          executeOperations(operations, "Text");
        }
      } else {
        // Apply the operations. We will reuse the default compilation details mechanism for
        // reporting text and other stuff.
        executeOperations(operations, "Text");
      }
    }
  }
  
  public ErrorHandler getErrorHandler() {
    return errorHandler;
  }
  
  /*
   * @see ro.dalvetec.quickfix.QuickFixExecutor#getXMLOperationEditor(java.lang.String, java.lang.String)
   */
  @Override
  public XMLOperationEditor getXMLOperationEditor(String systemID, String baseSystemID) {
    // Operations can be run only on this document; for any other system ID the caller gets null.
    if(systemID.equals(documentUrl.toExternalForm())){
      return new XMLOperationEditor() {
        @Override
        public void executeOperation(IXMLEditorOperation... operations)
            throws XMLOperationException {
          operationEditor.executeOperations(operations);
        }
      };
    } else {
      return null;
    }
  }

  /*
   * @see ro.dalvetec.quickfix.QuickFixExecutor#openReader(java.lang.String)
   */
  @Override
  protected Reader openReader(String systemID) {
    if(systemID.equals(documentUrl.toExternalForm())){
      return new DocumentReader(workingDoc);
    } else {
      return null;
    }
  }

  /*
   * @see ro.dalvetec.quickfix.QuickFixExecutor#findFix(java.lang.String)
   */
  @Override
  protected IQuickFix findFix(String systemID) {
    return null;
  }

  /*
   * @see ro.dalvetec.quickfix.QuickFixExecutor#clearQuickFixes2(ro.dalvetec.exml.editor.xmleditor.XMLOperationEditor)
   */
  @Override
  protected void clearQuickFixes2(XMLOperationEditor editor) {
    // Nothing to do.
  }
  
  /**
   * The QuickFix specific exception.
   *
   */
  public static class QuickFixException extends Exception {

    /**
     * The QuickFix error codes.
     */
    public enum ErrorCode {
      /**
       * QuickFix compilation error.
       */
      QF_COMPILE, 
      /**
       * QuickFix execution error.
       */
      QF_EXECUTION
    };

    /**
     * Error code.
     */
    private final ErrorCode errorCode;
    /**
     * Error type.
     */
    private final int errorType;

    /**
     * Constructor.
     *
     * @param message Exception localized message.
     * @param errCode the error code.
     * @param errorType the error type.
     */
    public QuickFixException(String message, ErrorCode errCode, int errorType) {
      super(message);
      this.errorCode = errCode;
      this.errorType = errorType;
    }

    /**
     * Gets the error code.
     *
     * @return the error code.
     */
    public ErrorCode getErrorCode() {
      return this.errorCode;
    }

    /**
     * Gets the errorType.
     *
     * @return Error type.
     */
    public int getErrorType() {
      return errorType;
    }
  }
}
