package ro.dalvetec.util.editorvars;

/**
 * More editor variables.
 */
public interface ExtraEditorVariables {

  /**
   * Placeholder variable for classpath.
   */
  public static final String CLASSPATH_VARIABLE = "${cp}";
  
  /**
	 * Placeholder variable for target path.
	 */
	public static final String TARGET_PATH_VARIABLE = "${tp}";
	
	/**
	 * Placeholder variable for user name.
	 */
	public static final String USER_NAME_VARIABLE = "${user_name}";
	
}
