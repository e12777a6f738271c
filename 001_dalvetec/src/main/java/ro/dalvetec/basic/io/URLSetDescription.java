package ro.dalvetec.basic.io;

import java.net.URL;
import java.util.Arrays;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLTimestampUtil;

/**
 * Describe a set of URLs.
 */
public class URLSetDescription {

	/**
	 * A set of URLs.
	 */
	public URL[] locations;
	
	/**
	 * Timestamps for the loactions
	 */
	public Long[] locationTimeStamps;
	
	/**
	 * Set to true if the time taken to check the timestamp of the files was too long to be sure all is OK.
	 * E.g., a 200 MB file located on Linux disconnected remote share being copied when opening the document
	 * for editing Oxygen. 
	 */
	private boolean longTimestampDetectionTime = false;
	
	/**
	 * Constructor.
	 * 
	 * @param locations A list of URL.
	 */
	public URLSetDescription(URL[] locations) {
		this.locations = locations;
		// With null locations no timestamps are taken and the slow-detection flag stays false.
		if (locations != null) {
            long before = System.currentTimeMillis();
		    locationTimeStamps = new Long[locations.length]; 
		    for (int i = 0; i < locations.length; i++) {
		    	locationTimeStamps[i] = URLTimestampUtil.getTimeStamp(locations[i]);
		    }
            long after = System.currentTimeMillis();
            // Total time for all timestamp lookups above 200 ms marks the result as unreliable.
            longTimestampDetectionTime = (after - before) > 200;
		}
	}

	/**
	 * Convert the list of URLs to a String.
	 * 
	 * @return The string representation as comma separated.
	 */
	public String toString() {
		return "URLs:" + (locations != null ? Arrays.asList(locations) : null);
	}

	/**
	 * Checks if there are the same URLs and timestamps in this URLSetDescription as in
	 * the provided URLSetDescription.
	 * 
	 * @param obj Another URLSetDescription.
	 * 
	 * @return true if the URL set is the same.
	 */
	public boolean equals(Object obj) {
		// Equal only when both the URL arrays and their recorded timestamps match, so a modified
		// file makes descriptions unequal.
		boolean changesTookPlace = false;
		if (obj instanceof URLSetDescription) {
			URLSetDescription newDescription = (URLSetDescription) obj;
			if (!Equaler.verifyArrayEquals(locations, newDescription.locations)) {
				changesTookPlace = true;
			} else {
				if (!Equaler.verifyArrayEquals(locationTimeStamps, newDescription.locationTimeStamps)) {
					changesTookPlace = true;
				}
			}
		} else {
			changesTookPlace = true;
		}
		return !changesTookPlace;
	}

	/**
	 * Provide hash code using hashcode of the string obtained by concatenating all of the 
	 * elements of the location array value. 
	 * 
	 * @return hash code using hashcode of the string obtained by concatenating all of the 
	 * elements of the location array value. */
	public int hashCode() {
		StringBuffer buf = new StringBuffer();
		if (locations != null) {
			for (int i = 0; i < locations.length; i++) {
				// Includes timestamps so it stays consistent with equals, which compares them too.
				buf.append(locations[i]).append(locationTimeStamps[i]).append(",");
			}
		}
		return buf.toString().hashCode();
	}
	
	/**
	 * Set to true if the time taken to check the timestamp of the files was too long to be sure all is OK.
     * E.g., a 200 MB file located on Linux disconnected remote share being copied when opening the document
     * for editing Oxygen.
     * @return <code>true</code> if time too long.
     */
    public boolean isLongTimestampDetectionTime() {
      return longTimestampDetectionTime;
    }
	
    /**
     * Test if the locations from this object have been changed by side.
     * 
     * @return <code>true</code> if locations have been changed. 
     */
    public boolean hasBeenChanged() {
      boolean hasChanged = false;
      // Assumes locations is not null; compares each stored timestamp with a fresh lookup and
      // stops at the first difference.
      for (int i = 0, length = locations.length; i < length; i++) {
        if (!locationTimeStamps[i].equals(URLTimestampUtil.getTimeStamp(locations[i]))) {
          hasChanged = true;
          break;
        }
      }
      return hasChanged;
    }
}
