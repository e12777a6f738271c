package ro.dalvetec.ecss.component;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.ecss.dom.ETagData;

/**
 * The ETags of the remote resources that the references of a document point to, read once for
 * each resource while the references are expanded, until the cache is cleared.
 */
public class EtagCache {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(EtagCache.class.getName());

  /** The ETags read, by the system ID of the resource. */
  private final Map<String, ETagData> etags = new ConcurrentHashMap<String, ETagData>();

  /**
   * Forgets the ETags read.
   */
  public void clear() {
    etags.clear();
  }

  /**
   * @param inputSource The source of a resource, with its system ID.
   * @return The ETag of the resource, as its server gives it when the resource is read (once for
   *         each system ID until the cache is cleared); empty when the source has no system ID or
   *         the resource cannot be read.
   */
  public Optional<ETagData> computeEtagData(InputSource inputSource) {
    String systemId = inputSource != null ? inputSource.getSystemId() : null;
    if (systemId == null) {
      return Optional.empty();
    }
    ETagData cached = etags.get(systemId);
    if (cached == null) {
      try {
        URLConnection connection = new URL(systemId).openConnection();
        try (InputStream in = connection.getInputStream()) {
          cached = new ETagData(connection);
        }
        etags.put(systemId, cached);
      } catch (IOException e) {
        logger.debug(e.getMessage(), e);
        return Optional.empty();
      }
    }
    return Optional.of(cached);
  }
}
