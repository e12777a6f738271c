/*
 * Numeric kind codes for schema components; no constant takes 4, and SIMPLE_TYPE and COMPLEX_TYPE
 * sit beside TYPE.
 */
package ro.dalvetec.componentscollector.schema;

/**
 * Component kind types.
 *
 */
public interface ComponentKind {
	
	short ELEMENT = 1;
	
	short ATTRIBUTE = 2;
	
	short TYPE = 3;
	
	short MODEL_GROUP = 5;
	
	short GROUP = 6;
	
	short NOTATION = 7;
	
	short IDENTITY_CONSTRAINT = 8;
	
	short ANNOTATION = 9;
	
	short SIMPLE_TYPE = 10;
	
	short COMPLEX_TYPE = 11;
	
}
