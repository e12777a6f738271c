package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Context managed keys provider.
 *
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PRIVATE)
public interface ContextKeyManagerProvider {
  
  /**
   * Get the managed keys context.
   * 
   * @return The managed keys context manager.
   */
  public ContextKeyManager getContextKeyManager();
}
