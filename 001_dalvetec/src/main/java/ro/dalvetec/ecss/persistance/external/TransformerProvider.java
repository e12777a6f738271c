package ro.dalvetec.ecss.persistance.external;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;

/**
 * Creates a transformer.
 *
 */
public interface TransformerProvider {
  
  /**
   * Creates a transformer with given relative transformer path.
   * 
   * @param path The path.
   * 
   * @return The transformer.
   * 
   * @throws TransformerConfigurationException Error obtaining the transformer.
   */
  public Transformer getTransformer(String path) throws TransformerConfigurationException;

}
