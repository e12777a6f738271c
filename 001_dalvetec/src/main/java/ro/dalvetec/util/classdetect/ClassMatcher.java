package ro.dalvetec.util.classdetect;

/**
 * Contract for a class matcher
 */
public interface ClassMatcher {
	/**
	 * Call me when you have both classes.
	 */
	boolean matches(Class superType, Class candidateType);
}
