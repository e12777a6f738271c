package ro.dalvetec.basic.xml.encoding;

import java.util.Hashtable;

import org.apache.xerces.util.EncodingMap;

/**
 * Additional encoding map implementation.
 * This one intends to extend the Xerces one.
 * 
 */
class AdditionalEncodingMap extends EncodingMap
{
    //
    // Data
    //

    /** IANA to Java encoding name mapping. */
    final static Hashtable fIANA2JavaMap = new Hashtable();
    
    /** Java to IANA encoding name mapping. */
    final static Hashtable fJava2IANAMap = new Hashtable();
    
    //
    // Static initializer
    //
    
    static {
        // The Xerces tables are copied first so the put calls below add to or override their
        // entries. These static tables and lookups hide the EncodingMap ones, so callers must go
        // through AdditionalEncodingMap to see the additions.
        fIANA2JavaMap.putAll(EncodingMap.fIANA2JavaMap);
        fJava2IANAMap.putAll(EncodingMap.fJava2IANAMap);
        
        fIANA2JavaMap.put("UTF-16BE", "UnicodeBigUnmarked");
        fIANA2JavaMap.put("UTF-16LE", "UnicodeLittleUnmarked");
        fIANA2JavaMap.put("ISO-10646-UCS-4", "UTF-32");
        fIANA2JavaMap.put("ISO-10646-UCS-4 LE", "UTF-32LE");

        // Several Java names map to one IANA name, so the IANA name alone does not tell which of
        // them was used.
        fJava2IANAMap.put("UnicodeLittle", "UTF-16");
        fJava2IANAMap.put("UnicodeBig", "UTF-16");
        fJava2IANAMap.put("UnicodeLittleUnmarked", "UTF-16LE");
        fJava2IANAMap.put("UnicodeBigUnmarked", "UTF-16BE");

    } // <clinit>()
    
    //
    // Public methods
    //
	public static Hashtable getFJava2IANAMap()
	{
		// Returns the shared live table, so any change a caller makes affects every later lookup.
		return fJava2IANAMap;
	}    
    
    /**
     * Returns the Java encoding name for the specified IANA
     * encoding name. This method will return <code>null</code>
     * if there is no known Java encoding name for the specified
     * IANA encoding name but it will <em>not</em> validate the
     * accuracy of the specified IANA encoding name.
     * 
     * @param ianaEncoding The IANA encoding name.
     * 
     * @return Returns the corresponding Java encoding name or
     * <code>null</code> if no mapping is found.
     */
    public static String getIANA2JavaMapping (String ianaEncoding)
    {
        // Null is returned both for an unknown name and for a null argument, since Hashtable.get
        // rejects null with a NullPointerException.
        return (String)fIANA2JavaMap.get(ianaEncoding);
    } // getIANA2JavaMapping(String)

    /**
     * Returns the IANA encoding name for the specified Java
     * encoding name. This method will return <code>null</code>
     * if there is no known IANA encoding name for the specified
     * Java encoding name but it will <em>not</em> validate the
     * accuracy of the specified Java encoding name.
     * 
     * @param javaEncoding The Java encoding name.
     * 
     * @return Returns the corresponding IANA encoding name or
     * <code>null</code> if no mapping is found.
     */
    public static String getJava2IANAMapping(String javaEncoding) 
    {
        return (String)fJava2IANAMap.get(javaEncoding);
    } // getJava2IANAMapping(String):String

} // class AdditionalEncodingMap
