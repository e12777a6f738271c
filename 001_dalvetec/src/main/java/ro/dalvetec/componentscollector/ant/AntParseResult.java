package ro.dalvetec.componentscollector.ant;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.componentscollector.ResourceComponents;

/**
 * Stores the result of the ANT parser. The components and imports of resource are stored here.
 */
public class AntParseResult implements ResourceComponents<AntTreeItem, AntImport> {
	
	/** The components of the ANT file*/
	private List<AntTreeItem> components;
	
	/** The imports of the ANT file*/
	private List<AntImport> imports;
	
	/** The last modified date of the file.*/
	private long timestamp;
	
	/** The URL of the file the result has been found in*/
	private URL url;

	/**
	 * Names added through addCollectedFrom, in order, duplicates included.
	 */
	private final ArrayList<String> names = new ArrayList<String>();
	
	/**
	 * Creates the result to hold the components and imports of the given URL
	 * @param url
	 */
	public AntParseResult(URL url) {
		this.url = url;
	}
	
	/**
	 * @return The components found in the file.
	 */
	@Override
	public List<AntTreeItem> getComponents() {
		// Both lists are created on the first add. Until then the immutable shared empty list is
		// returned, so callers must not add to it.
		return components == null ? Collections.EMPTY_LIST : components;
	}

	/**
	 * @return The imports found in the file.
	 */
	@Override
	public List<AntImport> getDirectives() {
		return imports == null ? Collections.EMPTY_LIST : imports;
	}

	/**
	 * @return The last modified date of the file.
	 */
	@Override
	public long getLastModified() {
		return timestamp;
	}

	/**
	 * @return The URL of the file the result belongs to.
	 */
	@Override
	public URL getUrl() {
		return url;
	}

	@Override
	public List<String> getCollectedFrom() {
		return names;
	}

	@Override
	public void addCollectedFrom(String name) {
		names.add(name);
	}

	/**
	 * Sets the timestamp.
	 * @param startTimestamp The last modified date of the file.
	 */
	public void setTimestamp(long startTimestamp) {
		// Stays 0 until parsing has finished and the parser sets it.
		timestamp = startTimestamp;
	}

	/**
	 * Adds the given resource to the imports of the file.
	 * @param antImport The resource to add.
	 */
	public void addImport(AntImport antImport) {
		if (imports == null) {
			imports = new ArrayList<AntImport>();
		}
		imports.add(antImport);
	}
	
	/**
	 * Adds a component to the file.
	 * @param antTreeItem The component to add.
	 */
	public void addComponent(AntTreeItem antTreeItem) {
		if (components == null) {
			components = new ArrayList<AntTreeItem>();
		}
		components .add(antTreeItem);
	}
}
