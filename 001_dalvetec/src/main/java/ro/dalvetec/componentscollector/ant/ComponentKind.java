package ro.dalvetec.componentscollector.ant;

/**
 * Enumeration representing all the different types of components that can be collected from an Ant file.
 * <ul>
 * <li> PROPERTY	: Property of the ant file.</li>
 * <li> COMP_DEFINITION : TaskDef and TypeDef components. </li>
 * <li> TARGET : Target of the ant file. </li>
 * <li> EXTENSION_POINT	: Extension point of the file. </li>
 * <li> REFERENCE	: Not a component. It represents a referenced component as an ID attribute of an element. </li>
 * </ul>
 */
public enum ComponentKind {
	/** Property of the ant file.*/
	PROPERTY("Property", (short)0, "/images/AntProperty16.png"),
	/** TaskDef and TypeDef components.*/
	COMP_DEFINITION("Component definition", (short)1, "/images/AntDefinition16.png"),
	/** Target of the ant file.*/
	TARGET("Target", (short)2, "/images/AntTarget16.png"),
	/** Extension point of the file.*/
	EXTENSION_POINT("Extension point", (short)3,"/images/AntExtensionPoint16.png"),
	/** Not a component. It represents a referenced component as an ID attribute of an element.*/
	REFERENCE("reference", (short)4, "/images/AntReference16.png");
	
	/**
	 * The label of the component
	 */
	private String label;
	
	/**
	 * Code of component
	 */
	private short code;
	
	/**
	 * Icon of the component
	 */
	private String iconPath;
		
	/**
	 * Private constructor
	 * @param label The label of the component
	 * @param code Code of component
	 * @param iconPath Path of the icon of the component
	 */
	private ComponentKind(String label, short code, String iconPath) {
		// Items store only the short code. fromCode maps it back, so codes must stay unique among
		// the constants.
		this.label = label;
		this.code = code;
		this.iconPath = iconPath;
	}
	
	/*** 
	 * @return The label of the component
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * @return The code of the component
	 */
	public short getCode() {
		return code;
	}
	
	/**
	 * @return The icon path of the component
	 */
	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Gives the ComponentKind corresponding to the code. If no such component kind exists, null is returned.
	 * @param value The code of the component
	 * @return The corresponding ComponentKind or null, if no such code exists.
	 */
	public static ComponentKind fromCode(short value)
	{
		// Linear scan over the constants. The first constant with the code wins, and an unknown
		// code gives null.
		for (ComponentKind cor : ComponentKind.values())
		{
			if(cor.code == value)
			{
				return cor;
			}
		}
		return null;
	}
}
