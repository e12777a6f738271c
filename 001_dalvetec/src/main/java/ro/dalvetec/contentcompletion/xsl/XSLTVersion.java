package ro.dalvetec.contentcompletion.xsl;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * XSLT version enumeration.
 * 
 * <p><b>WARNING: This class is public API.</b></p>
 */
@API(
    type={APIType.NOT_EXTENDABLE}, 
    src={SourceType.PUBLIC})
public enum XSLTVersion {
	
	/**
	 * XSLT version 1.
	 */
	XSLT_VERSION_1_0(1),
	/**
	 * XSLT version 2.
	 */
	XSLT_VERSION_2_0(2),
	/**
	 * XSLT version 3.
	 */
	XSLT_VERSION_3_0(3),
	/**
	 * XSLT version 4.
	 */
	XSLT_VERSION_4_0(4);
	
	/**
	 * Id identifying version.
	 */
	private int versionId;
	
	/**
	 * Constructor.
	 * 
	 * @param versionId Id identifying version.
	 */
	private XSLTVersion(int versionId) {
		// The id equals the major version number, for example XSLT_VERSION_2_0 has id 2;
		// getXSLTVersionForId depends on that pairing.
		this.versionId = versionId;
	}

	/**
	 * Get the id identifying the version.
	 * 
	 * @return Id identifying a version as an integer.
	 */
	public int getId() {
		return versionId;
	}

	/**
	 * Return the xsltVersion id value.
	 * 
	 * @param xsltVersionId the xsltVersion param from the stylesheet file. 
	 * @return the corresponding enum value.
	 */
	
	public static XSLTVersion getXSLTVersionForId(int xsltVersionId){
		XSLTVersion version = null;
		// Any id other than 1, 2 or 4, including 3, 0 and negative values, maps to XSLT 3.0, so
		// this method never returns null.
		switch (xsltVersionId) {
		case 1:
			version = XSLTVersion.XSLT_VERSION_1_0;
			break;
		case 2:
			version = XSLTVersion.XSLT_VERSION_2_0;
			break;
		case 4:
			version = XSLTVersion.XSLT_VERSION_4_0;
			break;
		default:
			version = XSLTVersion.XSLT_VERSION_3_0;
			break;
		}
		return version;
	}

}
