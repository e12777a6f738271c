/*
 * Immutable record of one schema reference: its target URL, a namespace that may be null, and the
 * integer kind returned by getType.
 */
package ro.dalvetec.componentscollector.schema;

import java.net.URL;

import ro.dalvetec.componentscollector.ComponentLocatable;

public class SchemaReference implements ComponentLocatable {

	private int kind;
	
	private URL url;
	
	private String namespace;

	public SchemaReference(URL url, String namespace, int kind) {
		this.kind = kind;
		this.url = url;
		this.namespace = namespace;
	}
	
	public String getNamespace() {
		return namespace;
	}

	@Override
	public URL getURL() {
		return url;
	}

	@Override
	public int getType() {
		return kind;
	}
}
