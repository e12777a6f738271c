/*
 * Holds what was collected from one schema document: its components, outgoing references, target
 * namespace, timestamp, imported namespaces and the URIs it was collected from. The component,
 * reference and imported-namespace lists are created on first add. Until then the component and
 * reference getters return an immutable empty list, while getImportedNamespaces returns null. The
 * collector uses that null to tell a single-target-namespace document from one that took on
 * imported namespaces.
 */
package ro.dalvetec.componentscollector.schema;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.componentscollector.ResourceComponents;

/**
 * Holds the contents of a XML schema.
 *  
 *
 */
public class SchemaDocument implements ResourceComponents<SchemaComponent, SchemaReference> {
	
  /**
   * Stays null until the first addComponent call.
   */
  private List<SchemaComponent> components;

  private List<SchemaReference> references;

  private long timestamp;

  private String targetNamespace;
  
  private URL url;
  
  // The namespaces imported by the document.
  private List<String> importedNamespaces;

  /**
   * Filled by addCollectedFrom; the collector reads only its first entry to make component system
   * IDs relative.
   */
  private final ArrayList<String> pendingNamespaces = new ArrayList<String>();

  private String systemId;
  
  public SchemaDocument(URL url) {
    this.url = url;
  }
  
	/**
	 * @see ro.dalvetec.componentscollector.ResourceComponents#getComponents()
	 */
	@Override
	public List<SchemaComponent> getComponents() {
		// The shared empty list is immutable, so callers must add through addComponent, never
		// through this result.
		return (components == null) ? Collections.EMPTY_LIST : components;
	}

	/**
	 * @see ro.dalvetec.componentscollector.ResourceComponents#getDirectives()
	 */
	@Override
	public List<SchemaReference> getDirectives() {
		return (references == null) ? Collections.EMPTY_LIST : references;
	}

	/**
	 * @see ro.dalvetec.componentscollector.ResourceComponents#getLastModified()
	 */
	@Override
	public long getLastModified() {
		return timestamp;
	}
	
	@Override
	public URL getUrl() {
	  return url;
	}
	
	public String getTargetNamespace() {
		return targetNamespace;
	}

	
	/**
	 * Set the list of XML schemas imported by this document.
	 * @param references
	 */
	public void setReferences(List<SchemaReference> references) {
		// Stores the given list itself, so a later addReference appends into that same list;
		// passing null makes getDirectives empty again.
		this.references = references;
	}
	
	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder(super.toString());
		buff.append('\n').append("URL: " + url);
		buff.append('\n').append("Target namespace: '" + targetNamespace + "'");
		buff.append('\n').append("Components: " + components);
		return buff.toString();
	}

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void addReference(SchemaReference schemaReference) {
		if (references == null) {
			references = new ArrayList<SchemaReference>();
		}
		references.add(schemaReference);
	}

	public void addComponent(SchemaComponent xsComponent) {
		if (components == null) {
			components = new ArrayList<SchemaComponent>();
		}
		components.add(xsComponent);
	}

  public void addImportedNamespace(String namespace) {
    if (importedNamespaces == null) {
      importedNamespaces = new ArrayList<String>();
    }
    
    // Duplicates are dropped: adding "a", "b", "a" leaves [a, b].
    if (!importedNamespaces.contains(namespace)) {
      importedNamespaces.add(namespace);
    }
  }

  /**
   * @return the list of imported namespaces or <code>null</code> if none.
   */
  public List<String> getImportedNamespaces() {
    return importedNamespaces;
  }
  
  @Override
  public void addCollectedFrom(String baseURI) {
    pendingNamespaces.add(baseURI);
  }
  
  @Override
  public List<String> getCollectedFrom() {
    // Returns the live list, not a copy.
    return pendingNamespaces;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  public String getSystemId() {
    return this.systemId;
  }
}
