package ro.dalvetec.exml.resource;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.modules.graph.GraphResource;

/**
 * A GraphResource backed by a syntax document.
 */
public abstract class DocumentResource implements GraphResource, ChangeEntry {
    
    /**
     * <code>systemId</code> - the resource system id (URL as a string)
     * <code>doc</code> - the cached document, can be NULL
     * <code>contentType</code> - the content type of the document, can be NULL
     * <code>headerBytes</code> - the header bytes of the document
     */
    protected String systemId;
    /**
     * Lazily filled cache: getDocument loads it on first use and keeps it, and setDocument
     * replaces it. A null value means the next getDocument call loads again.
     */
    private SyntaxDocumentBase doc;
    protected String contentType;
    /**
     * UrlDocumentResource hands this same list to the reader when loading and to the encoding
     * detection and writer when saving, so replacing the list breaks that pairing.
     */
    protected List<Byte> headerBytes = new ArrayList<Byte>(4);

    /**
     * <code>excludedNames</code> - the set of excluded element names
     */
    private Set<String> excludedNames;
    
    /**
     * Determine if no indent is used. 
     */
    protected boolean noIndent = false;
    
    
    /**
     * Fill the fields and create a new instance object.
     * @param doc the cached document, can be NULL
     * @param systemId the resource system id - see field doc
     * @param contentType the document's content type - see field doc
     */
    public DocumentResource(SyntaxDocumentBase doc, String systemId,
            String contentType) {
        this.doc = doc;
        this.systemId = systemId;
        this.contentType = contentType;
    }

    /**
     * Get the system id.
     * @inheritDoc
     */
    @Override
    public String getSystemId() {
        return systemId;
    }

    /**
     * This override is based on the system id equality.
     * @inheritDoc
     */
    @Override
    public boolean equals(Object obj) {
        // Equality ignores the cached document, the content type and the concrete subclass. An
        // editor-backed resource and a URL resource with the same system id are equal.
        if (obj instanceof DocumentResource) {
            String rh = ((DocumentResource)obj).systemId;
            return systemId.equals(rh);
        } else {
            return false;
        }
    }
    
    /**
     * This override is based on the system id hash code.
     * @inheritDoc
     */
    @Override
    public int hashCode() {
        // Kept in step with equals, so resources work as set or map keys by system id.
        return systemId.hashCode();
    }
    
    /**
     * Begin an edition session for the document. To be overridden.
     * To help with a <em>compound undoable edit</em>.
     */
    public abstract void beginEdit();

    /**
     * End the edition session for the document. To be overridden.
     * To help with a <em>compound undoable edit</em>.
     */
    public abstract void endEdit();

    /**
     * Get the document described by this resource. It returns the cached
     * document, or loads a document if none is cached.
     */
    public SyntaxDocumentBase getDocument() 
            throws IOException, BadLocationException {
        // loadDocument may return null, as the editor resource does when parsing fails. Nothing is
        // cached then, and the next call tries again.
        if (doc == null) {
            doc = loadDocument();
        }
        return doc;
    }

    /**
     * Set the cached document.
     */
    public void setDocument(SyntaxDocumentBase doc) {
        this.doc = doc;
    }
    
    /**
     * Encapsulate the mechanism to load a document. To be overridden.
     * It is called by the getDocument method when current document is NULL.
     */
    protected abstract SyntaxDocumentBase loadDocument()
            throws IOException, BadLocationException;

    /**
     * Open a reader corresponding to the document. To be overridden.
     * The reader can be obtained from a live editor page or an URL.
     */
    @Override
    public abstract Reader openReader() throws IOException;

    /**
     * Save the document corresponding to this resource.
     * To be overridden.
     */    
    public abstract void saveDocument(boolean limited)
            throws IOException, BadLocationException;
    
    /**
     * Subclasses should detect if the document is backed up by a
     * corresponding live editor page. The method should return true
     * if the underlying document is updated from the page editor.
     */
    @Override
    public boolean isEditorBacked() {
        return false;
    }

    /**
     * Returns true if the current page is the text page.
     */
    public boolean isTextPage() {
    	return false;
    }
    
    /**
     * Save the document in an external file, appending
     * a given suffix string to the system ID of this document.
     */
    public void saveWithSuffix(String suffix)
            throws IOException, BadLocationException {
        // For example, system id "file:/a/b.xml" with suffix "bak" writes to "file:/a/b.xml.bak".
        // The cached document and its system id stay unchanged.
        String location = systemId + "." + suffix;
        writeTo(location);
    }

    /**
     * Write the document to an URL location. To be overridden.
     */    
    protected abstract void writeTo(String location)
            throws MalformedURLException, JavaMappingEncodingException, IOException, BadLocationException;

    /**
     * Set the excluded element names.
     * @param excludedNames the excluded element names
     */
    public void setExcludedNames(Set<String> excludedNames) {
        // Keeps the caller's set itself, not a copy, so later changes to that set show through
        // getExcludedNames.
        this.excludedNames = excludedNames;
    }

    /**
     * Get the excluded element names.
     */
    public Set<String> getExcludedNames() {
    	return excludedNames;
    }
    
    /**
     * Save the expansion state.
     */
    public void saveExpansionState() {
    }

    /**
     * Restore the expansion state.
     */
    public void restoreExpansionState() {
    }

    /**
     * Get header bytes.
     */
    public List getHeaderBytes(){
    	// Returns the live list, not a copy.
    	return headerBytes;
    }
    
    /**
     * Get the content type
     */
    @Override
    public String getContentType(){
    	return contentType;
    }
    
    /**
     * This override returns a descriptive string about this object.
     * @inheritDoc
     */
    @Override
    public String toString() {
        return "Document resource " + systemId;
    }

    /**
     * Set whether the reader skips reformatting the indent.
     * @param noIndent <code>true</code> to no indent <code>false</code> to indent.
     */
	public void setNoIndent(boolean noIndent) {
		// Only affects readers opened afterwards. A document that is already cached is not
		// re-read.
		this.noIndent = noIndent;
	}

}
