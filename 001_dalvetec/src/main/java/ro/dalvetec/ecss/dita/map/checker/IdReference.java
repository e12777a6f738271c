package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * Encapsulates an reference to an ID or an ID definition.
 * 
 * The reference has the form:
 * <pre>#topicPart/elementId@location</pre>
 */
public class IdReference {

  /**
   * The topic part.
   */
  private String topicPart;

  /**
   * The id part.
   */
  private String elementId;

  /**
   * The class attribute value.
   */
  private String classValue;

  /**
   * Location where is the reference is found 
   */
  private String location;

  /**
   * The sequence number of the parent element.
   */
  private int parentSequence = -1;

  /**
   * The sequence number of the element.
   */
  private int sequence = -1;

  /**
   * <code>true</code> if the reference is external. 
   */
  private boolean isExternal = false;

  /**
   * <code>true</code> if this reference is inside a local file.
   */
  private boolean isLocal = false;
  
  /**
   * The Infoset scanner.
   */
  private InfosetScanner scanner;
  
  /**
   * The URL associated with the identifier reference.
   */
  private URL url;
  
  /**
   * <code>true</code> if this scope is open.
   */
  private boolean isOpen;
  
  /**
   * <code>true</code> if this is the root of a map.
   */
  private final boolean mapRoot;
  
  /**
   * The raw reference's value.
   */
  private String rawValue;
  
  /**
   * <code>true</code> it the reference has been already
   * processed in a duplicate analysis pass. 
   */
  private boolean processed;

  /**
   * Constructor.
   *
   * @param value The raw reference value.
   * @param mapRoot <code>true</code> if this is the root of a map.
   * 
   * @throws LinkCheckException If the value is not a valid ID reference.
   */
  public IdReference(String value, boolean mapRoot) throws LinkCheckException {
  	
	  // Save the raw value
	  rawValue = value;

	  // Is it a root map?
	  this.mapRoot = mapRoot;

	  if(value != null) {
		  // The value is split at the first '/': "t1/p2" gives topic part "t1" and element id
		  // "p2". Without a '/', the whole value is the element id for a map root and the topic id
		  // otherwise. A null value leaves both parts null.
		  int sharpPos = value.indexOf('/');
		  if(sharpPos == -1) {
			  if(mapRoot) {
				  elementId = value;
			  } else {
				  topicPart = value;
			  }
		  } else {
			  // We have both topic and element parts.
			  if(mapRoot) {
				  // A map root has no topic part, so a value containing '/' is rejected.
				  throw new LinkCheckException(DitaValidationResources.formatMessage("dmv.bad.id.ref", value), "dmv.bad.id.ref");
			  }

			  topicPart = value.substring(0, sharpPos);
			  // A trailing slash such as "t1/" throws. A leading slash such as "/p2" gives topic
			  // part "" and element id "p2".
			  if(sharpPos < value.length() - 1) {
					elementId = value.substring(sharpPos + 1, value.length());
			  } else {
				  throw new LinkCheckException(DitaValidationResources.formatMessage("dmv.bad.id.ref", value), "dmv.bad.id.ref");
			  }
		  }
	  }
  }

  /**
   * Construct with sequence
   *
   * @param topicPart The topic part.
   * @param elementId The element ID.
   * @param sequence The sequence number of the element.
   */
  public IdReference(
      String topicPart, 
      String elementId, 
      String location, 
      String classValue, 
      int parentSequence, 
      int sequence, 
      boolean isExternal, 
      boolean isLocal, 
      boolean mapRoot, 
      boolean isOpen, 
      URL url, 
      InfosetScanner scanner) {
    
    this.elementId = elementId;
    this.classValue = classValue;
    this.mapRoot = mapRoot;
    this.isOpen = isOpen;
    this.url = url;
    this.scanner = scanner;

    // For a map root the topic part is never stored. A null element id takes the topic id instead,
    // so map-level ids always live in elementId.
    if(!mapRoot) {
    	// This is a topic reference.
    	this.topicPart = topicPart;
    } else {
    	// The elementId is represents the first topic ID.
    	if(elementId == null) {
    		this.elementId = topicPart;
    	}
    }

    this.location = location;
    this.parentSequence = parentSequence;
    this.sequence = sequence;
    this.isExternal = isExternal;
    this.isLocal = isLocal;
  }


  /**
   * Compare with another id reference.
   * 
   * @param otherRef The other reference.
   * @param sameFile <code>true</code> if the references are associated,
   *    directly or transitively, with the same file. 
   * @param ignoreOtherTopic <code>true</code> to compare only the element IDs.
   * 
   * @return The comparison result.
   */
  public CompareResult compareWith(IdReference otherRef, boolean sameFile, boolean ignoreOtherTopic) {
	// The result is (matches, conflicts). In the same file with ignoreOtherTopic set, only element
	// ids are compared. Otherwise the element ids must be equal. The other topic part
	// "FIRST_TOPIC_ID" then matches, unless this scope is closed and this is not a map root, in
	// which case it conflicts. Any other differing topic part conflicts. In different files both
	// parts must be equal and a conflict is never reported.
	boolean equals = false;
	boolean reportError = false;
	if(sameFile) {
		if(ignoreOtherTopic) {
			// Both elements IDs must point to the same element.
			equals =  Equaler.verifyEquals(elementId, otherRef.elementId);
		} else {
			// We have elementId both set or both null
			if(Equaler.verifyEquals(elementId, otherRef.elementId)) {
				// elemId are equal, need to check topic IDs
				if("FIRST_TOPIC_ID".equals(otherRef.getTopicPart())) {
					if(!isOpen && !mapRoot) {
						// The topic scope is closed, so this reference is not valid.
						reportError = true;
					} else {					
						// The other reference was specified as 'first-topic-id'
						return new CompareResult(true, false);
					}
				} else {
					// Simple topicPart check
					equals = Equaler.verifyEquals(topicPart, otherRef.topicPart);
					if(!equals) {
						reportError = true;
					}
				}
			}
		}
	} else {
		// We have topic and element IDs both set or both null
		equals = Equaler.verifyEquals(topicPart, otherRef.topicPart)
		   && Equaler.verifyEquals(elementId, otherRef.elementId);
	}

    return new CompareResult(equals, reportError);
  }
  
  /**                    
   * Overwrite the equals method so that objects can be compared.
   * 
   * @param o Other object.
   * 
   * @return <code>true</code> if the objects are both IdReferences 
   * and all relevant fields are equal.
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof IdReference) {
      IdReference ref = (IdReference) o;
      // Only the topic part, element id and location take part. hashCode hashes toString, which is
      // built from the same three fields, so the two stay consistent.
      return (Equaler.verifyEquals(topicPart, ref.topicPart) 
          && Equaler.verifyEquals(elementId, ref.elementId)
          && Equaler.verifyEquals(location, ref.location));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return this.toString().hashCode();
  }

  /**
   * Gets the URL in the form:
   * <pre>#topicPart/elementId@location</pre>
   * 
   * @return The URL.
   */
  @Override
  public String toString() {
	  // For example "#t1/p2@loc". Null parts print as "null".
	  return "#" + topicPart + "/" + elementId + "@" + location; 	  
  }
  
  /**
   * Gets the URL fragment identifier as it would be specified in a DITA document.
   * 
   * @return The URL fragment identifier as it would be specified in a DITA document.
   */
  public String toFragment() {
	  // For example "#t1/p2", or "#t1" when there is no element id.
	  return "#" + topicPart + (elementId != null ? "/" + elementId : "");
  }

  public String getLocation() {
    return this.location;
  }

  public int getParentSequence() {
    return parentSequence;
  }

  public int getSequence() {
    return sequence;
  }

  public boolean isExternal() {
    return isExternal;
  }

  public boolean isLocal() {
    return isLocal;
  }

public String getElementId() {
	return elementId;
}

public String getTopicPart() {
	return topicPart;
}

public InfosetScanner getScanner() {
	return scanner;
}

public URL getUrl() {
	return url;
}

public String getClassValue() {
	return classValue;
}

public String getRawValue() {
	return rawValue;
}

/**
 * Creates a copy of this id reference.
 * 
 * @return The cloned id reference.
 */
@Override
public IdReference clone() {
	// The copy keeps the processed flag but not rawValue, which stays null.
	IdReference newRef = 
		new IdReference(topicPart, elementId, location, classValue, parentSequence, sequence,
		            isExternal, isLocal, mapRoot, isOpen, url, scanner);
	newRef.setProcessed(processed);
	
	return newRef;
}

public boolean isMapRoot() {
	return mapRoot;
}

/**
 * @param isProcessed <code>true</code> if the reference has been processed.
 */
public void setProcessed(boolean isProcessed) {
	this.processed = isProcessed;
}

public boolean isProcessed() {
	return processed;
}

/**
 * Both flags can be false when the element ids differ.
 */
public static final  class CompareResult {
	public final boolean matches;
	public final boolean conflicts;
	
	private CompareResult(boolean matches, boolean conflicts) {
		this.matches = matches;
		this.conflicts = conflicts;
	}
}
}
