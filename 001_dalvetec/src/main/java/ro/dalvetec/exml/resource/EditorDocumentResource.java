package ro.dalvetec.exml.resource;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorException;

/**
 * Document resource for opened editors. Saving reloads the contents
 * of the editor page and compound undoable edits are supported
 * on the text page.
 */
public class EditorDocumentResource
    extends UrlDocumentResource implements ResourceMarker {
    private static final Logger LOG = LoggerFactory.getLogger(EditorDocumentResource.class.getName());
	private EditorPageHost editorPage;
	
	private Object expansionModel;

	/**
	 * Constructor of the document resource.
	 */
	public EditorDocumentResource(EditorPageHost editorPage) {
		// No document is cached up front, so the first getDocument call goes through loadDocument.
		// The system id and content type are read from the editor only once, here.
		super(null, editorPage.getSystemId(), editorPage.getContentType());
		this.editorPage = editorPage;
	}


	/**
	 * Load the document from the text page or by parsing the editor content.
	 */
    @Override
    protected SyntaxDocumentBase loadDocument()
            throws IOException, BadLocationException {
    	SyntaxDocumentBase document = null;
    	// On the text page the page's own document is returned, so edits made through this
    	// resource go straight into that page.
    	if ("Text".equals(editorPage.getCurrentPageID())){
    		//If the active editing page is the text one return the underlying document.
    		document = editorPage.getTextPage().getSyntaxDocument();
    	}
    	else{
    		try{
                // Any exception is swallowed and null is returned. getDocument then caches nothing
                // and retries on the next call.
                document = parseDocument(editorPage.createReader());
            } catch (Exception e) {
            	// Loading failures are only logged.
            	if (LOG.isDebugEnabled()) {
            		LOG.debug(e.getMessage());
            	}
            }
    	}
    	return document;
	}

	/**
	 * Create a reader to obtain the document contents.
	 */
    @Override
    public Reader openReader() throws IOException {
        return editorPage.createReader();
    }
    
    /**
     * Reload the editor from this document.
     */
    @Override
    public void saveDocument(boolean limited)
            throws IOException {
        try {
            //First reload the content.
            if (!"Text".equals(editorPage.getCurrentPageID())) {
                try {
                    Reader reader = new DocumentReader(getDocument());
                    editorPage.reloadContent(reader, true);
                } catch (BadLocationException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
            //Then save the document.
            if (limited) {
                editorPage.saveDocument();
            }
        } catch (EditorException editorException) {
            // Failures while reloading or saving are only logged at debug level, and the caller
            // sees no error.
            if (LOG.isDebugEnabled()) {
                LOG.debug(editorException.toString(), editorException);
            }
        }
    }
        
    /**
     * Begin the edit document.
     */
    @Override
    public void beginEdit() {
        // Compound edits are only made on the text page. On other pages this method and endEdit do
        // nothing.
        if ("Text".equals(editorPage.getCurrentPageID())) {
        	editorPage.getTextPage().getEditorComponent().beginCompoundUndoableEdit();
        }
    }

    /**
     * End the edit document.
     */
    @Override
    public void endEdit() {
        if ("Text".equals(editorPage.getCurrentPageID())) {
        	editorPage.getTextPage().getEditorComponent().endCompoundUndoableEdit();
        }
    }

	/**
	 * @return <code>true</code>, to say that his editor is backed up
	 * 		   by an active editor page
	 */
    @Override
    public boolean isEditorBacked() {
    	return true;
    }

    /**
     * @return <code>true</code>, if the current page is the text page.
     */
    @Override
    public boolean isTextPage(){
    	return "Text".equals(editorPage.getCurrentPageID());
    }
    
	/**
	 * Save the expansion state of the current page.
	 */
    @Override
    public void saveExpansionState() {
    	expansionModel = editorPage.getCurrentPage().getExpansionModel();
    }

    /**
     * Restore the expansion state of the current page.
     */
    @Override
	public void restoreExpansionState() {
    	// Passes whatever saveExpansionState stored last, or null if it was never called.
    	editorPage.getCurrentPage().restoreExpansionModel(expansionModel);
    }

    
    /**
     * Provide a descriptive string for this document resource.
     */
	@Override
	public String toString() {
		// Reads the system id from the editor each time, so it can differ from the systemId
		// captured in the constructor.
		return "EditorDocumentResource[" + editorPage.getSystemId() + "]"; 
	}
}
