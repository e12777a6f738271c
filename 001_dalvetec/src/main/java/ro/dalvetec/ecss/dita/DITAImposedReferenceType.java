package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Type of an imposed reference.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PRIVATE)
public enum DITAImposedReferenceType {
	
	/**
	 * Media resources.
	 */
	MEDIA, 
	
	/**
	 * Target for an xref.
	 */
	XREF, 
	
	/**
	 * Target for a figure.
	 */
	FIGURE,
	
	/**
	 * Target for a variable.
	 */
	VARIABLE,
	
	/**
	 * Not imposed by the context of use.
	 */
	NOT_IMPOSED;
}
