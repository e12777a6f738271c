package ro.dalvetec.ecss.extensions.api.webapp;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.Callable;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.attributes.AttributesManager;
import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionManager;
import ro.dalvetec.ecss.extensions.api.webapp.findreplace.FindReplaceSupport;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.FormControlEditingHelper;
import ro.dalvetec.ecss.extensions.api.webapp.profiling.ProfilingConditionAttributesManager;
import ro.dalvetec.ecss.extensions.api.webapp.review.ReviewController;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.quickfix.QuickFixExecutor;

/**
 * Class holding easy access to all administrative objects associated with the 
 * currently edited doc. This object is shared by all pages that edit the same document.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface AuthorDocumentModel extends Serializable{
	/**
	 * Get the author document controller. 
	 */
	public AuthorDocumentController getAuthorDocumentController();
	
	/**
	 * Create a renderer that will use the supplied writer to write its output. 
	 *  
	 * @param out where should the renderer write its output
	 * 
	 * @return the rendered object
	 */
	public AuthorNodesRenderer createRenderer(Writer out);

	/**
	 * Create a renderer that will use the supplied writer to write its output. 
	 *  
	 * @param out where should the renderer write its output
	 * @param highlights Highlights to include in the rendered output.
	 * 
	 * @return the rendered object
	 */
	public AuthorNodesRenderer createRenderer(
	    Writer out, AuthorHighlighter highlights);

	/**
	 * Get a java.io.Reader to read the original contents of the document.
	 * 
	 * @return a reader for the contents of the document.
	 */
	public Reader createReader();

	/**
	 * Returns the indexer for the DOM nodes referenced from this model.
	 */
	public AuthorIdIndex<AuthorNode> getNodeIndexer();

	/**
	 * Returns the indexer for the markers (persistent highlights) referenced from this model.
	 */
	public AuthorIdIndex<AuthorPersistentHighlight> getMarkersIndexer();
	
	/**
	 * Returns a string representation of the default CSS styles that the corresponding document requires.
	 */
	public String getCssContent();
	
	/**
	 * Returns a string representation of the JSON structure defining the floating toolbars content.
	 */
	public String getFloatingToolbarsJsonContent();
	
	/**
	 * Support for profiling attributes.
	 */
	public ProfilingConditionAttributesManager getProfilingConditionAttributesManager();
	
	/**
	 * Support for review changes. 
	 */
	public ReviewController getReviewController();
		
	/**
	 * Returns support for attributes management 
	 */
	public AttributesManager getAttributesManager();

	/**
	 * Getter for content completion manager.
	 * 
	 * @return Content completion manager.
	 */
	public ContentCompletionManager getContentCompletionManager();

	/**
	 * Get the selection model for this document.
	 *  
	 * @return selectionModel
	 */
	public AuthorSelectionAndCaretModel getSelectionModel();
	
	/**
	 * Get the validation task used for this document
	 */
	@Deprecated
	public Callable<List<DocumentPositionedInfo>> getValidationTask();
	
	
	/**
	 * @return the encoding used by the document
	 */
	public String getEncoding();
	
	/**
	 * @return the actions manager for this model
	 */
	public WebappActionsManager getActionsManager();
	
	/**
	 * @return the form control editing helper
	 */
	public FormControlEditingHelper getEditingHelper();
	
	/**
	 * @return Support for performing schema aware actions.
	 */
	public WebappAuthorSchemaAwareActionsHandler getActionsSupport();
	
	/**
	 * Creates an author access for this document model.
	 * 
	 * @return an author access for this document model.
	 */
	public AuthorAccess getAuthorAccess();

  /**
   * The messages provided  by this model.
   */
	public WebappMessagesProvider getMessageProvider();

	/**
	 * Returns the document type id that applies now for this document.
	 */
	public String getDocumentTypeId();

	/**
	 * @return the associated validation scenarios (main detached and all 
	 * associated related by the document type)
	 */
	@Deprecated
	public List<BaseScenario> getValidationScenarios();
	
	/**
	 * Returns the DocType provider
	 */
	public DocumentTypeProvider getDocTypeProvider();

	/**
	 * Transform a DocumentPositionInfo record into a DPILocation snapshot.
	 */
	@Deprecated
	public DPILocation getDPILocation(DocumentPositionedInfo dpi);
	
	/**
	 * Cleanups this author document model by notifying components to clean up 
	 * to reclaim memory.
	 */
	public void dispose();
	
	/**
	 * Support for find/replace operations.
	 */
	public FindReplaceSupport getFindReplaceSupport();

	/**
	 * Returns the workspace editor for the document this model holds. The model is shared by all
	 * pages editing that document, so each of those pages reaches the editor through the same
	 * model.
	 */
	public WSEditor getWSEditor();

	/**
	 * Get the id of the user.
	 * @return the id of the user that owns this document.
	 */
	public String getUserId();

	/**
	 * Set the user id associated to this document model.
	 * @param userId the user id to set.
	 */
	public void setUserId(String userId);

	/**
	 * Returns the id of the licensee for this document model.
	 * 
	 * @return the id of the licensee for this document model.
	 */
	public String getLicenseeId();
	
	/**
	 * Returns the lock manager for this document model.
	 * 
	 * @return the lock manager for this document model.
	 */
	public WebappLockManager getLockManager();

  /**
   * Retrieves the spellchecker associated with this document.
   * @return the spellchecker associated with this document.
   */
	public WebappSpellchecker getSpellchecker();

	/**
	 * Gets the quick fix executor for the current document.
	 * 
	 * @return the quick fix executor for the current document.
	 */
	public QuickFixExecutor getQuickFixExecutor();

	/**
	 * Returns the container validation support.
	 * 
	 * @return the container validation support.
	 */
	public WebappDocumentValidator getDocumentValidator();
}
