package ro.dalvetec.exml.xmlrefactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Container of data related with operations.
 * @see #listValues(String)
 */
public interface RefactoringScope {

  /**
   * Returns the scope of the refactoring operation.
   * @return The scope of the refactoring scope.
   */
  public ScopeType getScopeType();

  /**
   * Returns the list of values to select from.
   * 
   * @param data The named of the key for which we list the values.
   * @return The list of values to select from.
   */
  List<String> listValues(String data);

  /**
   * Returns the name of the dinamically added key that points to the actual value.
   * @param value The value for which are to be returned the keys.
   * @return The name of the dinamically added key that points to the actual value.
   */
  String getKey(String value);
  
  /**
   * NONE reports scope OTHER, while EmptyRefactoringScope reports a null scope type. Both have no
   * values and no key.
   */
  public static final RefactoringScope NONE = new RefactoringScope () {
    
    @Override
    public ScopeType getScopeType() {
      return ScopeType.OTHER;
    }
    
    @Override
    public List<String> listValues(String data) {
      return null;
    }
    
    @Override
    public String getKey(String value) {
      return null;
    }
    
    @Override
    public void populate(Map<String, List<DocumentResource>> destination) {
      //nothing to do
    }
  };
  
  static final RefactoringScope DITA_MAPS = new RefactoringScope() {
    
    @Override
    public ScopeType getScopeType() {
      return ScopeType.DITA_MAPS_MANAGER;
    }
    
    @Override
    public List<String> listValues(String keyName) {
      // A new empty list is returned on each call, never null, so callers may modify it freely.
      return new ArrayList<String>();
    }
    
    @Override
    public String getKey(String value) {
      return null;
    }
    
    @Override
    public void populate(Map<String, List<DocumentResource>> destination) {
    }
  };

  /**
   * Populates the scope data.
   * @param destination The destination to populate.
   */
  void populate(Map<String, List<DocumentResource>> destination);
  
  /**
   * Disabled unless overridden. NONE, DITA_MAPS and EmptyRefactoringScope all keep this false.
   */
  default boolean isEnabled() {
    return false;
  }
}
