package ro.dalvetec.ecss.dita.reference.mediatab.workingset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.editor.finders.WorkingSetEntryPO;
import ro.dalvetec.exml.editor.finders.WorkingSetExpander.EntryTypeComparator;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.WorkingSetType;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.SerializableList;

/**
 * A working set is a set of entries (files or folders). 
 * The working set is searched and all finders query this expanded working set. 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class MediaWorkingSetPO implements WorkingSetPO {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(MediaWorkingSetPO.class.getName());
  
  /**
   * Working set entries.
   */
  private SerializableList<WorkingSetEntryPO> workingSetEntries = new SerializableList<>();
  /*
   * Working set name.
   */
  private String wSetName;
  /**
   * To know if the working set is active.
   */
  private boolean isSelected;

  /**
   * Constructor used for persistence mechanism.
   * DO NOT REMOVE.
   */
  public MediaWorkingSetPO() {}

  /**
   * Construct an empty working set.
   * 
   * @param name Working set name.
   * 
   */
  public MediaWorkingSetPO(String name){
    // Starts with no entries and not active.
    this(name, null, false);
  }
  
  /**
   * Construct a working set with a given name and selection state
   *
   * @param name Working set name.
   * @param isSelected Selection state.
   */
  public MediaWorkingSetPO(String name, boolean isSelected) {
    this(name, null, isSelected);
  }

  /**
   * Full working set constructor, all fields used.
   * 
   * @param wSetName Working set name.
   * @param isSelected Selection state.
   * @param workingSetEntries A {@code List} of entries.
   */
  public MediaWorkingSetPO(String wSetName, List<WorkingSetEntryPO> workingSetEntries, boolean isSelected) {
    this.wSetName = wSetName;
    // A fresh list is always created. The caller's list is copied, never kept, so later changes to
    // it do not reach this set.
    this.workingSetEntries = new SerializableList<>();
    this.isSelected = isSelected;
    if (workingSetEntries != null) {
      this.workingSetEntries.addAll(workingSetEntries);
      // Entries are always kept ordered by EntryTypeComparator; addEntries restores this order
      // after each addition.
      Collections.sort(this.workingSetEntries, new EntryTypeComparator());
    }
  }

  /**
   * Needed because the persistence constructor leaves the name null. A set with a null name or a
   * null entry list is rejected.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (wSetName == null) {
      throw new InvalidPersistentObjException("Working set must have a valid, non-null name");
    }
    if (workingSetEntries == null) {
      throw new InvalidPersistentObjException("Working set " + wSetName + " must have a valid list of entries");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public String getName() {
    return wSetName;
  }

  @Override
  public List<WorkingSetEntryPO> getEntries() {
    // Returns the internal list itself. MediaWorkingSetUtil rewrites entries through this list,
    // changing the set in place.
    return workingSetEntries;
  }

  @Override
  public WorkingSetEntryPO[] addEntries(WorkingSetEntryPO... entries) {
    List<WorkingSetEntryPO> addedEntries = new ArrayList<>();
    for (int i = 0; i < entries.length; i++) {
      // Also skips repeats within the same call, because each added entry is then contained. The
      // returned array holds only the entries actually added, in argument order.
      if(!workingSetEntries.contains(entries[i])){
        workingSetEntries.add(entries[i]);
        addedEntries.add(entries[i]);
      }
    }
    // The sort runs even when nothing was added.
    Collections.sort(workingSetEntries, new EntryTypeComparator());
    return addedEntries.toArray(new WorkingSetEntryPO[0]);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object clone() {
    MediaWorkingSetPO clone = null;
    try {
      clone = (MediaWorkingSetPO) super.clone();
      // Clone working set entries
      if (workingSetEntries != null) {
        clone.workingSetEntries = (SerializableList<WorkingSetEntryPO>) workingSetEntries.clone();
      }
    } catch (CloneNotSupportedException cne) {
      // On failure the error is logged and null is returned.
      LOGGER.error(cne.getMessage(), cne);
    }
    return clone;
  }

  @Override
  public void setName(String wSetName) {
    this.wSetName = wSetName;
  }
  
  /**
   * Setter for property: {@code selected}.
   * 
   * @param selected New value.
   */
  public void setActive(boolean selected) {
    this.isSelected = selected;
  }

  /**
   * Indicates that the current entry is selected.
   * 
   * @return {@code true} if the working set is selected.
   */
  public boolean isActive() {
    return isSelected;
  }
  
  @Override
  public WorkingSetType getType() {
    return WorkingSetType.TYPE_MEDIA;
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[Media WS: '").append(getName());
    builder.append("' is active: ").append(isActive());
    builder.append("]");
    return builder.toString();
  }

  /**
   * The hash covers the name, the active flag and the entries. A set used as a hash key, as in
   * ExpandedEntryCache, is found again only while none of these change.
   */
  @Override
  public int hashCode() {
    return Objects.hash(isSelected, wSetName, workingSetEntries);
  }

  @Override
  public boolean equals(Object obj) {
    boolean sameObject = false;
    if (obj instanceof MediaWorkingSetPO) {
      MediaWorkingSetPO toCompare = (MediaWorkingSetPO) obj;
      sameObject = this.isSelected == toCompare.isSelected &&  
          this.wSetName.equals(toCompare.getName());
      // Entry lists are compared only once the flag and name match.
      if (sameObject) {
        sameObject = Equaler.verifyListEquals(workingSetEntries, toCompare.getEntries());
      }
    }
    return sameObject;
  }
}
