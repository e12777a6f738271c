/*
 * Holds three strings describing an external DTD (system ID, base location and detected doctype),
 * each set once in the constructor. The info can be flattened into one marker-joined string and
 * rebuilt from it. Equality and hashing both go through that flattened string, so two infos match
 * exactly when their serialized forms match.
 */
package ro.dalvetec.basic.xml.schema;

import ro.dalvetec.basic.util.Equaler;

public class ExternalDTDInfo implements Cloneable {

	private final String dtdSystemID;
	
	private final String detectedDoctype;
	
	private final String baseLocation;
	
	private static final String EXTERNAL_DTD_SEPARATOR = "EXTERNAL_DTD_INFO_SEPARATOR"; 
	
	/**
	 * Create a new info
	 * @param dtdSystemID
	 * @param detectedDoctype
	 * @param baseLocation
	 */
	public ExternalDTDInfo(String dtdSystemID, String detectedDoctype, String baseLocation){
		this.dtdSystemID = dtdSystemID;
		this.detectedDoctype = detectedDoctype;
		this.baseLocation = baseLocation;
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof ExternalDTDInfo){
			ExternalDTDInfo edi = (ExternalDTDInfo)obj;
			return Equaler.verifyEquals(this.toSerializedRepresentationWithMarkers(), 
					edi.toSerializedRepresentationWithMarkers()); 
		}
		return false;
	}
	
	public int hashCode() {
		return this.toSerializedRepresentationWithMarkers().hashCode();
	}
	
	/**
	 * @return the baseLocation
	 */
	public String getBaseLocation() {
		return baseLocation;
	}
	
	/**
	 * @return the detectedDoctype
	 */
	public String getDetectedDoctype() {
		return detectedDoctype;
	}
	
	/**
	 * @return the dtdSystemID
	 */
	public String getDtdSystemID() {
		return dtdSystemID;
	}
	
	public String toSerializedRepresentationWithMarkers(){
		// The fields are joined as system ID, base location, doctype, which differs from the
		// constructor's argument order; a null field is written as the text "null".
		return dtdSystemID + EXTERNAL_DTD_SEPARATOR + baseLocation + EXTERNAL_DTD_SEPARATOR + detectedDoctype;
	}
	
	public static ExternalDTDInfo fromSerializedRepresentationWithMarkers(String serialization){
		ExternalDTDInfo info = null;
		if(serialization != null){
			// The marker is used as a regex, and split drops trailing empty pieces, so an empty
			// doctype leaves only two parts, which the length checks below cover. For example,
			// "a.dtd"+marker+"null"+marker+"html" gives base location null and doctype "html".
			String[] split = serialization.split(EXTERNAL_DTD_SEPARATOR);
			String dtdSysID = !"null".equals(split[0]) ? split[0] : null;
			String baseLocation = null;
			String detectedDoctype = null;;
			if(split.length > 1){
				baseLocation = !"null".equals(split[1]) ? split[1] : null;
			}
			if(split.length > 2){
				detectedDoctype = !"null".equals(split[2]) ? split[2] : null;
			}
			info = new ExternalDTDInfo(dtdSysID, detectedDoctype, baseLocation);
		}
		
		return info;
	}
	
    @Override
	   public String toString() {
    	return toSerializedRepresentationWithMarkers();
    }
}
