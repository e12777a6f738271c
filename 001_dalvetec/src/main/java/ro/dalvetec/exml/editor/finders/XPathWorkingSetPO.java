/*
 * Holds a named working set of type XPath as a list of WorkingSetEntryPO values kept in the order
 * of WorkingSetExpander.EntryTypeComparator. Both list-taking constructors and addEntries sort
 * after inserting, so entries reach getEntries, and the expansion done by
 * WorkingSetPO.getExpandedEntries, in that order. addEntries skips entries already present by
 * equals. checkValid requires a name and a list before the object is accepted as persistent, and
 * equals and hashCode both work on the name together with the entry list.
 */
package ro.dalvetec.exml.editor.finders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.SerializableList;

/**
 * Persistent object with the info about a working set of type XPath.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XPathWorkingSetPO implements WorkingSetPO {
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(XPathWorkingSetPO.class.getName());

  /**
   * Working set entries.
   */
  private SerializableList<WorkingSetEntryPO> workingSetEntries = new SerializableList<WorkingSetEntryPO>();
    
  /**
   * Working set name.
   */
  private String wSetName;

  /**
   * Default constructor.
   */
  public XPathWorkingSetPO() {}
  
  /**
   * Constructor with empty list of entries.
   * 
   * @param wSetName The name of the working set.
   */
  public XPathWorkingSetPO(String wSetName) {
    // The cast picks the List constructor; a bare null would match both it and the varargs
    // constructor, which does not compile.
    this(wSetName, (List<WorkingSetEntryPO>) null);
  }  
  
  /**
   * Constructor.
   * 
   * @param wSetName The name of the working set.
   * @param workingSetEntries - the list of entries.
   */
  public XPathWorkingSetPO(String wSetName, List<WorkingSetEntryPO> workingSetEntries) {
    this.wSetName = wSetName;
    // A fresh list is always created, so the caller's list is copied into it and later changes to
    // the caller's list do not reach this set.
    this.workingSetEntries = new SerializableList<WorkingSetEntryPO>();
    if (workingSetEntries != null) {
      this.workingSetEntries.addAll(workingSetEntries);
      // Sorting here sets the order that addEntries then keeps by sorting again after each call.
      Collections.sort(this.workingSetEntries, new WorkingSetExpander.EntryTypeComparator());
    }
  }
  
  /**
   * Constructor with variable number of entries.
   * 
   * @param wSetName The name of the working set.
   * @param entries  - the list of entries.
   */
  public XPathWorkingSetPO(String wSetName, WorkingSetEntryPO... entries) {
    this.wSetName = wSetName;
    this.workingSetEntries = new SerializableList<WorkingSetEntryPO>();
    // A null array leaves the list empty; the elements are added as given, including duplicates,
    // and are then sorted.
    if (entries != null) {
      for (int i = 0; i < entries.length; i++) {
        this.workingSetEntries.add(entries[i]);
      }
      Collections.sort(this.workingSetEntries, new WorkingSetExpander.EntryTypeComparator());
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // The default constructor leaves the name null, so such an object fails here until setName is
    // called; an empty name passes.
    if (wSetName == null) {
      throw new InvalidPersistentObjException("Working set must have a valid, non-null name");
    }
    
    // An empty entry list is valid; only a missing list is rejected.
    if (workingSetEntries == null) {
      throw new InvalidPersistentObjException("Working set " + wSetName + " must have a valid list of entries");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // Returns null rather than an array of field names, so no field is listed here as
    // non-persistent.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.finders.WorkingSetPO#getEntries()
   */
  @Override
  public List<WorkingSetEntryPO> getEntries() {
    // Returns the internal list itself, so entries a caller adds to it skip the duplicate check
    // and the sorting done by addEntries.
    return workingSetEntries;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.finders.WorkingSetPO#getExpandedEntries(java.lang.String)
   */
  @Override
  public List<String> getExpandedEntries(String projectId) {
    // Passes false for lowercasePaths to the two-argument default method, which expands the
    // entries through WorkingSetExpander.
    return getExpandedEntries(projectId, false);
  }
  
  /**
   * @see ro.dalvetec.exml.editor.finders.WorkingSetPO#addEntries(ro.dalvetec.exml.editor.finders.WorkingSetEntryPO[])
   */
  @Override
  public WorkingSetEntryPO[] addEntries(WorkingSetEntryPO... newEntries) {
    List<WorkingSetEntryPO> addedEntries = new ArrayList<WorkingSetEntryPO>();
    for (int i = 0; i < newEntries.length; i++) {
      // The check uses WorkingSetEntryPO.equals, which compares value and entry type; repeats
      // inside newEntries are also skipped, so adding [A, A] to an empty set adds A once and
      // returns an array of length 1.
      if (!this.workingSetEntries.contains(newEntries[i])) {
        workingSetEntries.add(newEntries[i]);
        addedEntries.add(newEntries[i]);
      }
    }
    // The array must not be null, since its length is read in the loop above.
    Collections.sort(workingSetEntries, new WorkingSetExpander.EntryTypeComparator());
    return addedEntries.toArray(new WorkingSetEntryPO[0]);
  }
  
  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    XPathWorkingSetPO clone = null;
    try {
      clone = (XPathWorkingSetPO)super.clone();
      if (workingSetEntries != null) {
        // Object.clone copies only the list reference, so the list is cloned separately.
        clone.workingSetEntries = (SerializableList<WorkingSetEntryPO>) workingSetEntries.clone();
      }
    } catch (CloneNotSupportedException e) {
      // If Object.clone rejects this class, the exception is logged and null is returned.
      LOGGER.error(e.getMessage(), e);
    }
    return clone;
  }

  /**
   * @see ro.dalvetec.exml.editor.finders.WorkingSetPO#getName()
   */
  @Override
  public String getName() {
    return wSetName;
  }

  /**
   * @see ro.dalvetec.exml.editor.finders.WorkingSetPO#setName(java.lang.String)
   */
  @Override
  public void setName(String name) {
    this.wSetName = name;
  }

  /**
   * @see ro.dalvetec.exml.editor.finders.WorkingSetPO#getType()
   */
  @Override
  public WorkingSetType getType() {
    return WorkingSetType.TYPE_XPATH;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Objects.hash accepts a null name or list.
    return Objects.hash(wSetName, workingSetEntries);
  }
  

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof XPathWorkingSetPO) {
      XPathWorkingSetPO entry = (XPathWorkingSetPO) obj;
      // Names must match exactly, case included, before the two entry lists are compared.
      if (this.wSetName.equals(entry.getName())) {
        return Equaler.verifyListEquals(workingSetEntries, entry.getEntries());
      }
    }
    return false;
  }
}
