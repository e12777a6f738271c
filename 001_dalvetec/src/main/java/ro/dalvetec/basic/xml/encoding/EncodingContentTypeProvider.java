package ro.dalvetec.basic.xml.encoding;

/**
 * This interface will allow XML parsing modules to append 
 * content type after encoding declaration. This will be done 
 * by the encoding detector module while parsing the header.
 */
public interface EncodingContentTypeProvider
{
	/**
	 * This method will return (if possible) the content type for a given file.
	 *   <ul>
	 *   <li>&lt;?xml-stylesheet href="..." type="text/xsl"?&gt;
	 *   <li>&lt;meta http-equiv="Content-Type" content="text/html; charset=iso-8859-1"&gt;
	 *   <li>&lt;xsl:output method="text" mediatype="text/xml" encoding="iso-8859-1"&gt;
	 *   <li>&lt;wsdl:binding .... type="http://schemas.xmlsoap.org/wsdl/soap/" .../&gt;
	 *   </ul>
	 * NOTE: Be careful not to disturb the encoding detection mechanism as this
	 * method will be called during encoding detection.<br/>
	 * 
	 * @param systemID a unique identifier (filePath, URL, etc.) that can help in 
	 * finding out the content type
	 * @return The corresponding mime type of the resource or <code>null</code>,
	 * if the content type is unknown or the operation is unsupported.
	 */
	public String getContentTypeForSystemID(String systemID);
}
