package ro.dalvetec.componentscollector.model;

/**
 * Parameter component.
 * 
 */
public class FileComponentDescriptor extends ComponentDescriptor{
		
	/**
	 * The required flag.
	 */
	private boolean requiredFlag = false;
	/**
	 * The As type.
	 */
	private final String asType;
	
	/**
	 * The tunnel flag.
	 */
	private boolean tunnelFlag;
	
	/**
	 * The static flag.
	 */
	private boolean staticFlag;
	
	/**
	 * Set once at construction, separately from tunnelFlag, which the parser sets from the tunnel
	 * attribute. isTunnel and isTunnelFlag read different fields.
	 */
	private final boolean tunnel;
	
	/**
	 * Creates a Parameter Component having the name <code>name</code>.
	 * 
	 * @param namespace The namespace.
	 * @param name The name of the variable.
	 * @param as The "as" type.
	 * @param annotation The annotation associated with the XSL component.
	 */
	public FileComponentDescriptor(String namespace, String name, String as, boolean tunnel,
			String annotation) {
		// Location-less form used for template parameters: the system id is null, and line and
		// column are -1.
		this(namespace, name, (String) null, -1, -1, as, tunnel, annotation);
	}

	/**
	 * Create a Parameter Component having the given name and line/column location.
	 *   
	 * @param namespace The namespace.
	 * @param name The name of the variable.
	 * @param systemId The system id.
     * @param line The line.
     * @param column The column.
	 * @param as The "as" type.
	 * @param annotation The annotation associated with the XSL component.
	 */
	public FileComponentDescriptor(String namespace, String name, String systemId, 
	            int line, int column, String as, boolean tunnel, String annotation) {
		super(namespace, name, PARAM, systemId, line, column, annotation);
		asType = as;
		this.tunnel = tunnel;
	}	
	
	public boolean isTunnel() {
      return tunnel;
    }

    @Override
	public Object getAttributeValue(String attrib) {
		// Same rendering as for variables. For example, name p with as xs:integer gives "p as
		// xs:integer"; an empty or missing as adds nothing.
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
	 * @return the requiredFlag
	 */
	public boolean isRequired() {
		// Stays false unless the parser sees a required attribute, and only the value yes sets it
		// true.
		return requiredFlag;
	}

	/**
	 * @param requiredFlag the requiredFlag to set
	 */
	public void setRequired(boolean requiredFlag) {
		this.requiredFlag = requiredFlag;
	}

	/**
	 * @return the staticFlag
	 */
	public boolean isStatic() {
		return staticFlag;
	}

	/**
	 * @param staticFlag the staticFlag to set
	 */
	public void setStatic(boolean staticFlag) {
		this.staticFlag = staticFlag;
	}

	/**
	 * @param tunnelFlag the tunnelFlag to set
	 */
	public void setTunnel(boolean tunnelFlag) {
		this.tunnelFlag = tunnelFlag;
	}
	
	/**
	 * @return the tunnelFlag
	 */
	public boolean isTunnelFlag() {
		return tunnelFlag;
	}
}
