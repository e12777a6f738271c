/*
 * Turns the highlight range of a find-in-files result into a pair of XML anchors and sets them on
 * that result. The document resource built for a URL is held through a soft reference keyed by the
 * URL string, so several results in the same file reuse one resource. The listener registered in
 * the constructor empties that cache whenever an editor opens, closes or changes page.
 */
package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentTextUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.component.validation.IAuthorDocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xmleditor.EditorModelException;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchorFactory;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.FindInFilesOptionsPO;
import ro.dalvetec.find.results.SearchResultDocumentPositionedInfo;

/**
 * Resolves Anchor positions in SearchResultDocumentPositionedInfo.
 */
public class AnchorUpdater {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AnchorUpdater.class.getName());

  /**
   * Cached document resource.
   */
  private SoftReference<DocumentResource> cachedResources;

  /**
   * Current URL for which cached document resource references.
   */
  private String cachedUrl;

  /**
   * Constructor.
   * 
   * @param manager Editor manager.
   */
  public AnchorUpdater(DitaMapEditorManager manager) {
    // Each of these editor events empties the cache, so the next resolveAnchors call builds a
    // fresh resource.
    manager.addEditorManagerListener(new EditorManagerAdapter() {
      @Override
      public void editorOpened(EditorHandle editor) {
        clearCache();
      }

      @Override
      public void editorClosed(EditorHandle closedEditor) {
        clearCache();
      }

      @Override
      public void pageChanged(EditorPageHost editor) {
        clearCache();
      }
    });
  }

  /**
   * Resolve the anchor positions for specified document.
   */
  public void resolveAnchors(final DocumentPositionedInfo documentInfo, final URL url, final String encoding) {
    // Only search results that have no anchors yet qualify, and results whose data is Author
    // content data are skipped. Every other case returns with nothing changed.
    if (documentInfo instanceof SearchResultDocumentPositionedInfo
        && ((SearchResultDocumentPositionedInfo) documentInfo).getAnchors() == null
        && !IAuthorDocumentPositionedInfo.CONTENT_DATA.equals(documentInfo.getData())) {
      
      FindInFilesOptionsPO lastFindOptions = (FindInFilesOptionsPO) Options.getInstance().getObjectProperty(
          "find.in.files.options");
      // When the stored find options say always locate by text, no anchors are made. Missing
      // options count as not set.
      if(lastFindOptions == null || !lastFindOptions.isAlwaysInLocateTextMode()){
        
        try {
          // Without an application context or its resource factory there is nothing to build a
          // resource from, so the method returns without setting anchors.
          if(ApplicationContext.getInstance() == null
              || ApplicationContext.getInstance().getDocumentResourceFactory() == null){
            return;
          }
          
          DocumentResource documentResource = null;
          
          // Soft references let the cached resource be reclaimed when memory is low.
          if (Equaler.verifyEquals(url.toString(), cachedUrl)) {
            // A matching URL can still give null if the referent was reclaimed. That case falls
            // through to building a new resource.
            documentResource = cachedResources.get();
          }
  
          if (documentResource == null) {
            documentResource = 
                ApplicationContext.getInstance().getDocumentResourceFactory().createResource(
                  url.toString(),
                  encoding,
                  true,
                  true,
                  true,
                  true);
            // The reference and the URL are set together and cleared together, so a matching
            // cachedUrl always comes with a non-null reference.
            cachedResources = new SoftReference<DocumentResource>(documentResource);
            cachedUrl = url.toString();
          }
          
          int [] highlightOffsets = 
              DocumentTextUtil.computeHighlightRange(documentResource.getDocument(), documentInfo, true);
          
          // Anchors are set only for a two-element range, where index 0 is the start offset and
          // index 1 the end. For example, {120, 135} gives anchors at offsets 120 and 135. A null
          // result or one of another length leaves the anchors unset, so a later call tries again.
          if (highlightOffsets != null && highlightOffsets.length == 2) {
            SyntaxDocumentBase document = documentResource.getDocument();
            XMLAnchor anchorStart = XMLAnchorFactory.createAnchor(document,
                highlightOffsets[0]);
            XMLAnchor anchorEnd = XMLAnchorFactory.createAnchor(document,
                highlightOffsets[1]);
            XMLAnchor[] anchors = new XMLAnchor[]{anchorStart, anchorEnd};
            ((SearchResultDocumentPositionedInfo) documentInfo).setAnchors(anchors);
          }
        } catch (IOException | BadLocationException | EditorModelException e) {
          // These failures are only logged. The result keeps null anchors and stays eligible for a
          // later attempt.
          logger.error(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Clears the stored resources.
   */
  public void clearCache() {
    cachedResources = null;
    cachedUrl = null;
  }  
}
