package ro.dalvetec.basic.xml.schema;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.basic.io.URLSetDescription;
import ro.dalvetec.basic.util.Equaler;

/**
 *
 * Class describing a XML Schema,
 * contains the type of the schema, the locations of the schema documents,
 * the phases in the case of schematron and the type of detection.
 */
public class SchemaDescriptor extends URLSetDescription implements Cloneable, SchemaTypes{

	/**
	 * No Detection type
	 */
	private static final int DT_NOT_SPECIFIED = 0;
	/** 
	 * Detection type based on the options
	 */
	public static final int DT_OPTIONS        = 1;
	/** 
	 * Detection type in the case of fully user specified schemas 
	 */
	public static final int DT_USER           = 2;
	/** 
	 * Detection type in the case of legacy schemas (PI injected)
	 */
	public static final int DT_INTERNAL       = 3;
	/** 
	 * Detection type in the case of schemas (server) provided by namespace
	 */
	public static final int DT_FROM_NAMESPACE       = 4;

	/**
	 * Detection type in the case of using validation scenarios.
	 */
	public static final int DT_VALIDATION_SCENARIO = 5;

	/**
	 * The type of schema.
	 */
	private int type              = ST_NOT_SPECIFIED;
	
  /**
	 * Detection type of schema.
	 * @see #DT_NOT_SPECIFIED
	 * @see #DT_OPTIONS
	 * @see #DT_USER
	 * @see #DT_INTERNAL
	 */
	private int detectionType     = DT_NOT_SPECIFIED;
	
	/**
	 * True if the declaration of the schema has an embedded subset
	 */
	private boolean hasEmbeddedSubset;
	
    /**
     * Phases in the case of a schematron schema.
     */
	public String[] schPhases;

	/**
	 * The schema declaration infos, corresponding to the schema locations.
	 */
	private SchemaDeclarationInfo[] declarationInfos;
	
	/**
	 * External DTD info from a validation scenario.
	 */
	private ExternalDTDInfo externalDTDFromValidatioScenario;

	/**
	 * Extension JARs used for schema validation.
	 */
	private String[] extensionJars;

	/**
	 * Create a schema description.
	 * @param  schemas  The locations of the schemas
	 * @param  type     The type of the schema
	 * @param  detectionType The type of detection
	 */
	public SchemaDescriptor(URL[] schemas, int type, int detectionType){
		// This uses no phases and no declaration infos.
		this(schemas,null, type, detectionType);
	}

	/**
	 * Create a schema description.
	 * @param schemas       The locations of the schemas 
	 * @param schPhases     The schematron phases if any
	 * @param type          The type of schema
	 * @param detectionType The detection type
	 */
	public SchemaDescriptor(URL[] schemas, String[] schPhases, int type, int detectionType) {
		this(schemas, schPhases, type, detectionType, null);
	}

	    /**
	     * Create a schema description.
	     * @param schemas       The locations of the schemas 
	     * @param schPhases     The schematron phases if any
	     * @param type          The type of schema
	     * @param detectionType The detection type
	     * @param schemaInfo The schema declaration info if available, this corresponds with the 
	     * schemas parameter
	     */
	public SchemaDescriptor(URL[] schemas, String[] schPhases, int type, int detectionType, SchemaDeclarationInfo[] schemaInfo) {
		super(schemas);
		this.schPhases = schPhases;
		this.type = type;
		this.detectionType = detectionType;
		// When given, schemaInfo runs parallel to schemas by index. It may be null or shorter than
		// schemas, and the arrays are stored without copying.
		this.declarationInfos = schemaInfo;
	}

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
  	StringBuilder sb = new StringBuilder(super.toString());
  	sb.append("\nSchemas type: ").append(type).append(" detection type: ").append(detectionType);
  	// Phases are printed only when there is at least one.
  	if(schPhases != null && schPhases.length > 0){
    	sb.append("\nSchematron phases: ").append(Arrays.asList(schPhases));
  	}
    
    return sb.toString();
  }

  /**
   * hash code implementation.
   * @see java.lang.Object#hashCode()
   */
	public int hashCode(){
 	// The parts are summed, so their order does not affect the result and overflow just wraps. A
 	// null element in schPhases or extensionJars throws NullPointerException. hasEmbeddedSubset
 	// and declarationInfos are left out here and in equals, which keeps the two consistent.
 	int hashCode = super.hashCode() +
 	  detectionType + type;
	
 	if(schPhases != null){
 	  for (int i = 0; i < schPhases.length; i++)
		  hashCode += schPhases[i].hashCode();
 	}
	if (extensionJars != null){
	  for (int i = 0; i < extensionJars.length; i++)
 			hashCode += extensionJars[i].hashCode();
	}

	if (externalDTDFromValidatioScenario != null){
		hashCode += externalDTDFromValidatioScenario.hashCode();
	}

  return hashCode;
}
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj){
    // The int fields are compared first, then the arrays and the external DTD info. The location
    // set from the superclass is compared last.
    if(obj instanceof SchemaDescriptor){
      boolean changesTookPlace = false;
      SchemaDescriptor newDescription = (SchemaDescriptor)obj;
      // check type
      if(type != newDescription.type){
      	changesTookPlace = true;
        // check detection type
      } else if(detectionType != newDescription.detectionType){
      	changesTookPlace = true;
      } else if (!Equaler.verifyArrayEquals(schPhases, newDescription.schPhases)){
         changesTookPlace = true; 
      } else if(!Equaler.verifyArrayEquals(extensionJars, newDescription.extensionJars)){
        changesTookPlace = true; 
      } else if (!Equaler.verifyEquals(externalDTDFromValidatioScenario, newDescription.externalDTDFromValidatioScenario)){
    	  changesTookPlace = true;
      } else {
        changesTookPlace = !super.equals(obj);
      }
      return !changesTookPlace;
    }
    return false;
  }

  /**
   * @param hasEmbeddedSubset the hasEmbeddedSubset to set
   */
  public void setHasEmbeddedSubset(boolean hasEmbeddedSubset) {
    this.hasEmbeddedSubset = hasEmbeddedSubset;
  }
	/**
	  * @return Returns the type.
	  */
	 public int getType() {
		  return type;
	}

	public void setType(int type) {
	 this.type = type;
	}

  /**
   * @return Returns the detectionType.
   */
  public int getDetectionType() {
    return detectionType;
  }
  /**
   * @return the hasEmbeddedSubset -- True if the declaration has embedded subset
   */
  public boolean isHasEmbeddedSubset() {
    return hasEmbeddedSubset;
  }
  
  /**
   * Clone the SchemaDescriptor.
   * 
   * @see java.lang.Object#clone()
   */
  public Object clone() {
  	// The clone shares the schPhases array with this descriptor. Only the declaration infos get
  	// new objects.
  	SchemaDescriptor sd = new SchemaDescriptor(locations, schPhases, getType(), getDetectionType());
  	sd.setHasEmbeddedSubset(isHasEmbeddedSubset());
  	sd.setExtensionJARs(extensionJars);
  	sd.setExternalDTDInfo(externalDTDFromValidatioScenario);
  	if(declarationInfos != null){
  		sd.declarationInfos = new SchemaDeclarationInfo[declarationInfos.length];
  		for (int i = 0; i < declarationInfos.length; i++) {
  			// Null entries stay null in the copy, so indexes still line up with the locations.
  			if(declarationInfos[i] != null){
  				sd.declarationInfos[i] = new SchemaDeclarationLocatorImpl(declarationInfos[i].getDeclarationPIIndex(), declarationInfos[i].getOriginalSchemaSystemID());
  			}
  		}
  	}	  	
    return sd;
  }
  
  /**
	 * @param schemaContentType The content type.
	 * @return The schema type or <code>ST_NOT_SPECIFIED</code>.
	 */
	public static int getSchemaType(String schemaContentType){
	  // The match is exact and case-sensitive. Null or an unknown content type gives
	  // ST_NOT_SPECIFIED, and no content type maps to ST_XMLSCHEMA_SCH or ST_RNG_SCH.
	  int st = ST_NOT_SPECIFIED;
	  if ("text/dtd".equals(schemaContentType)){
	    st = ST_DTD;
	  } else if ("text/nvdl".equals(schemaContentType)){
	    st = ST_NVDL;
	  } else if ("text/rnc".equals(schemaContentType)){
	    st = ST_RNC;
	  } else if ("text/rng".equals(schemaContentType)){
	    st = ST_RNG;
	  } else if ("text/sch".equals(schemaContentType)){
	    st = ST_SCH;
	  } else if ("text/xsd".equals(schemaContentType)){
	    st = ST_XMLSCHEMA;
	  } else if("text/json".equals(schemaContentType)){
	  	st = ST_JSON;
	  } else if("text/json-schema".equals(schemaContentType)){
	  	st = ST_JSON_SCHEMA;
	  }
	  return st;
	}
	
	  /**
	   * @param detectionType the detectionType to set
	   */
	  public void setDetectionType(int detectionType) {
	    this.detectionType = detectionType;
	  }

    /**
     * Schema declaration info
     * @return The description of the declaration in the XML sources
     * if available. Can be <code>null</code>
     */
	public SchemaDeclarationInfo[] getSchemaDeclarationInfo() {
		return declarationInfos;
	}
	
	/**
	 * Splits the schema descriptors into subschemas
	 * @param schemaDescriptors The schema descriptors array to split
	 * @return A split array. Every descriptor will have only one schema URL
	 */
	public static SchemaDescriptor[] splitSchemaDescriptors(SchemaDescriptor... schemaDescriptors){
		// Each location becomes its own descriptor, so inputs with 2 and 1 locations give 3
		// results. A null argument gives an empty array, but null elements are not allowed.
		List<SchemaDescriptor> res = new ArrayList<SchemaDescriptor>();
		if(schemaDescriptors != null){
			for (int i = 0; i < schemaDescriptors.length; i++) {
				for (int j = 0; j < schemaDescriptors[i].locations.length; j++) {
					SchemaDeclarationInfo sdi = null;
					// The declaration info is taken at the same index as the location. When the
					// info array is absent or too short, the info is null.
					if(schemaDescriptors[i].getSchemaDeclarationInfo() != null && j < schemaDescriptors[i].getSchemaDeclarationInfo().length){
						sdi = schemaDescriptors[i].getSchemaDeclarationInfo()[j];
					}
					// All split descriptors share the source's schPhases array.
					res.add(new SchemaDescriptor(new URL[]{schemaDescriptors[i].locations[j]}, schemaDescriptors[i].schPhases, schemaDescriptors[i].getType(), schemaDescriptors[i].getDetectionType(),
							sdi != null ? new SchemaDeclarationInfo[]{sdi} : null));
				}
			}
		}
		return res.toArray(new SchemaDescriptor[res.size()]);
	}

	/**
	 * Set external DTD Info from validation scenario
	 * @param externalDTDFromValidatioScenario
	 */
	public void setExternalDTDInfo(ExternalDTDInfo externalDTDFromValidatioScenario){
		this.externalDTDFromValidatioScenario = externalDTDFromValidatioScenario;
	}

	/**
	 * Get external DTD Info from validation scenario
	 * @return The external DTD info, can be <code>null</code>.
	 */
	public ExternalDTDInfo getExternalDTDInfo(){
		return externalDTDFromValidatioScenario;
	}

	/**
	 * Get extension JARs for this schema.
	 * @return Extension JARs for this schema.
	 */
	public String[] getExtensionJARs() {
		return this.extensionJars;
	}

	/**
	 * Set extension JARs for this schema.
	 * @param extensions
	 */
	public void setExtensionJARs(String[] extensions) {
		this.extensionJars = extensions;
	}

}
