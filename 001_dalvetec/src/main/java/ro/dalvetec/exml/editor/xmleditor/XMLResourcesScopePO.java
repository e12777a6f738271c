package ro.dalvetec.exml.editor.xmleditor;

import java.util.Arrays;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The resources an XPath search, a refactoring or the quick fixes run over: a scope (current file,
 * project, working sets...), the working sets chosen, a file name filter, and whether only XML
 * files and the content of archives are taken.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XMLResourcesScopePO implements PersistentObject {

  /**
   * The current file, XML files only.
   */
  public static final XMLResourcesScopePO CURRENT_FILE_SCOPE =
      new XMLResourcesScopePO(ResourceScope.CURRENT_FILE.getCode(), null, true, false, "");

  /**
   * The whole project, XML files only.
   */
  public static final XMLResourcesScopePO PROJECT_SCOPE =
      new XMLResourcesScopePO(ResourceScope.PROJECT.getCode(), null, true, false, "");

  /**
   * The code of the scope, one of {@link ResourceScope#getCode()}.
   */
  private int scope;

  /**
   * The names of the working sets chosen, may be <code>null</code>.
   */
  private String[] selectedWorkingSets;

  /**
   * <code>true</code> to take only XML files.
   */
  private boolean onlyXMLFiles;

  /**
   * <code>true</code> to look inside archives.
   */
  private boolean includeArchiveFiles;

  /**
   * The file name filter (patterns separated by commas), may be empty.
   */
  private String filterPattern;

  /**
   * Constructor for persistence: the current file, XML files only.
   */
  public XMLResourcesScopePO() {
    this(ResourceScope.CURRENT_FILE.getCode(), null, true, false, "");
  }

  /**
   * Constructor.
   *
   * @param scope The code of the scope, one of {@link ResourceScope#getCode()}.
   * @param selectedWorkingSets The names of the working sets chosen, may be <code>null</code>.
   * @param onlyXMLFiles <code>true</code> to take only XML files.
   * @param includeArchiveFiles <code>true</code> to look inside archives.
   * @param filterPattern The file name filter, may be <code>null</code> or empty.
   */
  public XMLResourcesScopePO(int scope, String[] selectedWorkingSets, boolean onlyXMLFiles,
      boolean includeArchiveFiles, String filterPattern) {
    this.scope = scope;
    this.selectedWorkingSets = selectedWorkingSets == null ? null : selectedWorkingSets.clone();
    this.onlyXMLFiles = onlyXMLFiles;
    this.includeArchiveFiles = includeArchiveFiles;
    this.filterPattern = filterPattern;
  }

  /**
   * @return The code of the scope.
   */
  public int getScope() {
    return scope;
  }

  /**
   * @return The scope, {@link ResourceScope#CURRENT_FILE} for an unknown code.
   */
  public ResourceScope getScopeEnum() {
    ResourceScope result = ResourceScope.fromCode(scope);
    return result == null ? ResourceScope.CURRENT_FILE : result;
  }

  /**
   * @return The file name filter, may be <code>null</code> or empty.
   */
  public String getFilterPattern() {
    return filterPattern;
  }

  /**
   * @return A copy of the names of the working sets chosen, may be <code>null</code>.
   */
  public String[] getSelectedWorkingSets() {
    return selectedWorkingSets == null ? null : selectedWorkingSets.clone();
  }

  /**
   * @return <code>true</code> to look inside archives.
   */
  public boolean isIncludeArchiveFiles() {
    return includeArchiveFiles;
  }

  /**
   * @return <code>true</code> to take only XML files.
   */
  public boolean isOnlyXMLFiles() {
    return onlyXMLFiles;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (ResourceScope.fromCode(scope) == null) {
      throw new InvalidPersistentObjException("Unknown resources scope: " + scope);
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[0];
  }

  @Override
  public XMLResourcesScopePO clone() {
    try {
      XMLResourcesScopePO clone = (XMLResourcesScopePO) super.clone();
      clone.selectedWorkingSets = selectedWorkingSets == null ? null : selectedWorkingSets.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof XMLResourcesScopePO)) {
      return false;
    }
    XMLResourcesScopePO other = (XMLResourcesScopePO) obj;
    return scope == other.scope && onlyXMLFiles == other.onlyXMLFiles
        && includeArchiveFiles == other.includeArchiveFiles
        && Equaler.verifyEquals(filterPattern, other.filterPattern)
        && Arrays.equals(selectedWorkingSets, other.selectedWorkingSets);
  }

  @Override
  public int hashCode() {
    return scope * 31 + (filterPattern == null ? 0 : filterPattern.hashCode());
  }

  @Override
  public String toString() {
    return getScopeEnum() + (filterPattern == null || filterPattern.isEmpty() ? "" : " [" + filterPattern + "]");
  }
}
