package ro.dalvetec.xml.transformer;

/**
 * Each string value is the identifier itself, so changing a value changes what matches it.
 */
public interface TransformerConstants {
	/**
	 * Silently ignore errors found during stylesheet compilation. By default they
	 * are reported as warnings on the standard error stream.
	 */
	String RECOVER_SILENTLY = "saxon.recover.silently";


	/**
	 * Recover from errors found during stylesheet compilation, reporting them
	 * as warnings.
	 */
	String RECOVER_WITH_WARNING = "saxon.recover.with.warning";


	/** Do not silently ignore errors found during stylesheet compilation.
	 *  By default errors found during compilation are silently ignored.
	 */
	String DO_NOT_RECOVER = "saxon.do.not.recover";

	/**
	 * Assume that all text and white space between elements is ignorable.
	 * See the w3c documentation for more info.
	 */
	String STRIP_WS_ALL = "saxon.strip.ws.all";

	/**
	 * Assume that white space text nodes untouched by xsl:text instructions
	 * within the stylesheet are ignorable
	 */
	String STRIP_WS_IGNORABLE = "saxon.strip.ws.ignorable";

	/**
	 * There is no white space stripping performed. See the w3c documentation for
	 * more info.
	 */
	String STRIP_WS_NONE = "saxon.strip.ws.none";
	
	
	/**
	 * Defines to use schema based source validation.
	 */
	String SOURCE_SCHEMA_VALIDATION = "saxon.source.schema.based.validation";

	/**
	 * Defines to use no schema based source validation.
	 */
	String SOURCE_NO_SCHEMA_VALIDATION = "saxon.source.no.schema.based.validation";

	/**
	 * Defines to use lax schema based source validation.
	 */
	String SOURCE_LAX_SCHEMA_VALIDATION = "saxon.source.lax.schema.based.validation";
	
	/**
	 * Xalan XSLT processor
	 */
	String XALAN = "Xalan";
	
	/**
	 * Saxon 6.5.5 XSLT processor.
	 */
	String SAXON_6_5_5 = "Saxon6.5.5";
	
	int OPTION_0 = 0;
	int OPTION_1 = 1;
	int OPTION_2 = 2;
	
	/**
	 * Saxon HE, XSLT.
	 */
	String SAXON_HE = "Saxon-HE";
	/**
	 * Saxon PE, XSLT.
	 */
	String SAXON_PE = "Saxon-PE";
	
	/**
	 * Saxon EE, XSLT.
	 */
	String SAXON_EE = "Saxon-EE";
	
	/**
	 * Saxon HE, XSLT with JSON.
	 */
	String SAXON_HE_JSON = "Saxon-HE JSON";
	
	/**
	 * Saxon PE, XSLT with JSON.
	 */
	String SAXON_PE_JSON = "Saxon-PE JSON";
	
	/**
	 * Saxon EE, XSLT with JSON.
	 */
	String SAXON_EE_JSON = "Saxon-EE JSON";
	
	/**
	 * Saxon HE, XQUERY.
	 */
	String SAXON_HE_XQUERY = "Saxon-HE XQuery";
	
	/**
	 * Saxon PE, XQUERY.
	 */
	String SAXON_PE_XQUERY = "Saxon-PE XQuery";
	
	/**
	 * Saxon EE, XQUERY.
	 */
	String SAXON_EE_XQUERY = "Saxon-EE XQuery";
	
	/**
	 * Saxon HE, XQUERY with JSON.
	 */
	String SAXON_HE_XQUERY_JSON = "Saxon-HE XQuery JSON";
	
	/**
	 * Saxon PE, XQUERY with JSON.
	 */
	String SAXON_PE_XQUERY_JSON = "Saxon-PE XQuery JSON";
	
	/**
	 * Saxon EE, XQUERY with JSON.
	 */
	String SAXON_EE_XQUERY_JSON = "Saxon-EE XQuery JSON";
	
	/**
	 * MarkLogic XQuery processor.
	 */	
	String MARKLOGIC = "MarkLogic";
	/**
	 * eXist XQuery processor.
	 */
	String EXIST = "eXist";

	/**
	 * IBM DB2 SQL processor.
	 */
	String DB2 = "DB2";
	
	/**
	 * Microsoft SQL Server SQL processor.
	 */
	String SQL_SERVER = "SQLServer";
	
	/**
	 * Oracle SQL processor.
	 */
	String ORACLE = "Oracle";
	
	/**
	 * Postgres SQL processor.
	 */	
	String POSTGRES = "Postgres";
	
	/**
	 * Xsltproc XSLT processor.
	 */
	String XSLTPROC = "Xsltproc";
	
	/**
	 * JDBC connector.
	 */
	String JDBC = "JDBC";
	
	/**
	 * WEBDAV_FTP connector.
	 */
	String WEBDAV_FTP = "WebDAV FTP";
	
	/**
	 * SharePoint connector.
	 */
	String SHAREPOINT = "SharePoint";
	
	/**
	 * SharePoint Online connector.
	 */
	String SHAREPOINT_ONLINE = "SharePoint Online";
	
	/**
	 * DITA-OT publishing.
	 */
	String DITA_OT = "DITA-OT";
	
	/**
	 * ANT publishing.
	 */
	String ANT = "ANT";
	
	String CHEMISTRY = "CHEMISTRY";
	
	/**
	 * Indicates XQuery API for Java (XQJ)
	 */
	public static final String XQJ = "XQuery API for Java(XQJ)";
}
