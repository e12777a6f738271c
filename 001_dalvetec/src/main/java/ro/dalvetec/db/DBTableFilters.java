package ro.dalvetec.db;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The table type filter of a database connection
 * 
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class DBTableFilters implements PersistentObject {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DBTableFilters.class.getName());
	
	
	/**
	 * The default data set filter.
	 */
	public static final DBTableFilters DEFAULT = new DBTableFilters(
		true, false, false, true, false, true, true);
	
	
	/**
	 * Should show the alias tables.
	 */
	private boolean showAliasTables = true;
	
	/**
	 * Should show global temporary tables.
	 */
	private boolean showGlobalTemporaryTables = false;
	
	/**
	 * Should show local temporary tables.
	 */
	private boolean showLocalTemporaryTables = false;
	
	/**
	 * Should show synonym tables.
	 */
	private boolean showSynonymTables = true;
	
	/**
	 * Should show system tables.
	 */
	private boolean showSystemTables = false;
	
	/**
	 * Should show normal tables.
	 */
	private boolean showTableTables = true;
	
	/**
	 * Should show view tables.
	 */
	private boolean showViewTables = true;
	

	/**
	 * Empty info - needed by properties panel 
	 */
	public DBTableFilters() {
		
	}
	
	/**
	 * Constructs the DB data set filter.
	 */
	public DBTableFilters(
		boolean showAliasTables, 
		boolean showGlobalTemporaryTables, 
		boolean showLocalTemporaryTables,
		boolean showSynonymTables,
		boolean showSystemTables,
		boolean showTableTables,
		boolean showViewTables) {
		// Argument order is alias, global temporary, local temporary, synonym, system, table,
		// view. DEFAULT passes the same values as the field initializers, so it matches an
		// instance made with the no-argument constructor.
		this.showAliasTables = showAliasTables;
		this.showGlobalTemporaryTables = showGlobalTemporaryTables;
		this.showLocalTemporaryTables = showLocalTemporaryTables;
		this.showSynonymTables = showSynonymTables;
		this.showSystemTables = showSystemTables;
		this.showTableTables = showTableTables;
		this.showViewTables = showViewTables;
	}

	/**
	 * Returns the filters list.
	 */
	public String[] getFilters() {
		// Names are added in a fixed order and only for enabled types; the default settings give
		// ["ALIAS", "SYNONYM", "TABLE", "VIEW"]. With every flag off the result is an empty array,
		// never null. The strings are matched exactly, so their spelling and spacing must be kept.
		List _filtersList = new ArrayList();
		if (this.showAliasTables) {
			_filtersList.add("ALIAS"); //$NON-NLS-1$
		}
		if (this.showGlobalTemporaryTables) {
			_filtersList.add("GLOBAL TEMPORARY"); //$NON-NLS-1$
		}
		if (this.showLocalTemporaryTables) {
			_filtersList.add("LOCAL TEMPORARY"); //$NON-NLS-1$
		}
		if (this.showSynonymTables) {
			_filtersList.add("SYNONYM"); //$NON-NLS-1$
		}
		if (this.showSystemTables) {
			_filtersList.add("SYSTEM TABLE"); //$NON-NLS-1$
		}
		if (this.showTableTables) {
			_filtersList.add("TABLE"); //$NON-NLS-1$
		}
		if (this.showViewTables) {
			_filtersList.add("VIEW"); //$NON-NLS-1$
		}
		return (String[])_filtersList.toArray(new String[0]);
	}
	
	/**
	 * Method which checks if the values used in
	 * this object are valid
	 * @throws InvalidPersistentObjException in case
	 * any element is invalid
	 */
	@Override
	public void checkValid() throws InvalidPersistentObjException {
	}
	

	/**
	 * @return the showAliasTables
	 */
	public boolean isShowAliasTables() {
		return showAliasTables;
	}

	/**
	 * @return the showGlobalTemporaryTables
	 */
	public boolean isShowGlobalTemporaryTables() {
		return showGlobalTemporaryTables;
	}

	/**
	 * @return the showLocalTemporaryTables
	 */
	public boolean isShowLocalTemporaryTables() {
		return showLocalTemporaryTables;
	}

	/**
	 * @return the showSynonymTables
	 */
	public boolean isShowSynonymTables() {
		return showSynonymTables;
	}

	/**
	 * @return the showSystemTables
	 */
	public boolean isShowSystemTables() {
		return showSystemTables;
	}

	/**
	 * @return the showTableTables
	 */
	public boolean isShowTableTables() {
		return showTableTables;
	}

	/**
	 * @return the showViewTables
	 */
	public boolean isShowViewTables() {
		return showViewTables;
	}	
	
	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	@Override
	public String[] getNotPersistentFieldNames() {
		return null;
	}
	  
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		try {
			// A shallow copy is complete because every field is a boolean.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			logger.error(String.valueOf(e), e);
			// Null only when cloning is refused, after the error is logged.
			return null;
		}
	}
}
