/*
 * Exposes a line document and an editor URL through the Descriptor interface. Each createReader
 * call wraps the held document in a new DocumentReader, and getContentType always returns null.
 * The no-argument constructor leaves both fields null, so a reader built afterwards is given a
 * null document.
 */
package ro.dalvetec.document;

import java.net.URL;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * Document based descriptor
 */
public class DocumentDescriptor implements Descriptor {
    
    private LineDocumentBase document;
    private URL editorLocation;
    
    
    /**
     * Constructor
     * @param editorLocation
     * @param document
     */
    public DocumentDescriptor(URL editorLocation, LineDocumentBase document){
        this.editorLocation = editorLocation;
        this.document = document;
    }
    
    /**
     * Constructor
     */
    public DocumentDescriptor(){
    }

    /**
     * @see ro.dalvetec.document.Descriptor#createReader()
     */
    @Override
    public NonCloseableReader createReader() {
        // A fresh reader is made on every call, so separate callers do not share a read position.
        return new DocumentReader(document);
    }
    
    /**
     * @see ro.dalvetec.document.Descriptor#getEditorLocation() 
     */
    @Override
    public URL getEditorLocation() {
        return editorLocation;
    }
    
    /**
     * @see ro.dalvetec.document.Descriptor#getContentType()
     */
    @Override
    public String getContentType() {
        // No content type is reported for document-backed descriptors.
        return null;
    }

}
