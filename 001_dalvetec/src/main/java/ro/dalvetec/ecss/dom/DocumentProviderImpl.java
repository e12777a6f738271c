/*
 * Builds an AuthorDocumentLoader from a URL and a reader, then hands it the calls for the
 * controller, content readers, saving and styles. It also maps an Author document offset to a line
 * and column in the serialized XML. To do so it finds the anchor at that offset, writes the
 * document into a token-marked text document and reads the line and column from it. That text
 * document is cached through a soft reference. The cache is reused until a listener registered on
 * the controller at construction sets the dirty flag. This happens on any structure, name,
 * attribute, content, doctype, document or persistent-highlight change.
 */
package ro.dalvetec.ecss.dom;

import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.net.URL;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.builder.AuthorDocumentLoader;
import ro.dalvetec.ecss.dom.builder.StylesFilterWrapper;
import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorListener;
import ro.dalvetec.ecss.extensions.api.DocumentContentDeletedEvent;
import ro.dalvetec.ecss.extensions.api.DocumentContentInsertedEvent;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchorResolver;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AnchorOffsetUtil;

/**
 * Provides access to an Author document loaded from a reader.
 */
public class DocumentProviderImpl implements AuthorDocumentProvider {
  
  /**
   * The Author document builder.
   */
  private AuthorDocumentLoader builder = null;
  /**
   * Cached text document used to map offsets to lines and columns.
   */
  private SoftReference<SyntaxDocumentBase> cachedDocument;
  /**
   * True if the document was modified and the cache is dirty.
   */
  private boolean documentDirty = false;
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocumentProviderImpl.class.getName());

  /**
   * Constructor.
   * 
   * @param url Document URL
   * @param contentReader The reader for the document content
   * @param stylesFilterWrapper Filter for styles and text decorations.
   * 
   * @throws IOException
   */
  public DocumentProviderImpl(URL url,
      Reader contentReader,
      StylesFilterWrapper stylesFilterWrapper) throws IOException {
    // Uses false for the flag passed to the loader.
    this(url, contentReader, stylesFilterWrapper, false);
  }
 
  /**
   * Constructor.
   * 
   * @param url Document URL
   * @param contentReader The reader for the document content
   * @param stylesFilterWrapper Filter for styles and text decorations.
   * @param useNewStylesSheetModel Flag passed to the document loader.
   * 
   * @throws IOException
   */
  public DocumentProviderImpl(
      URL url,
      Reader contentReader, 
      StylesFilterWrapper stylesFilterWrapper,
      boolean useNewStylesSheetModel) throws IOException{
    // The loader has to exist before registerListeners, because the listeners attach to its
    // controller; from then on every completed edit marks the cached text document stale.
    builder = new AuthorDocumentLoader(url, contentReader, stylesFilterWrapper, useNewStylesSheetModel);
    registerListeners(builder.getController());
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider#getAuthorDocumentController()
   */
  @Override
  public AuthorDocumentController getAuthorDocumentController() {
    return builder.getController();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider#getContentReader()
   */
  @Override
  public Reader getContentReader() {
    // Each call asks the loader for a new reader over the current content.
    return builder.createContentReader();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider#save()
   */
  @Override
  public void save() throws IOException {
    builder.save();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider#getContentInputStream()
   */
  @Override
  public InputStream getContentInputStream() throws IOException {
    return builder.createContentInputStream();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider#getStyles(ro.dalvetec.ecss.extensions.api.node.AuthorNode)
   */
  @Override
  public Styles getStyles(AuthorNode node) {
    return builder.getStyles(node);
  }
  
  /**
   * Returns a two-element array of line then column for the offset in the serialized XML. Returns
   * null when no anchor exists at the offset, or when reading or resolving throws; in that case
   * the exception is logged only at debug level.
   */
  @Override
  public int[] getLineColumnMapping(int documentOffset) {
    XMLAnchor xmlAnchor = AnchorOffsetUtil.getAnchorAtOffset(builder.getController(), documentOffset);
    if(xmlAnchor != null){
      try {
        // Reuse the cached text document if the Author document was not modified
        SyntaxDocumentBase doc = null;
        // The cache is used only when no change was reported since it was built. The soft
        // reference can also have been cleared by the garbage collector, which yields null and
        // forces a rebuild below.
        if (!documentDirty && cachedDocument != null) {
          doc = cachedDocument.get();
        }
        if(doc == null) {
          // The rebuild reads the whole current content through a new loader reader and inserts it
          // at offset 0 of a fresh document that uses the XML lexer token marker.
          doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false);
          String xmlText = IOUtil.readSimple(builder.createContentReader());
          doc.insertString(0, xmlText, null);
          cachedDocument = new SoftReference<SyntaxDocumentBase>(doc);
          // Clearing the flag after caching lets later calls reuse this document until a listener
          // fires again.
          documentDirty = false;
        }
        
        // The anchor is first turned into a character offset in the text document; line and column
        // are then both derived from that one offset.
        int fileOffset = XMLAnchorResolver.resolveOffset(doc, xmlAnchor);
        int lineNumber = doc.getLineOfOffset(fileOffset);
        int columnNumber = doc.getColumnOfOffset(fileOffset);
        
        return new int[] {lineNumber, columnNumber};
      } catch (IOException | BadLocationException e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(e.getMessage(), e);
        }
      }
    }
    return null;
  }


  /**
   * Register listeners.
   * 
   * @param controller The Author controller.
   */
  private void registerListeners(final AuthorDocumentController controller) {
    // The before callbacks are empty because only completed changes make the cached text stale.
    controller.addAuthorListener(new AuthorListener() {

      @Override
      public void beforeContentDelete(DocumentContentDeletedEvent arg0) {}
      @Override
      public void beforeAuthorNodeStructureChange(AuthorNode arg0) {}
      @Override
      public void beforeAuthorNodeNameChange(AuthorNode arg0) {}
      @Override
      public void beforeAttributeChange(AttributeChangedEvent arg0) {}
      @Override
      public void beforeDoctypeChange() {}
      @Override
      public void beforeContentInsert(DocumentContentInsertedEvent arg0) {}

      // Each change only sets the flag; the costly re-serialization waits for the next
      // getLineColumnMapping call, so many edits in a row cost a single rebuild.
      @Override
      public void authorNodeStructureChanged(AuthorNode arg0) {
        documentDirty = true;
      }
      
      @Override
      public void authorNodeNameChanged(AuthorNode arg0) {
        documentDirty = true;
      }
      @Override
      public void attributeChanged(AttributeChangedEvent arg0) {
        documentDirty = true;
      }
      @Override
      public void documentChanged(AuthorDocument arg0, AuthorDocument arg1) {
        documentDirty = true;
      }
      @Override
      public void doctypeChanged() {
        documentDirty = true;
      }
      @Override
      public void contentInserted(DocumentContentInsertedEvent arg0) {
        documentDirty = true;
      }
      @Override
      public void contentDeleted(DocumentContentDeletedEvent arg0) {
        documentDirty = true;
      }
    });
    
    // Every highlight callback sets the same flag, so adding, updating or removing a highlight
    // also forces the text document to be rebuilt on the next mapping call.
    controller.addAuthorPersistentHighlightListener(new AuthorPersistentHighlightsListener() {
      
      @Override
      public void highlightsChanged() {
        documentDirty = true;
      }
      
      @Override
      public void highlightUpdated(AuthorPersistentHighlight arg0) {
        documentDirty = true;
      }
      
      @Override
      public void highlightRemoved(AuthorPersistentHighlight arg0) {
        documentDirty = true;
      }
      
      @Override
      public void highlightAdded(AuthorPersistentHighlight arg0) {
        documentDirty = true;
      }
    });
  }
}
