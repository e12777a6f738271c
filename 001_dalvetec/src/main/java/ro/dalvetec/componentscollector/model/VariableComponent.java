package ro.dalvetec.componentscollector.model;

/**
 * Variable component.
 * 
 */
public class VariableComponent extends ComponentDescriptor {
	/**
	 * The As type.
	 */
	private final String asType;
	/**
	 * The private flag.
	 */
	private boolean isPrivateFlag;
	
	/**
	 * Creates a Variable Component having the name <code>name</code>.
	 * 
	 * @param namespace The namespace.
	 * @param name The name of the variable.
	 * @param as The "as" type.
	 * @param annotation The annotation associated with the XSL component.
	 */
	public VariableComponent(String namespace, String name, String as,
			String annotation) {
		// No source location is known here, so the system id is null and line and column are -1.
		this(namespace, name, (String) null, -1, -1, as, annotation);
	}

	/**
	 * Create a Variable Component having the given name and line/column location.
	 *   
	 * @param namespace The namespace.
	 * @param name The name of the variable.
	 * @param systemId The system id.
     * @param line The line.
     * @param column The column.
	 * @param as The "as" type.
	 * @param annotation The annotation associated with the XSL component.
	 */
	public VariableComponent(String namespace, String name, String systemId, int line,
			int column, String as, String annotation) {
		super(namespace, name, VARIABLE, systemId, line, column, annotation);
		asType = as;
	}

	@Override
	public Object getAttributeValue(String attrib) {
		// Only the name attribute shows the declared type. For example, name x with as xs:string
		// gives "x as xs:string"; an empty or missing as adds nothing.
		if (attrib.equals("name")) {
			StringBuffer ret = new StringBuffer();
			String name = (String) super.getAttributeValue(attrib);
			if (name != null) {
				ret.append(name);
			}

			if (asType != null && asType.length() > 0) {
				ret.append(" as ").append(asType);
			}

			return ret.toString();
		}
		return super.getAttributeValue(attrib);
	}

	/**
	 * @return the isPrivate
	 */
	public boolean isPrivate() {
		// The parser sets this flag from the static attribute, and only the value yes makes it
		// true.
		return isPrivateFlag;
	}
	
	/**
	 * Sets the private flag.
	 * @param isPrivate the isPrivate to set
	 */
	public void setPrivate(boolean isPrivate) {
		this.isPrivateFlag = isPrivate;
	}
}
