package ro.dalvetec.ecss.css.csstopdf.facade;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Utility class to delegate to the {@link EncodingDetector}.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class EncodingDetectorFacade {
  
  /**
   * Constructor.
   */
  private EncodingDetectorFacade() {
    // This is to be hidden.
    throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Creates an encoding safe reader for a URL.
   * 
   * @param url The URL whose content should be read. Cannot be <code>null</code>.
   * @return A reader which takes into consideration the encoding from it.
   * @throws IOException If it failed to determine the encoding or to read
   *                     the resource.
   */
  public static Reader createReader(URL url) throws IOException {
    // Each call opens a new reader on the URL, and the caller must close it. Detection and read
    // failures surface as IOException.
    return EncodingDetector.getInstance().createReader(url, null, "UTF-8", null);
  }

}
