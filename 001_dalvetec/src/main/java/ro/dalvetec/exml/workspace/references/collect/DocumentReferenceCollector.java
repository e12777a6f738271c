package ro.dalvetec.exml.workspace.references.collect;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.references.CollectingError;
import ro.dalvetec.exml.workspace.api.references.ErrorHandler;
import ro.dalvetec.exml.workspace.api.references.Reference;

/**
 * Collects references on a URL location which would be recognized as opened in
 * an Oxygen editor.
 * 
 * To fool Oxygen that it's dealing with an open document one needs to mock
 * quite a few things.
 */
@SuppressWarnings("restriction") 
public class DocumentReferenceCollector {

  private static final Logger LOG = LoggerFactory.getLogger(DocumentReferenceCollector.class);

  private final Reader reader;

  private final URL url;

  private final NodeCollector nodeCollector;

  /**
   * Contructor
   * 
   * @param documentReader The reader of the document 
   * @param systemIdURL The url of the document 
   */
  public DocumentReferenceCollector(URL systemIdURL, Reader documentReader) {
    // The default node collector walks the tree with only the built-in extractors.
    this(systemIdURL, documentReader, (document, bundle) -> {
      NodeTreeReferenceCollector nodeTreeCollector = new NodeTreeReferenceCollector(document, bundle);
      return nodeTreeCollector.collect();
    });
  }

  /**
   * Constructor
   * 
   * @param documentReader   The reader of the document 
   * @param systemIdURL      The url of the document 
   * @param nodeCollector    Collector of node references to be used during the parsing.
   */
  public DocumentReferenceCollector(URL systemIdURL, Reader documentReader,
      NodeCollector nodeCollector) {
    
    // Checked here so that a missing argument fails at construction rather than later inside
    // collectReferences.
    Objects.requireNonNull(systemIdURL, "The systemIdURL must not be null");
    Objects.requireNonNull(documentReader, "The documentReader must not be null " );
    Objects.requireNonNull(nodeCollector, "The nodeCollector must not be null " );
    
    this.url = systemIdURL;
    this.reader = documentReader;
    this.nodeCollector = nodeCollector;
  }

  /**
   * Collect and return references.
   *
   * @param handler the handler used to report any error.
   * 
   * @return the set of references found at that URL.
   */
  public Set<Reference> collectReferences(ErrorHandler handler) {
    Set<Reference> references = new HashSet<>();

    try {
      DocumentLoader loader = new DocumentLoader(url, reader);
      // The editor context must exist before load, which uses it to find the framework CSS; the
      // same context later supplies the extensions bundle.
      DocumentTypeProvider editorContext = loader.createEditorContext();
      Optional<AuthorDocumentImpl> optionalDocument = loader.load(editorContext, handler);
      ExtensionsBundle eb = editorContext.getEditorContext().getExtensionsBundle();
      
      // Empty when the framework provides no CSS. This case is only logged, not reported to the
      // handler, and the result is empty.
      if (optionalDocument.isPresent()) {
        AuthorDocumentImpl document = optionalDocument.get();
        
        // Node, CSS rule and -oxy-html references are merged into one set, so a reference found by
        // several collectors appears once.
        Set<Reference> nodeReferences = nodeCollector.collectNodeReferences(document, eb);
        
        Set<Reference> cssReferences = new CssRuleReferenceCollector(document).collectCssReferences();
        Set<Reference> oxygenHtmlReferences = new OxygenHtmlReferenceCollector(document).collectOxygenHtmlReferences();
        references.addAll(nodeReferences);
        references.addAll(cssReferences);
        references.addAll(oxygenHtmlReferences);
      } else {
        LOG.error("Could not collect node references because no document");
      }

    } catch (IOException | SAXException e) {
      LOG.error("Could not collect node references", e);
      // The message may be null; the exception is attached for detail.
      handler.handleError(new CollectingErrorImpl(e.getMessage(), CollectingError.Severity.FATAL, e));
    }
    // On failure this is an empty but still unmodifiable set.
    return Collections.unmodifiableSet(references);
  }

  /**
   * Collect references and give back errors on the default error handler which is
   * the logger
   * 
   * @return the collected references
   */
  public Set<Reference> collectReferencesDefault() {
    // Errors of every severity go to the logger at error level.
    return collectReferences(error -> LOG.error(String.valueOf(error)));
  }
}
