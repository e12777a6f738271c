package ro.dalvetec.ecss.dita;

/**
 * Placeholders definitions for DITA topic templates. 
 *
 */
public interface TopicTemplatePlaceholders {

  /**
   * The generated topic Id.
   */
  String generatedTopicId = "${generatedTopicId}";

  /**
   * Import statement for authoring XML Schemas (domain extensions). 
   */
  String importXmlSchema = "${importXMLSchema}";
  
  /**
   * Include declarations for authoring XML Schemas. 
   */
  String xmlSchemaRef = "${xmlSchemaRef}";
  
  /**
   * Domains declarations.
   */
  String domains = "${domains}";
  
  /**
   * Optional component description.
   */
  String componentDescription = "${componentDescription}";

  /**
   * Element contents. 
   */
  String componentContent = "${componentContent}";

  /**
   * Entity declaration.
   */
  String sourceEntityDeclaration = "${sourceEntityDeclaration}";

  /**
   * Internal subset declaration.
   */
  String sourceInternalSubset = "${sourceInternalSubset}";

  /**
   * Internal subset element specialization.
   */
  String internalSubsetXsd = "${internalSubsetXSD}";
}
