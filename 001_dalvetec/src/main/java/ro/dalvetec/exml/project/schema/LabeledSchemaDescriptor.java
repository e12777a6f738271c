package ro.dalvetec.exml.project.schema;

import java.net.URL;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

/**
 * Schema descriptor with label.
 */
public class LabeledSchemaDescriptor extends SchemaDescriptor{
	private String label;

	/**
	 * Constructor
	 * 
	 * @param locations locations for the schema descriptor.
	 * @param type type
	 */
	public LabeledSchemaDescriptor(URL[] locations, int type) {
		// Both constructors pass detection type 2. Here the label stays null.
		super(locations, type, 2);
	}

	/**
	 * Constructor.
	 * 
	 * @param location location for the schema descriptor.
	 * @param label label.
	 */
	public LabeledSchemaDescriptor(URL location, String label) {
	  // A labeled descriptor always has type 1 and a single location.
	  super(new URL[] {location}, 1, 2);
	  this.label = label;
	}
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof LabeledSchemaDescriptor){
			LabeledSchemaDescriptor lsd = (LabeledSchemaDescriptor) obj;
			// Equality needs both superclass equality and an equal label. hashCode adds the
			// label's hash only when it is non-null, in line with this.
			return super.equals(obj) && Equaler.verifyEquals(label, lsd.label);
		}
		return false;
	}
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash = super.hashCode();
		if (label != null) {
			hash += label.hashCode();
		}
		return hash;
	}
}
