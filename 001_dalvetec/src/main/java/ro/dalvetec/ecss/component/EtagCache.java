package ro.dalvetec.ecss.component;

import java.util.Optional;
import org.xml.sax.InputSource;
import ro.dalvetec.ecss.dom.ETagData;

/**
 * The etag cache.
 */
public class EtagCache {
  /**
   * Clear.
   */
  public void clear() {
  }

  /**
   * Compute etag data.
   */
  public Optional<ETagData> computeEtagData(InputSource inputSource) {
    return null;
  }
}
