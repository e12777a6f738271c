package ro.dalvetec.componentscollector.ant;

/**
 * Component representing a property
 */
public class AntPropertyItem extends AntTreeItem {
	/**
	 * The ANT value of the property
	 */
	private String value;
	
	/**
	 * Tells, whether the value parameter is a name or a value of the property.
	 */
	private boolean named;
	
	/**
	 * Creates an AntPropertyItem
	 * @param name The name of the property
	 * @param url The URL of the property descriptor file.
	 * @param value The value of the property. It can be a name of another or the property itself.
	 * @param named If the value is the name of another property or the value of itself.
	 */
	public AntPropertyItem(String name, String url, String value, boolean named, int startLine, int startColumn) {
		// For <property>, value is its value attribute. For <condition>, <available> and
		// <uptodate>, it is the defined property name and named is true.
		super(name, ComponentKind.PROPERTY.getCode(), url, startLine, startColumn);
		this.value = value;
		this.named = named;
	}
	
	/**
	 * @return The value of the property. It can be the name or the value itself
	 */

	public String getValue(){
		return value;
	}
	
	/**
	 * @return If the value of the property is the name or the value of itself.
	 */
	public boolean isNamed(){
		return named;
	}
}
