package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.net.URL;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;

/**
 * The ditaval filters resolver.
 */
public interface DitavalFiltersResolver {

  /**
   * Resolves.
   */
  public static URL resolve(Object object, DITAVALFiltersPO dITAVALFiltersPO, ProfileConditionsSetInfoPO profileConditionsSetInfoPO) {
    return null;
  }
}
