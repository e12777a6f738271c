package ro.dalvetec.exml.serialize.state;

import ro.dalvetec.basic.util.Equaler;

/**
 * Utility class for keying element names.
 * 
 *
 */
public class ElementKey {
	/**
	 * The name.
	 */
	private String name;
    /**
     * The namespace.
     */
	private String namespace;
	
	/**
	 * Create a new key.
	 * 
	 * @param name The name.
	 * @param namespace The namespace.
	 */
	public ElementKey(String name, String namespace) {
		super();
		this.name = name;
		this.namespace = namespace;
		// A null namespace is stored as an empty one, so ("p", null) and ("p", "") are equal keys
		// with equal hashes.
		if(this.namespace == null) {
			this.namespace = "";
		}
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace() {
		return namespace;
	}

	/* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the "namespace#name" form. Equal fields give equal strings, which keeps hashCode
        // consistent with equals.
        return toString().hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        boolean same = false; 

        if(obj instanceof ElementKey) {
            ElementKey other = (ElementKey)obj;

			same = Equaler.verifyEquals(this.namespace, other.namespace) &&
			Equaler.verifyEquals(this.name, other.name);
        }
        return same;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The namespace is never null after construction, so this always yields namespace + "#" +
        // name.
        return namespace != null ? namespace + "#" + name : name;
    }
}
