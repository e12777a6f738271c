package ro.dalvetec.contentcompletion.xsl.annotations.optionsmap;

import javax.xml.bind.annotation.XmlEnumValue;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Enumeration of categories for options map.
 * */
@SkipObfuscate
public enum OptionsMapCategory {
  
  /**
   * Category options map
   * */
  @XmlEnumValue(value = "options-map") 
  OPTIONS_MAP;

}
