package ro.dalvetec.ecss.dom;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Provides the data about a resource version according to the HTTP {@code ETag} header.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface ETagDataProvider {
 
  /**
   * Gets the ETag data. 
   *
   * @return The ETag data.
   */
  ETagData getEtagData();
  
}
