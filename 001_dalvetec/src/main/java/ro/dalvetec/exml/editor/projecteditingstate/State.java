package ro.dalvetec.exml.editor.projecteditingstate;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.finders.SASearchReferencesScopePO;
import ro.dalvetec.exml.editor.finders.SearchReferencesScopePO;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.xmleditor.XMLResourcesScopePO;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * Encapsulates the state of the project.
 */
@SkipObfuscate(
	fields = SkipLevel.PRIVATE,
	methods = SkipLevel.PRIVATE,
	classes = SkipLevel.PRIVATE
)
public class State implements PersistentObject {
	
	/**
	 * The opened project URL.
	 */
	URL projectURL;
	
	/**
	 * Stores the bookmark locations of the project.
	 */
	SerializableLinkedHashMap bookMarkLocations = new SerializableLinkedHashMap(9);
	
	/**
	 * Stores the location of breakpoints
	 */
	MarkLocation[] breakPointLocations = new MarkLocation[0];
	
	/**
	 * The last opened files. This array it might contain {@link OpenedFileInfo}
	 * for file that also appear in {@link #lastDITAOpenedFiles}.
	 */
	private OpenedFileInfo[] lastOpenedFiles = null;
	
  /**
   * The last opened files. This array it might contain {@link OpenedFileInfo}
   * for file that also appear in {@link #lastOpenedFiles}.
   */
  private OpenedFileInfo[] lastDITAOpenedFiles = null;
	
	/**
	 * The opened archive URL.
	 */
	private URL archiveURL;

	/**
   * The open find Resources history.
   */
	private String[] openFindResourcesHistory = new String[0];
  
  /**
   * The open find Resources expressions history.
   */
	private String[] openFindResourcesExpressionsHistory = new String[0];
	
	/**
	 * The Search References scope.
	 */
	private SASearchReferencesScopePO searchComponentScope;
	
	/**
	 * The XPath resources scope config information.
	 */
	private XMLResourcesScopePO xpathResourcesScope;
	
	/**
	 * The XML Refactoring resources scope config information.
	 */
	private XMLResourcesScopePO xmlRefactoryResourcesScope;
	
	/**
	 * The 'Apply all default Quick Fixes' resources scope config information.
	 */
	private XMLResourcesScopePO applyAllDefaultQFsResourcesScope;
	
	/**
	 * Profiling conditional text filters. 
	 */
	private ProfilingConditionalTextState profilingConditionalTextState;
	
	/**
	 * The search working sets.
	 */
	private WorkingSetPO[] workingSets;
	
	/**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(State.class.getName());
	
	/**
	 * Empty constructor.
	 */
	public State() {
	}

	/**
	 * Construct an empty state using the project URL as a key.
	 * 
	 * @param projectURL The URL of the project.
	 */
	public State(URL projectURL) {
		// All other fields keep their defaults: an empty bookmark map, an empty breakpoint array
		// and null file lists.
		this.projectURL = projectURL;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException {
		// Only the bookmark map and the breakpoint array are required. Every other field may be
		// null, and its getter either supplies a default or returns null.
		if (bookMarkLocations == null) {
			throw new InvalidPersistentObjException("The location map for the project is null.");
		}
		if (breakPointLocations == null) {
			throw new InvalidPersistentObjException("The location array for breakpoints is null.");
		}
	}

	/**
	 * @return Returns the projectURL.
	 */
	public URL getProjectURL() {
		return projectURL;
	}

	/**
	 * @return Returns the bookmark locations.
	 */
	public Map<String, MarkLocation> getBookMarkLocations() {
		// Returns the internal map, so changes made by the caller go straight into this state.
		return bookMarkLocations;
	}

	/**
	 * Sets the information about the last opened documents in the project.
	 * 
	 * @param lastOpenedFiles The document info.
	 */
	public void setLastOpenedFiles(OpenedFileInfo[] lastOpenedFiles) {
		// The array is stored as given, so later changes made by the caller show up here. Only
		// clone copies its entries.
		this.lastOpenedFiles = lastOpenedFiles;
	}

	/**
	 * @return The last opened files information.
	 */
	public OpenedFileInfo[] getLastOpenedFiles() {
	  // The check avoids building the list text when debug logging is off. Passwords in the
	  // project URL are filtered out of the log.
	  if(logger.isDebugEnabled()) {
	    logger.debug("Get last opened files of project: " + URLUtil.filterPasswords(String.valueOf(projectURL)) + 
	        "\n" + (lastOpenedFiles != null ? Arrays.asList(lastOpenedFiles) : null));
	  }
		return lastOpenedFiles;
	}
	
	/**
   * Sets the information about the last opened documents in the project.
   * 
   * @param lastOpenedFiles The document info.
   */
  public void setLastDITAOpenedFiles(OpenedFileInfo[] lastOpenedFiles) {
    this.lastDITAOpenedFiles = lastOpenedFiles;
  }

  /**
   * @return The last opened files information.
   */
  public OpenedFileInfo[] getLastDITAOpenedFiles() {
    return lastDITAOpenedFiles;
  }

	/**
	 * @return Returns the break point locations.
	 */
	public MarkLocation[] getBreakPointLocations() {
		return breakPointLocations;
	}

	/**
	 * Adds break point locations to the breakpoint locations of the state.
	 * 
	 * @param breakPointLocations The locations to add.
	 */
	public void addBreakPointLocations(MarkLocation[] breakPointLocations) {
		// Newest first: the given locations go before the stored ones, so trimming from the end
		// drops the oldest. For example, 90 stored plus 20 new gives 110, and the last 10 of the
		// previously stored ones are dropped. The argument must not be null.
		List list = new ArrayList(this.breakPointLocations.length + breakPointLocations.length);
		list.addAll(Arrays.asList(breakPointLocations));
		list.addAll(Arrays.asList(this.breakPointLocations));
		
		// Keep at most 100 locations.
		while (list.size() > 100) {
			// Removing from the end drops the oldest entries without shifting the rest of the
			// list.
			list.remove(list.size() - 1);
		}
		this.breakPointLocations = (MarkLocation[]) list.toArray(new MarkLocation[0]);
	}

	/**
	 * Removes the breakPointLocations.
	 */
	public void removeBreakPointLocations() {
		this.breakPointLocations = new MarkLocation[0];
	}

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames() {
    // All fields are persisted
    return null;
  }

	/**
	 * Get the URL of the last opened archive.
   * 
   * @return URL to archive.
   */
  public URL getLastOpenedArchive() {
  	return archiveURL;
  }

	/**
   * Set the last opened archive URL.
   * 
   * @param archiveURL The URL to archive.
   */
  public void setLastOpenedArchive(URL archiveURL) {
  	this.archiveURL = archiveURL;
  }
  
  
  /**
   * Set the profiling information.
   * 
   * @param profilingConditionalTextState Profiling information.
   */
  public void setProfilingConditionalTextState(ProfilingConditionalTextState profilingConditionalTextState) {
    this.profilingConditionalTextState = profilingConditionalTextState;
  }
  
  
  /**
   * @return The profiling conditional text state.
   */
  public ProfilingConditionalTextState getProfilingConditionalTextState() {
    return profilingConditionalTextState;
  }
  
  
  /**
   * Arrays and their non-null elements are copied one by one, so the copy can be edited without
   * touching this state. The project and archive URLs are shared. If cloning fails, the error is
   * logged and null is returned.
   */
  @Override
  public Object clone() {
  	State result = null;
    try {
      result = (State) super.clone();

      if (breakPointLocations != null) {
        result.breakPointLocations = breakPointLocations.clone();
        for (int i = 0; i < result.breakPointLocations.length; i++) {
          if (breakPointLocations[i] != null) {
          	result.breakPointLocations[i] = (MarkLocation) breakPointLocations[i].clone();
          }
        }
      }
      
      if (lastDITAOpenedFiles != null) {
        result.lastDITAOpenedFiles = lastDITAOpenedFiles.clone();
        for (int i = 0; i < result.lastDITAOpenedFiles.length; i++) {
          if (lastDITAOpenedFiles[i] != null) {
            result.lastDITAOpenedFiles[i] = (OpenedFileInfo) lastDITAOpenedFiles[i].clone();
          }
        }
      }
      
      if (lastOpenedFiles != null) {
      	result.lastOpenedFiles = lastOpenedFiles.clone();
      	for (int i = 0; i < result.lastOpenedFiles.length; i++) {
          if (lastOpenedFiles[i] != null) {
          	result.lastOpenedFiles[i] = (OpenedFileInfo) lastOpenedFiles[i].clone();
          }
        }
      }
      
      if (openFindResourcesHistory != null) {
      	result.openFindResourcesHistory = openFindResourcesHistory.clone();
      }
      
      if (openFindResourcesExpressionsHistory != null) {
        result.openFindResourcesExpressionsHistory = openFindResourcesExpressionsHistory.clone();
      }

      // The map itself comes from SerializableLinkedHashMap.clone; its MarkLocation values are not
      // cloned here.
      if (bookMarkLocations != null) {
      	result.bookMarkLocations = (SerializableLinkedHashMap) bookMarkLocations.clone();
      }
      
      if (searchComponentScope != null) {
        result.searchComponentScope = (SASearchReferencesScopePO) searchComponentScope.clone();
      }
      
      if (xpathResourcesScope != null) {
        result.xpathResourcesScope = xpathResourcesScope.clone();
      }
      
      if (profilingConditionalTextState != null) {
        result.profilingConditionalTextState = profilingConditionalTextState.clone();
      }
      
      if (xmlRefactoryResourcesScope != null) {
        result.xmlRefactoryResourcesScope = xmlRefactoryResourcesScope.clone();
      }
      
      if (applyAllDefaultQFsResourcesScope != null) {
        result.applyAllDefaultQFsResourcesScope = applyAllDefaultQFsResourcesScope.clone();
      }
      
      if (workingSets != null) {
        result.workingSets = workingSets.clone();
        for (int i = 0; i < result.workingSets.length; i++) {
          if (workingSets[i] != null) {
            result.workingSets[i] = (WorkingSetPO) workingSets[i].clone();
          }
        }
      }
    } catch (CloneNotSupportedException e) {
  	  logger.error(e.getMessage(), e);
    }
    return result;
  }

	/**
	 * Get the search references / get feature service.
	 * @return Search references search scope PO.
	 */
	public SearchReferencesScopePO getSearchComponentScope() {
		return searchComponentScope;
	}

	/**
	 * Get the XPath resources scope config information.
	 * @return XPath resources scope info.
	 */
	public XMLResourcesScopePO getXPathResourcesScope() {
	  // Without a stored scope, the XPath scope falls back to the current file, while refactoring
	  // and quick fixes fall back to the project.
	  return (xpathResourcesScope != null) ? xpathResourcesScope : XMLResourcesScopePO.CURRENT_FILE_SCOPE;
	}

	/**
	 * Get the scope for the XML Refactoring feature service.
	 * @return The resources scope for the XML Refactoring feature service.
	 */
	public XMLResourcesScopePO getXMLRefactoryResourcesScope() {
	  // By default use the project scope
	  return (xmlRefactoryResourcesScope != null) ? xmlRefactoryResourcesScope : XMLResourcesScopePO.PROJECT_SCOPE;
	}
	
	/**
	 * Get the scope for the 'Apply all default quick fixes' feature service.
	 * @return The resources default Quick Fixes.
	 */
	public XMLResourcesScopePO getApplyAllDefaultQFsResourcesScope() {
	  // By default use the project scope
	  return (applyAllDefaultQFsResourcesScope != null) ? applyAllDefaultQFsResourcesScope : XMLResourcesScopePO.PROJECT_SCOPE;
  }

	/**
	 * Set the search scope information.
	 * 
	 * @param searchComponentScope Search scope info.
	 */
	public void setSearchComponentScope(SASearchReferencesScopePO searchComponentScope) {
		this.searchComponentScope = searchComponentScope;
	}
	
	/**
	 * Set open find Resources history.
	 * 
	 * @param openFindResourcesHistory The open find Resources history.
	 */
	public void setOpenFindResourcesHistory(
	    String[] openFindResourcesHistory) {
	  // The array is stored as given and not copied. A null value is kept and replaces the empty
	  // default.
	  this.openFindResourcesHistory = openFindResourcesHistory;
	}
	
	/**
	 * @return The open find Resources history. 
	 */
	public String[] getOpenFindResourcesHistory() {
	  return openFindResourcesHistory;
	}
	
	
	/**
	 * Set open Find Resources expressions history.
	 * 
	 * @param openFindResourcesExpressionsHistory The value to set.
	 */
  public void setOpenFindResourcesExpressionsHistory(
          String[] openFindResourcesExpressionsHistory) {
    this.openFindResourcesExpressionsHistory = openFindResourcesExpressionsHistory;
  }
  
  /**
   * @return The represented field.
   */
  public String[] getOpenFindResourcesExpressionsHistory() {
    return openFindResourcesExpressionsHistory;
  }

	/**
	 * @return The working sets.
	 */
	public WorkingSetPO[] getWorkingSets() {
		// Never returns null. When nothing is set, a fresh empty array stands in, so writes to it
		// are not kept.
		return workingSets != null? workingSets: new WorkingSetPO[0];
	}

	/**
	 * Set the working sets.
	 * @param workingSets The working sets.
	 */
	public void setWorkingSets(WorkingSetPO... workingSets) {
		// Calling with no arguments stores an empty array. Passing null stores null, which
		// getWorkingSets turns into an empty array.
		this.workingSets = workingSets;
	}
	
	/**
	 * Set the search resources scope information.
	 * 
	 * @param xpathResourcesScope XPath resources scope info.
	 */
	public void setXPathResourcesScope(XMLResourcesScopePO xpathResourcesScope) {
	  this.xpathResourcesScope = xpathResourcesScope;
	}

	/**
	 * Set the XML Refactoring feature service resources scope information.
	 * 
	 * @param xmlRefactoryResourcesScope Scope info.
	 */
	public void setXMLRefactoryResourcesScope(XMLResourcesScopePO xmlRefactoryResourcesScope) {
	  this.xmlRefactoryResourcesScope = xmlRefactoryResourcesScope;
	}
	
	/**
	 * Set the 'Apply all default Quick fixes' service resources scope information.
	 * 
	 * @param applyAllDefaultQFsResourcesScope Scope info.
	 */
	public void setApplyAllDefaultQFsResourcesScope(XMLResourcesScopePO applyAllDefaultQFsResourcesScope) {
	  this.applyAllDefaultQFsResourcesScope = applyAllDefaultQFsResourcesScope;
	}
	
}
