package ro.dalvetec.basic.xml.encoding;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * Implementation of an JAVA platform encoding find using the {@link java.io.InputStreamReader} 
 * {@link InputStreamReader#getEncoding() getEncoding} method and than translating 
 * the found encoding to JAVA notation.
 */
public class JavaPlatformEncodingProvider
{
	/**
	 * Get Java platform default encoding..
     * This method computes the Java platform default encoding
     * and than return it's notation in JAVA.
     * The default platform encoding depends to the OS LC_*.
     * 
     * @return The java platform encoding.
	 */
    public static String getJavaPlatformEncoding()
    {
    	// With no charset given, InputStreamReader uses the JVM default. The one-byte array only
    	// supplies a stream; nothing is read from it.
    	InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(new byte[] {'a'}));
		// getEncoding returns default Java mapped encoding for the current platform. 
		String javaPlatformEncoding = inputStreamReader.getEncoding(); 
		
		//Encoding found if already JAVA notation. But there is doubt. (ex: ShiftJIS, Shift_JIS) 
		String javaCheckPlatformEncoding = 
		  AdditionalEncodingMap.getIANA2JavaMapping(javaPlatformEncoding); 
		
	    // The reported name is looked up as an IANA name. If no mapping exists it is returned
	    // unchanged.
	    if (javaCheckPlatformEncoding != null) {
			// JAVA encoding found. 
			javaPlatformEncoding = javaCheckPlatformEncoding;
		} 
		return javaPlatformEncoding;
    }
}
