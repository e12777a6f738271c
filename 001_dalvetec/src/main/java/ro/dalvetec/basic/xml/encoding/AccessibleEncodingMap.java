package ro.dalvetec.basic.xml.encoding;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class will handle the special case of the encoding mapping.
 * This special case will be handled through the suppressed access to the 
 * XERXES encoding mapping.
 * This class will be used to retrieve the supported encodings in java
 * and the encoding detector. 
 */
public class AccessibleEncodingMap
{
  private static final String[] java142BasicEncodingSet = {"US-ASCII", "windows-1250", "windows-1251", "windows-1252", "windows-1253", "windows-1254", "windows-1257"};
  private static final String[] java142ExtendedEncodingSet = 
    {
    "windows-1255", "windows-1256", "windows-1258",
    "ISO-8859-3", "ISO-8859-6", "ISO-8859-8",
    "windows-31j", "EUC-JP", "x-EUC-JP-LINUX", "Shift_JIS", "ISO-2022-JP",
    "x-mswin-936", "GB18030", "x-EUC-CN", "GBK",
    "ISCII91", "x-windows-949", "EUC-KR", "ISO-2022-KR",
    "x-windows-950", "x-MS950-HKSCS", "x-EUC-TW", "Big5", "Big5-HKSCS",
    "TIS-620", "MacRoman"};
	
	/**
	 * Returns all supported JAVA encodings
	 * This method will return in a String array all the encodings
	 * supported. The list will resume all supported 
	 * encodings from additional map and all others covered 
	 * into the 1.4.2. JAVA encoding set. It will be checked also if the 
	 * current platform encoding is supported.
	 * 
	 * This method will return a lucrative list and will handle the
	 * problem of the 1.4.2 JAVA encoding set that does not fully 
	 * contain also Windows-12XX encodings on some platforms.
	 * 
	 * @return All supported JAVA encodings.
	 */
	public static String[] getSupportedJavaEncodings(){
		// The Java names taken here are the keys of the Java-to-IANA table.
		Hashtable map = AdditionalEncodingMap.getFJava2IANAMap();
   		
   		// Get values and avoid duplicates
   		Set keySet = map.keySet();
   		// The TreeSet both drops duplicates and sorts names in case-sensitive String order, so
   		// uppercase names such as "US-ASCII" come before "windows-1250".
   		TreeSet encodings = new TreeSet();
   		encodings.addAll(keySet);
   		
   		// 1.4.2 Basic encoding set
   		for (int i = 0; i < java142BasicEncodingSet.length; i++) {
   			encodings.add(java142BasicEncodingSet[i]);
   		}
   		
   		// 1.4.2 Extended encoding set
   		for (int i = 0; i < java142ExtendedEncodingSet.length; i++) {
   		   encodings.add(java142ExtendedEncodingSet[i]);
   		}
   		
   		// The platform encoding is always included, even when it is in none of the tables or lists
   		// above.
   		encodings.add(new EncodingDetectorImpl().getJavaPlatformEncoding());
   		
   		return (String[])encodings.toArray(new String[0]);
	}
	
	
	/**
	 * Returns all IANA encodings
	 * @return The supported IANA encoding set
	 */
	public static String[] getSupportedIANAEncodings(){
   		// Only Java names with an IANA mapping contribute. The list is not deduplicated, so
   		// "UnicodeLittle" and "UnicodeBig" each add "UTF-16".
   		ArrayList toReturn = new ArrayList();
   		String[] javaEncodings= getSupportedJavaEncodings();
   		
   		for (int i = 0; i < javaEncodings.length; i++) {
   			String ianaEncoding =  AdditionalEncodingMap.getJava2IANAMapping(javaEncodings[i]);
   			if (ianaEncoding != null)
   				toReturn.add(ianaEncoding);
   		}
   		
   		return (String[])toReturn.toArray(new String[0]);   		
	}
}
