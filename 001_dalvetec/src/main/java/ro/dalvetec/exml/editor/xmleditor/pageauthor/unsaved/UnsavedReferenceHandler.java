package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.InternalAuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.access.UnsavedReferenceNodeDescriptor;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNodeUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.ModifiableDocument;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.DocumentCallback;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.UIRunner;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.listeners.BatchOperationInfo;
import ro.dalvetec.exml.workspace.api.listeners.BatchOperationInfo.Type;
import ro.dalvetec.exml.workspace.impl2.BatchOperationsRegistry;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Take care of unsaved links manipulation: save them, get list of them, 
 * content get content for their later saving.
 */
public class UnsavedReferenceHandler implements UnsavedReferenceSaver {
  /**
   * Logger
   */
  private static final Logger log = LoggerFactory.getLogger(UnsavedReferenceHandler.class.getName());
  
  /**
   * Tracker of the edits made in references.
   */
  private ReferenceEditTracker editor;

  /**
   * Page context.
   */
  private ContentCompletionHandler pageContext;

  /**
   * The associated workspace-access.
   */
  private AuthorAccess access;
  
  /**
   * Document callback.
   */
  private DocumentCallback editGuard;

  /**
   * Translator.
   */
  final protected static Translator messages = I18nSupport.getTranslator();
  
  /**
   * Constructor
   * @param editor Delegate editor.
   * @param pageContext Page context.
   * @param access The associated workspace-access.
   * @param editGuard Document callback.
   */
  public UnsavedReferenceHandler(
      ReferenceEditTracker editor, 
      ContentCompletionHandler pageContext,
      AuthorAccess access,
      DocumentCallback editGuard
  ) {
    this.editor = editor;
    this.pageContext = pageContext;
    this.access = access;
    this.editGuard = editGuard;
  }
  
  @Override
  public void saveReferences(ModifiableDocument modifiableDocument, UIRunner uiRunner) {
    AuthorDocumentController authorDocumentController = this.access.getDocumentController();
    
    // Without a tracker, a controller or a root element nothing is saved, and the modified status
    // is left unchanged.
    if (editor == null || authorDocumentController == null) {
      return;
    }
    final AuthorDocument rootDocument = authorDocumentController.getAuthorDocumentNode();
    if (rootDocument == null) {
      return;
    }
    
    final AuthorElement rootElement = rootDocument.getRootElement();
    // instanceof also rejects a null root element.
    if ( ! (rootElement instanceof AuthorElement)) {
      return;
    }

    // Save links of any modified referenced documents.
    SaveErrors errors = saveReferencedContent(this.pageContext, this.access, this.editor, uiRunner, modifiableDocument);
    if ( ! errors.getErrors().isEmpty()) {
      // Dump errors somewhere, for later review
      this.reportSaveProblems(rootElement, errors);
      
      // Log the error also in a pop-up
      String msg = MessageFormat.format(
          messages.getString(
              EditorSettings.isWebauthor() ? 
              "Errors_while_saving_referenced_content_for_webauthor" : 
              "Errors_while_saving_referenced_content_See_results_tab_for_details") ,
          messages.getString("Save_reference_problems"));
      ApplicationContext.getInstance().showErrorMessage(msg, messages.getString("Save"));
      
      // Status 1 is set after any failure and 0 after a clean save. Both calls do nothing when
      // modifiableDocument is null.
      setSaveStatus(modifiableDocument, 1);
    } else {
      setSaveStatus(modifiableDocument, 0);
    }
  }

  @Override
  public InputStream getUnsavedReferenceInputStream(URL refResolvedURL) throws IOException {
    InputStream inputStream = null;
    
    // Without a resolver no stream is built, and null is returned.
    final AuthorReferenceResolver refResolver = getReferenceResolver(this.pageContext);
    if (refResolver != null) {
      List<AuthorReferenceNode> referenceNodes = ReferenceEditUtil.getReferenceNodes(this.access, this.editor);
      if ( ! referenceNodes.isEmpty()) {
        for(AuthorReferenceNode refNode : referenceNodes) {
          URL url = getReferenceUrl(refNode);
          // Only the first tracked reference whose href URL equals the requested URL is used.
          if (url != null && Equaler.verifyEquals(refResolvedURL, url)){
            AuthorDocumentProvider provider =
                this.openReferenceProvider(this.access, refResolver, refNode, url);
            if (provider != null) {
              if (this.editGuard != null) {
                // The content is read fully into memory while the guard is active, so the guard
                // ends before the caller reads the stream. Without a guard, the provider's stream
                // is returned as is.
                try {
                  // Filter document modifications for this operation.
                  this.editGuard.begin(provider.getAuthorDocumentController());
                  
                  byte[] bytes = IOUtil.readBytes(provider.getContentInputStream());
                  inputStream = new ByteArrayInputStream(bytes);
                } finally {
                  this.editGuard.end();
                }
              } else {
                inputStream = provider.getContentInputStream();
              }
            }

            // Only the first matching reference is used, so exit current loop.
            break;
          }
        }
      }
    }
    
    return inputStream;
  }


  @Override
  public List<URL> getUnsavedReferencesList() {
    List<URL> unsavedRefsList = new ArrayList<URL> ();
   
    // Unlike the other methods, this one reads the tracker directly, so the tracker must not be
    // null here.
    List<AuthorReferenceNode> refs = this.editor.getReferencesWithEdits();
    if( ! refs.isEmpty()) {
      for (AuthorReferenceNode ref : refs) {
        URL url = getReferenceUrl(ref);
        if (url != null) {
          unsavedRefsList.add(url);
        }
      }
    }
    
    return unsavedRefsList;
  }

  @Override
  public void markReferenceAsSaved(URL url) {
    List<AuthorReferenceNode> referenceNodes = ReferenceEditUtil.getReferenceNodes(this.access, this.editor);
    if ( ! referenceNodes.isEmpty()) {
      for (AuthorReferenceNode refNode : referenceNodes) {
        URL refURL = getReferenceUrl(refNode);
        // Every tracked reference with this URL is forgotten, not only the first.
        if (Equaler.verifyEquals(refURL, url)) {
          this.editor.forgetReference(refNode, false);
        }
      }
    }
  }
  
  @Override
  public List<UnsavedReferenceNodeDescriptor> getUnsavedReferencedNodeDescriptors() {
    List<AuthorReferenceNode> referenceNodes = 
        ReferenceEditUtil.getReferenceNodes(this.access, this.editor);
    AuthorDocumentController documentController = this.access.getDocumentController();
    return referenceNodes == null ? null : 
      referenceNodes
        .stream()
        .map(n -> new UnsavedReferenceDescriptor(n, documentController))
        .collect(Collectors.toList());
  }
  
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.ecss.extensions.api.access.UnsavedContentReferenceManager#isDocumentUnsaved()
   */
  @Override
  public boolean isDocumentUnsaved() {
    // The tracker must not be null, because hasUnsavedContent queries it for every node it visits.
    return hasUnsavedContent(this.access.getDocumentController().getAuthorDocumentNode(), this.editor);
  }
   
  @Override
  public void markDocumentAsSaved() {
    ReferenceEditUtil.acceptChanges(this.editor);
  }

  /**
   * Save content of referenced fragments in a document.
   * 
   * @param pageContext The completion context.
   * @param access The controller to work with.
   * @param editor The tracker of the reference edits.
   * @param uiRunner Backing from UI
   * @param modifiableDocument The modifiable document whose status is kept, may be null.
   * @return A not null errors map. Maps each node to the error which prevented it from being saved. If empty, then 
   * no problem occurred.
   */
  public SaveErrors saveReferencedContent(
      final ContentCompletionHandler pageContext,
      final AuthorAccess access,
      final ReferenceEditTracker editor,
      final UIRunner uiRunner,
      final ModifiableDocument modifiableDocument
  ) {
    SaveErrors errors = new SaveErrors();
    
    final AuthorReferenceResolver referenceResolver = getReferenceResolver(pageContext);
    if (referenceResolver != null && editor != null) {
      final List<AuthorReferenceNode> referenceNodes = ReferenceEditUtil.getReferenceNodes(access, editor);
      if ( ! referenceNodes.isEmpty()) {
    
        // Maintain a set of the references that we should save.
        final Set<AuthorReferenceNode> refsToSet = new HashSet<AuthorReferenceNode>(referenceNodes);

        // Keep all references changes here.
        final Set<ContainerNode> affectedNodes = collectAffectedNodes(access, refsToSet);
        
        try {
          // operationFinished is in finally, so the batch is always closed. A failure on one
          // reference is recorded in errors and does not stop the loop.
          BatchOperationsRegistry.getInstance().operationAboutToStart(
              new BatchOperationInfo(Type.SAVE_ALL_MODIFIED_REFERENCED_CONTENT));
          for (int i = 0; i < referenceNodes.size(); i++) {
            AuthorReferenceNode refNode = referenceNodes.get(i);
            saveReference(access, editor, errors, referenceResolver, refNode);
          }
        } finally {
          BatchOperationsRegistry.getInstance().operationFinished(
              new BatchOperationInfo(Type.SAVE_ALL_MODIFIED_REFERENCED_CONTENT));
        }
        
        // The saved references themselves are not refreshed.
        affectedNodes.removeAll(refsToSet);
        
        // In Web Author the refresh is queued on uiRunner at once. On desktop it is first deferred
        // through invokeLater and then queued on uiRunner.
        if(EditorSettings.isWebauthor()) {
          refreshReferencesLater(access, uiRunner, affectedNodes, editor, modifiableDocument);
        } else {
          ApplicationContext.getInstance().invokeLater(new Runnable() {
            public void run() {
              refreshReferencesLater(
                  access, uiRunner, affectedNodes, editor, modifiableDocument);
            }
          });
        }
      }
    }
        
    // Errors stay empty when there is no resolver, no tracker or no tracked reference.
    return errors;
  }

  /**
   * Record Save problems which are nested and particular to this document.
   * @param rootElement The root element of the document.
   * @param errors The errors that occurred while saving.
   */
  private void reportSaveProblems(AuthorNode rootElement, SaveErrors errors) {
    final String category = messages.getString("Save_reference_problems");
    final Map<AuthorReferenceNode, Throwable> errorMap = errors.getErrors();
    final String relativeToURL = rootElement.getXMLBaseURL().toExternalForm();
    for (Entry<AuthorReferenceNode, Throwable> entry : errorMap.entrySet()) {
      // Create a positioned info record
      AuthorDocumentPositionedInfo dpi = new AuthorDocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR, 
          entry.getValue().getMessage(), 
          relativeToURL, 
          entry.getKey());
      DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(
          entry.getValue(), dpi);
      // Peek it somewhere, for later
      ApplicationContext.getInstance().addProblemResult(
          category, dpi, ProblemsView.AUTHOR, true, false);
    }
  }

  /**
   * Refresh unsaved links content.
   * @param access The controller to work with.
   * @param uiRunner Backing from UI
   * @param affectedNodes Affected reference nodes.
   * @param editor The tracker of the reference edits.
   * @param modifiableDocument The modifiable document whose status is kept, may be null.
   */
  private void refreshReferencesLater(
      final AuthorAccess access,
      final UIRunner uiRunner,
      final Set<ContainerNode> affectedNodes,
      final ReferenceEditTracker editor,
      final ModifiableDocument modifiableDocument
  ) {
    // Nothing to refresh or no UI runner
    if ( ! affectedNodes.isEmpty() && uiRunner != null) {
      // The content of the references changed. Refresh the 
      // content of all nodes which wrap cached documents referenced by this cached document.
      final AuthorDocumentController authorDocumentController = access.getDocumentController();
      uiRunner.runLater(new Runnable() {
        @Override
        public void run() {
          // -1 marks that no status was captured. The captured status is restored afterwards, so
          // the refresh does not change the document's modified state.
          int modifiedStatus = -1;
          if(modifiableDocument != null) {
            modifiedStatus = modifiableDocument.getModifiedStatus();
          }
          
          try {
            // The tracker is cleared before the refresh and reattached only in finally. The whole
            // refresh forms one compound edit.
            authorDocumentController.beginCompoundEdit();
            
            editor.clearAll();
            
            // Refresh the elements that are wrapping a referenced document.
            Collection<AuthorNode> minCol = AuthorNodeUtil.minimizeAuthorCollection(affectedNodes);
            for (AuthorNode affectedNode : minCol) {
              if (affectedNode instanceof AuthorReferenceNode) {
                authorDocumentController.refreshNodeReferences(affectedNode);
              }
            }
          } finally {
            editor.attachToController();
            authorDocumentController.endCompoundEdit();
            
            if(modifiableDocument != null && modifiedStatus != -1) {
              // The status is restored only when it was captured before the refresh.
              modifiableDocument.setModifiedStatus(modifiedStatus);
            }
          }          
        }
      });
    }
  }

  /**
   * Sets the given save status.
   * @param modifiableDocument The modifiable document.
   * @param status The new status.
   */
  private void setSaveStatus(final ModifiableDocument modifiableDocument, int status) {
    if (modifiableDocument != null) {
      modifiableDocument.setModifiedStatus(status);
    }
  }

  /**
   * Get the reference resolver from the page context.
   * @param pageContext The page context.
   * @return The reference resolver.
   */
  private AuthorReferenceResolver getReferenceResolver(ContentCompletionHandler pageContext) {
    AuthorReferenceResolver resolver = null;
    if (pageContext != null) {
      XmlEditorContext completionContext = pageContext.getCompletionContext();
      if (completionContext != null) {
        ExtensionsBundle bundle = completionContext.getExtensionsBundle();
        if (bundle != null) {
          // A null page context, completion context or bundle yields a null resolver, and callers
          // then skip saving.
          resolver = bundle.createAuthorReferenceResolver();
        }
      }
    }
    return resolver;
  }

  /**
   * Collect affected nodes which are wrapping references.
   * @param access The controller to work with.
   * @param refsToSet Links to save.
   * @return The affected nodes.
   */
  private static Set<ContainerNode> collectAffectedNodes(
      final AuthorAccess access,
      final Set<AuthorReferenceNode> refsToSet
  ) {
    // Maintain a set with all references URLs.
    Set<String> refsToRefresh = new HashSet<String>(refsToSet.size());
    
    // Maintain a set with all document nodes that reference objects we may change.
    Set<ContainerNode> affectedNodes = new HashSet<ContainerNode>();
    for (AuthorReferenceNode ref : refsToSet) {
      URL url = ref.getXMLBaseURL();
      // Each reference must have a base URL. URLs are compared as external-form strings.
      refsToRefresh.add(url.toExternalForm());
    }
    AuthorNode documentElement = 
        ((AuthorDocumentControllerImpl)access.getDocumentController()).getDocumentRoot();
    AuthorReferenceUtil.collectReferencedNodes(documentElement, affectedNodes, refsToRefresh, null);
    return affectedNodes;
  }

  /**
   * Save a given link. 
   * @param access The controller to work with.
   * @param editor The tracker of the reference edits.
   * @param errors Accumulate errors while doing the save operation.
   * @param refResolver The reference resolver.
   * @param refNode The link that we should attempt to save.
   */
  private void saveReference(
      AuthorAccess access,
      ReferenceEditTracker editor,
      SaveErrors errors, 
      final AuthorReferenceResolver refResolver,
      final AuthorReferenceNode refNode
  ) {
    try {
      // A reference without a usable href URL is neither saved nor forgotten, so it stays tracked.
      URL url = getReferenceUrl(refNode);
      if (url != null) {
        AuthorDocumentProvider provider = openReferenceProvider(access, refResolver, refNode, url);
        if (provider != null) {
          // aboutToModifyResource and resourceModified bracket the save. If save throws,
          // resourceModified is not reported.
          BatchOperationsRegistry.getInstance().aboutToModifyResource(
              new BatchOperationInfo(Type.SAVE_ALL_MODIFIED_REFERENCED_CONTENT), url);
          
          provider.save();
          
          // Capture the ETag of the saved reference and transfer it to the reference node.
          final Optional<ETagDataRecord> etag = 
              ((InternalAuthorDocumentController)provider.getAuthorDocumentController())
              .getAuthorEtagManager()
              .getEtagDataRecord(provider.getAuthorDocumentController().getAuthorDocumentNode());
          final AuthorEtagManager etagManager = 
              ((InternalAuthorDocumentController)access.getDocumentController())
              .getAuthorEtagManager();
          // The ETag is moved back onto the reference node, so the next save of this reference can
          // send it. A missing ETag is only logged when ETags are sent on save.
          if(etag.isPresent()) {
            // Transfer the recorded ETag
            etagManager.setEtagDataRecord(refNode, etag.get());
          } else if(etagManager.isSendingEtagOnSave()) {
            // No etag was captured for the saved reference.
            log.warn("ETag not captured after saving reference {} using {} ", URLUtil.clearUserInfo(url), refResolver, new Exception());
          }
          
          BatchOperationsRegistry.getInstance().resourceModified(
              new BatchOperationInfo(Type.SAVE_ALL_MODIFIED_REFERENCED_CONTENT), url);
        }

        // Finished saving link-
        editor.forgetReference(refNode, false);
      }
    } catch (IOException e) {
      // Only IOException is recorded. The reference skips forgetReference and stays tracked, and
      // other exceptions propagate to the caller.
      errors.errors.put(refNode, e);
    }
  }
  
  /**
   * Open a temporary reference controller to process its edits.
   * @param access The controller to work with, the source document/parent.
   * @param refResolver The reference resolver to use to resolve the new URL or URI of the link.
   * @param refNode The link which shall dispatch its edits.
   * @param url The URL of the link.
   * @return Provider, <code>null</code> if there is no plugin workspace.
   * @throws IOException 
   */
  private AuthorDocumentProvider openReferenceProvider(
      AuthorAccess access,
      final AuthorReferenceResolver refResolver,
      AuthorReferenceNode refNode, 
      URL url
  ) throws IOException {
    AuthorDocumentProvider provider = null;
    
    final PluginWorkspace pluginWorkspace = PluginWorkspaceProvider.getPluginWorkspace();
    if (pluginWorkspace != null) {
      provider = pluginWorkspace.createAuthorDocumentProvider(url, null);
      AuthorDocumentController refsDocController = provider.getAuthorDocumentController();

      // Allow edits to be tracked while we replace the links.
      boolean isTracking = false;
      if(refsDocController instanceof AuthorDocumentControllerImpl) {
        // The flag holds whether tracking was suppressed. When it was, suppression is turned off
        // for the replacement and turned back on in finally.
        isTracking = ((AuthorDocumentControllerImpl)refsDocController).getDocumentModel()
            .getEditSettings().isTrackingSuppressed();
        if (isTracking) {
          ((AuthorDocumentControllerImpl)refsDocController).setTrackingSuppressed(false);
        }
      }

      try {
        // Replace the reference in the temporary external document.
        refResolver.replaceReference(provider, access, refNode);
        
        // Treatment of ETag
        AuthorDocumentController authorDocController = access.getDocumentController();
        if(authorDocController instanceof AuthorDocumentControllerImpl && refsDocController instanceof AuthorDocumentControllerImpl) {
          final AuthorEtagManager authorEtagManager = ((AuthorDocumentControllerImpl) authorDocController).getAuthorEtagManager();
          final AuthorEtagManager refsEtagManager = ((AuthorDocumentControllerImpl) refsDocController).getAuthorEtagManager();
          
          // Copy over the capability to send an ETag on save from the enclosing parent.
          refsEtagManager.setSendingEtagOnSave(authorEtagManager.isSendingEtagOnSave());
          
          // Copy the ETag of the reference from the origin into the nested store.
          final Optional<ETagDataRecord> eTagDataRecord = authorEtagManager.getEtagDataRecord(refNode);
          if(eTagDataRecord.isPresent()) {
            refsEtagManager.setEtagDataRecord(
                provider.getAuthorDocumentController().getAuthorDocumentNode(), 
                eTagDataRecord.get());
          }
        }
      } finally {
        // Restore previous value of tracking suppressed for this editor.
        if(isTracking) {
          ((AuthorDocumentControllerImpl)refsDocController).setTrackingSuppressed(isTracking);
        }
      }
    }
    return provider;
  }
    
  /**
   * Retrieve the URL of a reference as it was saved in it.
   * @param referenceNode The reference node. 
   * @return The reference URL saved in reference attribute.
   */
  private URL getReferenceUrl(AuthorReferenceNode referenceNode) {
    URL uri = null;
    if (referenceNode instanceof AuthorElement) {
      AuthorElement authorElement = (AuthorElement)referenceNode;
      AttrValue refAttr = authorElement.getAttribute("href");
      if (refAttr  != null) {
        try {
          uri = new URL(URLUtil.correct(refAttr.getValue(), false));
        } catch (MalformedURLException e) {
          if (log.isDebugEnabled()) {
            log.debug(e.getMessage(), e);
          }
        }
      }
    }
    return uri;
  }
  
  /**
   * Determine if the given document contains unsaved content in references.
   * @param node Current node, usually the parent.
   * @param editor The tracker of the reference edits.
   * @return <code>true</code> if the (eventually nested) document contains unsaved content. <code>false</code> otherwise.
   */
  private boolean hasUnsavedContent(AuthorNode node, ReferenceEditTracker editor) {
    boolean hasUnsavedContent = false;
    // Reference nodes are neither checked nor descended, so content inside a reference is not
    // counted here.
    if (!(node instanceof AuthorReferenceNode)) {
      if (editor.hasEditsForNode(node)) {
        hasUnsavedContent = true;
      } else
      // Recurse.
      if (node instanceof AuthorParentNode) {
        AuthorParentNode container = (AuthorParentNode) node;
        final List<AuthorNode> childNodes = container.getContentNodes();
        if (!childNodes.isEmpty()) {
          for (AuthorNode childNode : childNodes) {
            if (hasUnsavedContent(childNode, editor)) {
              hasUnsavedContent = true;
              break;
            }
          }
        }
      }
    }
    return hasUnsavedContent;
  }
  
  /**
   * Errors that occurred for particular nodes while saving them.
   * The key is the node which produced the error, the value is the reason.
   *
   */
  public static final class SaveErrors {
    /**
     * Insertion order keeps the errors in save order, and that order is used when they are
     * reported.
     */
    private Map <AuthorReferenceNode, Throwable> errors = 
        new LinkedHashMap<AuthorReferenceNode, Throwable>();
    /**
     * @return Container holding the errors.
     */
    public Map <AuthorReferenceNode, Throwable> getErrors() {
      return errors;
    }
  };
  
}
