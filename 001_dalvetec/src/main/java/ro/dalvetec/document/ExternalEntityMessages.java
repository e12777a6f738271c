/*
 * Holds a hint, appended to external-entity error messages, telling the user which preference
 * enables parameter-entity expansion.
 */
package ro.dalvetec.document;

/**
 * Messages for the external entity errors.
 */
public interface ExternalEntityMessages {
  
  String EXTERNAL_ENTITY_HINT =       
      " To allow external parameter entity references, go to Options" +
      "->Preferences->XML->XML Parser and select the \"Enable system parameter" +
      " entity expansion in other entity definitions\" option.";
}
