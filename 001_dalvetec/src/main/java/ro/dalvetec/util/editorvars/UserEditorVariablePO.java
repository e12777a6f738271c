package ro.dalvetec.util.editorvars;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * User defined editor variable.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE,
               methods=SkipLevel.PRIVATE, 
               fields=SkipLevel.PRIVATE)
public class UserEditorVariablePO implements PersistentObject {
	/**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(UserEditorVariablePO.class.getName());
    
    /**
	 * The name of the variable.
	 */
	private String name;
	
	/**
	 * The value of the variable.
	 */
	private String value;
	
	/**
	 * Short description of the variable. 
	 */
	private String shortDescription;

	/**
	 * Default constructor
	 */
	public UserEditorVariablePO() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param name The name of the variable.
	 * @param value The value of the variable.
	 * @param description Short description of the variable.
     */
	public UserEditorVariablePO(String name, String value, String description) {
		this.name = name;
		this.value = value;
		this.shortDescription = description;
	}
	
	/**
	 * @return the name
	 */
	public String getVarName() {
		return name;
	}
	
	/**
	 * @return the value
	 */
	public String getVarValue() {
		return value;
	}
	
	/**
	 * @return the short description assigned to the variable. 
	 */
	public String getVarShortDescription(){
		return shortDescription;
	}
	
	/**
	 * @see PersistentObject#checkValid()
	 */
	@Override
	public void checkValid() throws InvalidPersistentObjException {
		// Name and value must both be non-empty. The description may be null.
		if (name == null || name.length() == 0 || value == null || value.length() == 0) {
			throw new InvalidPersistentObjException("Empty name or value for editor variable");
		}

		// This validation also changes the name: a bare "x" becomes "${x}". A name already
		// starting with "${" is kept as is, even without a closing brace. Running it again changes
		// nothing.
		if (!name.startsWith(EditorVariablesConstants.EDITOR_VARIABLES_PREFIX)) {
			name = EditorVariablesConstants.EDITOR_VARIABLES_PREFIX + name +
					EditorVariablesConstants.EDITOR_VARIABLES_SUFIX; 
		}
	}

	/**
	 * @see PersistentObject#getNotPersistentFieldNames()
	 */
	@Override
	public String[] getNotPersistentFieldNames() {
		return null;
	}

	/**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    // All fields are Strings, so the shallow copy only shares immutable values.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return null;
  }
}
