package ro.dalvetec.ecss.extensions.api.component;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Internal component provider.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public abstract class InternalComponentProvider {
  /**
   * Get the editor key.
   * 
   * @return The editor key.
   */
  public abstract Object getEditorKey();
}
