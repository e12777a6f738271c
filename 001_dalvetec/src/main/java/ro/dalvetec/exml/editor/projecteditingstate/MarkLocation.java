package ro.dalvetec.exml.editor.projecteditingstate;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.ui.marks.text.debugger.BreakpointAnchor;

/**
 * The structure that encapsulates the information about a mark 
 * (bookmark, breakpoint).
 */
@SkipObfuscate(
	fields = SkipLevel.PRIVATE,
	methods = SkipLevel.PRIVATE,
	classes = SkipLevel.PRIVATE
)
public class MarkLocation implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MarkLocation.class.getName());
  
	/**
	 * Stores the system ID of the offending file.
	 */
	URL systemID;
	
	/**
	 * Stores the location of the mark.
	 */
  Anchor anchor;

	/**
   * Default constructor.
   */
  public MarkLocation() {
  }

	/**
	 * Construct a mark location from the given system ID and on the given position.
	 * 
   * @param systemID The systemID.
	 * @param anchor The mark location representation.
	 */
	public MarkLocation(URL systemID, Anchor anchor) {
		this.systemID = systemID;
		this.anchor = anchor;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException {
		// An anchor is always required.
		if (anchor == null) {
			throw new InvalidPersistentObjException("Missing anchor in the mark location.");
		}
		// Only a breakpoint anchor may come without a system ID; every other mark needs the file
		// it belongs to.
		if (systemID == null && !(anchor instanceof BreakpointAnchor)) {
			throw new InvalidPersistentObjException("Missing system ID in the mark location.");
		}
	}

	/**
	 * @return Returns the anchor representing the mark position.
	 */
	public Anchor getAnchor() {
		return anchor;
	}

	/**
	 * @return Returns the systemID.
	 */
	public URL getSystemID() {
		return systemID;
	}

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames() {
    // All fields are persisted
    return null;
  }

  
  /**
   * The anchor is cloned, so the copy's position can change independently; the system ID URL is
   * shared. If cloning fails, the error is logged and null is returned.
   */
  @Override
  public Object clone() {
  	MarkLocation result = null;
    try {
      result = (MarkLocation) super.clone();
      if (anchor != null) {
      	result.anchor = (Anchor) anchor.clone();
      }
    } catch (CloneNotSupportedException e) {
    	logger.error(e.getMessage(), e);
    }
    return result;
  }
	
}
