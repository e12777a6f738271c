package ro.dalvetec.ecss.dom;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Service for storing and retrieving ETags.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface AuthorEtagManager {

  /**
   * Fields in an interface are implicitly public static final, so this logger and the header names
   * are shared constants.
   */
  static final Logger logger = LoggerFactory.getLogger(AuthorEtagManager.class.getName());
  
  /** {@code ETag} header name. */
  static final String E_TAG_HEADER_NAME = "ETag";

  /**
   * The name of the If-Match header that is sent when saving a document, if the ETag was captured.
   * This header makes sure that the document is saved only if its state in the server matches its
   * state in the server when the client loaded it.
   */
  static final String IF_MATCH_HEADER_NAME = "If-Match";
  
  /**
   * Gets the {@link ETagDataRecord} linked to the {@code authorNode}, or {@link Optional#empty()}.
   * 
   * @param authorNode The {@link AuthorNode}.
   * 
   * @return the {@link ETagDataRecord}.
   */
  Optional<ETagDataRecord> getEtagDataRecord(AuthorNode authorNode);
  
  /**
   * Gets the {@link ETagDataRecord} for the resource accessible through the {@code resourceURL}.
   * 
   * @param resourceURL The resource URL.
   * 
   * @return the {@link ETagDataRecord}.
   */
  Optional<ETagDataRecord> getEtagDataRecord(URL resourceURL);
  
  /**
   * Sets the {@link ETagDataRecord} for the resource represented by the {@code authorNode}.
   * 
   * @param authorNode The resource parent node.
   * @param etagDataRecord The eTag data meant to be stored.
   * 
   * @throws IllegalArgumentException unable to extract a {@code resourceURL} from {@code authorNode}.
   */
  void setEtagDataRecord(AuthorNode authorNode, ETagDataRecord etagDataRecord) throws IllegalArgumentException;
  
  /**
   * Sets the {@link ETagDataRecord} for the resource accessible through {@code resourceURL}.
   *
   * @param resourceURL    The resource URL.
   * @param etagDataRecord The data meant to be stored.
   */
  void setEtagDataRecord(URL resourceURL, ETagDataRecord etagDataRecord);

  /**
   * Tells if we should send ETag data when saving resources.
   *
   * @return        {@code true} if the client will send the ETag data when saving.
   */
  boolean isSendingEtagOnSave();

  /**
   * Enables or disables the client to send ETag data when saving the resources.
   *
   * @param sendingEtagOnSave {@code true} if the client should send the ETag data when saving.
   */
  void setSendingEtagOnSave(boolean sendingEtagOnSave);

  /**
   * Gets the headers to send when saving the resource. When ETag data is available,
   * the "{@code If-Match}" header is included.
   * @param authorNode The {@link AuthorNode} to be saved
   * @param forContentType {@code true} to get no headers.
   *
   * @return the {@link Map} of headers to be added during save operations
   */
  Map<String, String> getHeadersToSaveResource(
      AuthorNode authorNode,
      boolean forContentType);

  /**
   * @param etagDataRecord The {@link ETagDataRecord} from where to get the {@code ETag} from.
   * @param resourceURL The resource URL
   * 
   * @return {@link Map} of headers to be added to save operations.
   */
  static Map<String, String> buildHeadersWithEtagForSave(ETagDataRecord etagDataRecord, URL resourceURL) {

    // A new mutable map is returned on each call; it stays empty unless an ETag value is known.
    Map<String, String> headersMap = new HashMap<>();

    Optional<ETagData> etag = etagDataRecord.getEtag();
    // If-Match is sent only when the record holds ETagData with a raw value. ETagData without a
    // value yields no header and no log entry.
    if (etag.isPresent()) {
      Optional<String> rawDataOptional = etag.get().getRawData();
      if (rawDataOptional.isPresent()) {
        headersMap.put(IF_MATCH_HEADER_NAME, rawDataOptional.get());
      }
    } else {

      // A missing ETag is expected for a new resource. Otherwise it is logged at debug with a
      // stack trace that shows which save path reached here.
      if (!etagDataRecord.isNewResource()) {
        if (logger.isDebugEnabled()) {
          logger.debug("Missing ETagData to send when saving {}", URLUtil.clearUserInfo(resourceURL),
              new Exception());
        }
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug("getHeadersToSaveResource {} {} {}", URLUtil.clearUserInfo(resourceURL), etagDataRecord, headersMap);
    }
    return headersMap;
  }
}
