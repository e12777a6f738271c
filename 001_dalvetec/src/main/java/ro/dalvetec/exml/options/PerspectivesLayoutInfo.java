package ro.dalvetec.exml.options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Store perspectives layout info.
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class PerspectivesLayoutInfo implements PersistentObject {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(PerspectivesLayoutInfo.class.getName());

	/**
	 * Mark if the fixed layout option is on.
	 */
	public boolean useFixedLayout;

	/**
	 * Mark if it s a predefined layout.
	 */
	public boolean predefinedLayout;

	/**
	 * The predefined layout name if valid.
	 */
	public String predefinedLayoutName;

	/**
	 * The path of the specified layout file.
	 */
	public String specifiedLayoutPath;

	/**
	 * Default constructor.
	 */
	public PerspectivesLayoutInfo() {
		// By default the fixed layout is off and a predefined layout is selected, with an empty
		// name and path.
		this(false, true, "", "");
	}

	/**
	 * Constructor.
	 * 
	 * @param useFixedLayout
	 *            - true if perspectives layout is fixed.
	 * @param predefinedLayout
	 *            true if perspectives layout is a predefined one.
	 * @param predefinedLayoutName
	 *            - the predefined layout name if <b>predefinedLayout</b> is set.
	 * @param specifiedLayoutPath
	 *            - the user specified layout path if <b>predefinedLayout</b> isn't set.
	 */
	public PerspectivesLayoutInfo(boolean useFixedLayout, boolean predefinedLayout, String predefinedLayoutName, String specifiedLayoutPath) {
		this.useFixedLayout = useFixedLayout;
		this.predefinedLayout = predefinedLayout;
		this.predefinedLayoutName = predefinedLayoutName;
		this.specifiedLayoutPath = specifiedLayoutPath;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException {
		// checkValid repairs the layout instead of throwing. When the source the layout would come
		// from is null or empty, fixed layout is turned off; that source is the name for a
		// predefined layout and the path otherwise. For example, predefinedLayout true with name
		// "" gives useFixedLayout false, and the unused path is never checked.
		if (predefinedLayout) {
			if (predefinedLayoutName == null || predefinedLayoutName.length() == 0) {
				useFixedLayout = false;
			}
		} else {
			if (specifiedLayoutPath == null || specifiedLayoutPath.length() == 0) {
				useFixedLayout = false;
			}
		}
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	public String[] getNotPersistentFieldNames() {
      return null;
	}
  
	/**
	 * @see ro.dalvetec.options.PersistentObject#clone()
	 */
	public Object clone() {
		Object currentClone = null;
		try {
			// A shallow copy is enough because the fields are booleans and Strings.
			currentClone = super.clone();
		} catch (CloneNotSupportedException cse) {
			logger.error(cse.getMessage(), cse);
		}
		return currentClone;
	}

}
