package ro.dalvetec.exml.options.componentproperties;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.treetable.TreeTableModelBase;
import ro.dalvetec.ui.treetable.TreeTableNodeType;
import ro.dalvetec.xsd.persistence.AdditionalPropertiesPO;
import ro.dalvetec.xsd.persistence.PropertyInfoPO;

/**
 * Table model for the component properties options.
 */
public class PropertyTreeTableModel extends TreeTableModelBase {

	/**
	 * The show property column index.
	 */
	public static final int SHOW_COLUMN = 1;

	/**
	 * The column classes in order of columns.
	 */
	private static Class[] columnClasses = new Class[] {TreeTableNodeType.class, Boolean.class, Boolean.class};

	/**
	 * The constant 'Fake root node' object.
	 */
	private static final String ROOT_NODE = "FAKE_ROOT";

	/**
	 * The list of properties
	 */
	private AdditionalPropertiesPO[] properties = new AdditionalPropertiesPO[0];

	/**
	 * The list of listeners which are notified when the property is changed.
	 */
	private List<ShowChangeListener> listeners = new ArrayList<ShowChangeListener>();

	/**
	 * Creates a new table model for the component properties. 
	 */
	public PropertyTreeTableModel() {
		super(ROOT_NODE);
	}

	/**
	 * @see ro.dalvetec.ui.treetable.TreeTableModelBase#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		// Three columns: the property tree, "Show", and "Only if specified".
		return columnClasses.length;
	}

	/**
	 * @see ro.dalvetec.ui.treetable.TreeTableModelBase#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		String colName = null;
		if (column == 0) {
			colName = I18nSupport.getInstance().getString("Property");
		} else if (column == 1) {
			colName = I18nSupport.getInstance().getString("Show");
		} else if(column == 2) {
			colName = I18nSupport.getInstance().getString("Only_if_specified");
		}
		return colName;
	}

	/**
	 * @see ro.dalvetec.ui.treetable.TreeTableModelBase#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int column) {
		// The column index must be 0 to 2, or the array access throws.
		return columnClasses[column];
	}

	/**
	 * @see ro.dalvetec.ui.treetable.TreeTableModelBase#getValueAt(java.lang.Object, int)
	 */
	@Override
	public Object getValueAt(Object node, int column) {
		// Group nodes have only a tree cell; their boolean columns return null.
		if (node instanceof AdditionalPropertiesPO) {
			if(column == 0) {
				return node;
			} 
		} else if (node instanceof PropertyInfoPO) {
			PropertyInfoPO prop = (PropertyInfoPO)node;
			switch (column) {
			case 0:
				return prop;
			case 1:
				return prop.isShow();
			case 2:
				return prop.isShowOnlyIfSpecified();
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * @see ro.dalvetec.ui.treetable.TreeTableModelBase#getChild(java.lang.Object, int)
	 */
	@Override
	public Object getChild(Object parent, int index) {
		// Compared by identity against the marker string, so only this exact object counts as the
		// root.
		if (parent == ROOT_NODE) {
			return properties[index];
		} else if (parent instanceof AdditionalPropertiesPO) {
			// Children of a group are its properties to show. Indexes follow that array.
			return ((AdditionalPropertiesPO)parent).getComponentPropertiesToShow()[index];
		}
		return null;
	}

	/**
	 * @see ro.dalvetec.ui.treetable.TreeTableModelBase#getChildCount(java.lang.Object)
	 */
	@Override
	public int getChildCount(Object parent) {
		if (parent == ROOT_NODE) {
			return properties.length;
		} else if (parent instanceof AdditionalPropertiesPO) {
			return ((AdditionalPropertiesPO)parent).getComponentPropertiesToShow().length;
		}
		return 0;
	}

	/**
	 * Set the list of properties.
	 * 
	 * @param props The array of properties.
	 */
	public void setProperties(AdditionalPropertiesPO[] props) {
		// Null input gives an empty tree. Each element is cloned, so table edits act on the clones
		// rather than on the caller's objects.
		properties = new AdditionalPropertiesPO[props != null ? props.length : 0];
		if (props != null) {
			for(int i=0; i < props.length; i++) {
				properties[i] = (AdditionalPropertiesPO)props[i].clone();
			}
		}
		// A structure change fired from the root makes the whole tree rebuild.
		fireTreeStructureChanged(this, new Object[]{ROOT_NODE}, new int[]{}, new Object[]{});
	}

	/**
	 * The the list of properties as array.
	 * 
	 * @return The array of properties.
	 */
	public AdditionalPropertiesPO[] getProperties() {
		// Returns the internal array of edited clones, not a copy; this is how edits are read
		// back.
		return properties;
	}
	
	/**
	 * @see ro.dalvetec.ui.treetable.TreeTableModelBase#isCellEditable(java.lang.Object, int)
	 */
	@Override
	public boolean isCellEditable(Object node, int column) {
		// "Only if specified" can be edited only while "Show" is on for that property.
		return (node instanceof PropertyInfoPO && (column == 1 || (column == 2 && ((PropertyInfoPO)node).isShow())))
				|| super.isCellEditable(node, column);
	}
	
	/**
	 * @see ro.dalvetec.ui.treetable.TreeTableModelBase#setValueAt(java.lang.Object, java.lang.Object, int)
	 */
	@Override
	public void setValueAt(Object value, Object node, int column) {
		if (node instanceof PropertyInfoPO) {
			if (column == 1) {
				PropertyInfoPO prop = (PropertyInfoPO)node;
				// Works for a Boolean or a String value. Only text equal to "true", ignoring case,
				// sets true.
				prop.setShow(Boolean.valueOf(value.toString()));
				// Listeners are notified after the change, for either column.
				notifyListeners(prop);
			} else if (column == 2) {
				PropertyInfoPO prop = (PropertyInfoPO)node;
				prop.setShowOnlyIfSpecified(Boolean.valueOf(value.toString()));
				notifyListeners(prop);
			}
		}
	}

	/**
	 * Add a show change listener.
	 * 
	 * @param listener The listener to add.
	 */
	public void addListener(ShowChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a show change listener.
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeListener(ShowChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notify the listeners.
	 * 
	 * @param prop The changed property.
	 */
	private void notifyListeners(PropertyInfoPO prop) {
		// Listeners are called in the order they were added. A listener added twice is called
		// twice.
		for (ShowChangeListener l : listeners) {
			l.onPropertyChanged(prop);
		}		
	}

	/**
	 * Listener notified when the show property is changed.
	 */
	public interface ShowChangeListener {
		
		/**
		 * On property changed.
		 * 
		 * @param prop The property.
		 */
		public void onPropertyChanged(PropertyInfoPO prop);
	}
}
