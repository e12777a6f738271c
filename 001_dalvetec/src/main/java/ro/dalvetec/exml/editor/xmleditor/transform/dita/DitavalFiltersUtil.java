package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.net.URL;

import node.getOw;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;

/**
 * The ditaval filters util.
 */
public interface DitavalFiltersUtil {

  /**
   * Creates a filters.
   * (3 calls, e.g. DitavalFiltersUtil.createFilters(node.getOwnerDocument() != null?)
   */ /*FIX*/
  public static void createFilters(URL location, DITAVALFiltersPO dITAVALFiltersPO, ProfileConditionsSetInfoPO profileConditionsSetInfoPO) {
  }
