/*
 * Keeps an in-memory map from normalized resource URL strings to ETag records and turns a stored
 * record into save headers. Nodes are mapped to URLs by resolveUrl, entity references by their
 * href attribute and documents by their system ID. toCacheKey normalizes every URL, so lookups by
 * node and by URL share the same keys. Headers are built only after setSendingEtagOnSave(true),
 * because sending starts out disabled.
 */
package ro.dalvetec.ecss.dom;

import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

/**
 * Service for storing and retrieving ETag data.
 */
public class AuthorEtagManagerImpl implements AuthorEtagManager {
  
  private static final Logger logger = LoggerFactory.getLogger(AuthorEtagManagerImpl.class.getName());

  /**
   * Whether ETag data is sent when saving.
   */
  private boolean sendingEtagOnSave = false;
  

  /**
   * Stores the eTagValues for each url so they can be reused for that url when saving the file.
   */
  private Map<String, ETagDataRecord> etagRecords = new HashMap<>();
 
  /**
   * Returns the URL from an {@link AuthorNode}. The node should be either an {@link EntityReferenceNode},
   * or an {@link AuthorDocument}.
   * 
   * @param authorNode The node from where to extract the URL.
   * 
   * @return the resolved URL.
   */
  private URL resolveUrl(AuthorNode authorNode) {
    // A MalformedURLException from either branch is rethrown unchecked, so callers need no checked
    // handling; any other node type gets an IllegalArgumentException.
    try {
      if (authorNode instanceof EntityReferenceNode) {
        AuthorElement entityRefElem = (AuthorElement) authorNode;
        AttrValue hrefAttr = entityRefElem.getAttribute("href");
        return new URL(URLUtil.correct(hrefAttr.getValue(), false));
      } else if (authorNode instanceof AuthorDocument) {
        AuthorDocument authorDocument = (AuthorDocument) authorNode;
        String documentLocation = authorDocument.getSystemID();
        return new URL(documentLocation);
      } else {
        throw new IllegalArgumentException();
      }
    } catch (MalformedURLException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * @param url The URL to store.
   * 
   * @return The normalized string representation of the {@code url} for storing in 
   *         {@link #etagRecords} map.
   */
  private static String toCacheKey(URL url) {
    // The key is taken after clearing user info and canonicalizing, so two URLs that normalize to
    // the same form share one record.
    return URLUtil.getCanonicalURL(URLUtil.clearUserInfo(url)).toExternalForm();
  }
  
  @Override
  public Optional<ETagDataRecord> getEtagDataRecord(AuthorNode authorNode) {
    // Since && binds tighter than ||, this reads as (reference node whose reference type is 1) or
    // document; all other nodes fall through to the empty result.
    if (authorNode instanceof AuthorReferenceNode  
        && ((AuthorReferenceNode) authorNode).getReferenceType() == 1
        || authorNode instanceof AuthorDocument) {
      URL url = resolveUrl(authorNode);
      return getEtagDataRecord(url);
    }
    logger.debug("getEtagDataRecord empty cuz illegal node {}", authorNode);
    return Optional.empty();
  }
  
  @Override
  public Optional<ETagDataRecord> getEtagDataRecord(URL resourceURL) {
    String key = toCacheKey(resourceURL);
    Optional<ETagDataRecord> result = Optional.ofNullable(etagRecords.get(key));
    logger.debug("getEtagDataRecord {} {}", key, result);
    return result;
  }

  @Override
  public void setEtagDataRecord(AuthorNode authorNode, ETagDataRecord etagDataRecord)
      throws IllegalArgumentException {

    // Same grouping as the getter, but here the stored reference type of an EntityReferenceNode is
    // checked; any other node is ignored and nothing is stored.
    if (authorNode instanceof EntityReferenceNode  
        && ((EntityReferenceNode) authorNode).getStoredReferenceType() == 1
        || authorNode instanceof AuthorDocument) {
      URL url = resolveUrl(authorNode);
      setEtagDataRecord(url, etagDataRecord);
    }
  }

  @Override
  public void setEtagDataRecord(URL url, ETagDataRecord etagDataRecord) throws IllegalArgumentException {
    // A null record is rejected before any key is built, so the map never holds null values and
    // the getter's Optional.ofNullable only sees missing keys.
    if (etagDataRecord == null) {
      throw new IllegalArgumentException();
    }
    String key = toCacheKey(url);
    
    // Only when sending is enabled and the record has no ETag is the reason logged, checked in
    // order: irrelevant, new resource, local file, otherwise a warning. The record is stored in
    // every case.
    if (sendingEtagOnSave && etagDataRecord.getEtag().isEmpty()) {

      // Report why the ETag data is missing.
      if (etagDataRecord.isIrrelevant()) {
        // Passing new Exception() as the last argument makes SLF4J log its stack trace, which
        // shows who stored the record.
        logger.debug("The ETag wasn't captured for document {} because it's irrelevant.", key, new Exception());
      } else if (etagDataRecord.isNewResource()) {
        logger.debug("The ETag isn't computed at this moment because it's a new document {}", key,
            new Exception());
      } else if(url != null && url.getProtocol().equals("file")) {
        logger.debug("The ETag cannot be captured for local document {}", key, new Exception());
      } else {
        logger.warn("The ETag wasn't captured for document {}", key, new Exception());
      }
    }
    // Replaces any earlier record under the same key.
    etagRecords.put(key, etagDataRecord);
    logger.debug("setEtagDataRecord {} {}", key, etagDataRecord);
  }
 
  @Override
  public boolean isSendingEtagOnSave() {
    return sendingEtagOnSave;
  }
  
  @Override
  public void setSendingEtagOnSave(boolean sendingEtagOnSave) {
    logger.debug("setSendingEtagOnSave {}", sendingEtagOnSave);
    this.sendingEtagOnSave = sendingEtagOnSave; 
  }
  
  @Override
  public Map<String, String> getHeadersToSaveResource(
      AuthorNode authorNode,
      boolean forContentType) {

    // Both disabled sending and forContentType give an empty immutable map, before any node is
    // resolved.
    if (!isSendingEtagOnSave()) {
      return Collections.<String, String>emptyMap();
    }
    if (forContentType) {
      return Collections.<String, String>emptyMap();
    }
    Optional<ETagDataRecord> etagDataRecord = getEtagDataRecord(authorNode);
    if (etagDataRecord.isPresent()) {
      // The URL is resolved again only so the builder can log it.
      URL resourceURL = resolveUrl(authorNode);
      return AuthorEtagManager.buildHeadersWithEtagForSave(etagDataRecord.get(), resourceURL);
    } else {
      // The key serves only the warning text; for nodes resolveUrl cannot handle it stays null
      // instead of throwing.
      String key = authorNode instanceof EntityReferenceNode || authorNode instanceof AuthorDocument
          ? toCacheKey(resolveUrl(authorNode)) : null;
      logger.warn("Missing ETagData RECORD to send when saving {} {}", authorNode, key,
          new Exception());
    }
    return Collections.<String, String>emptyMap();
  }
  
  /**
   * Cleans the cached values of the ETags data.
   */
  public void clearEtagRecords() {
    etagRecords.clear();
    logger.debug("clearEtags");
  }
}
