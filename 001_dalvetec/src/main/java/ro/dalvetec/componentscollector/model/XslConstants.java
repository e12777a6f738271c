package ro.dalvetec.componentscollector.model;

/**
 * XSLT constants.
 * 
 */
public interface XslConstants {
	/**
	 * Match attribute
	 */
	String MATCH = "match";
	/**
	 * Mode attribute
	 */
	String MODE = "mode";
	/**
	* Default mode
	 */
	String DEFAULT_MODE = "default-mode";
	
	/**
     *<xsl:attribute-set>
     */
	short ATTRIBUTE_SET = 1;
    /**
     *<xsl:template>
     */
	short TEMPLATE = 2;
    /**
     *<xsl:character-map>
     */
    short CHARACTER_MAP = 3;
    /**
     *<xsl:variable>
     */
    short VARIABLE = 4;
    /**
     *<xsl:param>
     */
    short PARAM = 5;
    /**
     *<xsl:function>
     */
    short FUNCTION = 6;
    /**
     *<xsl:decimal-format>
     */
    short DECIMAL_FORMAT = 7;
    /**
     *<xsl:output>
     */
    short OUTPUT = 8;
    /**
     *<xsl:key>
     */
    short KEY = 9;
    /**
     *<xsl:accumulator>
     */
    short ACCUMULATOR = 10;
}
