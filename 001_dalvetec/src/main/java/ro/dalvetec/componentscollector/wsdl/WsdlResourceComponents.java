package ro.dalvetec.componentscollector.wsdl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.componentscollector.ResourceComponents;

/**
 * Implementation for generic holder of WSDL components
 */
public class WsdlResourceComponents implements ResourceComponents<WsdlComponent, WsdlDirective> {

  /**
   * A list of components.
   */
	private List<WsdlComponent> components;

  /**
   * Used directives.
   */
	private List<WsdlDirective> directives;

	/**
	 * The last modified value.
	 */
	private long lastModified;

	/**
	 * The target namespace.
	 */
	private String targetNamespace;

	/**
	 * The URL of the file from where the components are collected.
	 */
	private URL url;

	/**
	 * The URLs of the resources that included this one.
	 */
	private final ArrayList<String> collectedFrom = new ArrayList<>();

	/**
   * The collected from label.
   */
	private String label;

	/**
	 * Constructor.
	 *
	 * @param url The URL.
	 */
	public WsdlResourceComponents(URL url) {
		this.url = url;
	}

	@Override
  public List<WsdlComponent> getComponents() {
		// An unset list gives a shared empty list that cannot be modified, so add components
		// through addComponent.
		return components == null ? Collections.<WsdlComponent>emptyList() : components;
	}

	@Override
  public List<WsdlDirective> getDirectives() {
		// The same applies to directives: add them through addDirective, not through the returned
		// list.
		return directives == null ? Collections.<WsdlDirective>emptyList() : directives;
	}

	@Override
  public long getLastModified() {
		return lastModified;
	}

	@Override
  public URL getUrl() {
		return url;
	}

	/**
	 * @return the targetNamespace
	 */
	public String getTargetNamespace() {
		return targetNamespace;
	}

	/**
	 * @param directives the directives to set
	 */
	public void setDirectives(List<WsdlDirective> directives) {
		// The given list is stored as is, so later changes the caller makes to it show up here.
		this.directives = directives;
	}

	@Override
  public String toString() {
		StringBuilder toReturn = new StringBuilder();
		// This begins with Object's default class name and hash form.
		toReturn.append(super.toString());
		toReturn.append('\n').append("URL: ").append(this.url);
		toReturn.append('\n').append("Target namespace: '").append(this.targetNamespace).append("'");
		toReturn.append('\n').append("Components: ").append(this.components);

		return toReturn.toString();
	}

	/**
	 * @param targetNamespace the targetNamespace to set
	 */
	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	/**
	 * @param lastModified the lastModified to set
	 */
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Add a directive.
   *
   * @param directive A directive.
	 */
	public void addDirective(WsdlDirective directive) {
		if(this.directives == null) {
			this.directives = new ArrayList<>();
		}
		directives.add(directive);
	}

	/**
	 * Add a component.
   *
   * @param wsComponent A component.
	 */
	public void addComponent(WsdlComponent wsComponent) {
		if(this.components == null) {
			this.components = new ArrayList<>();
		}
		components.add(wsComponent);
	}

	@Override
  public void addCollectedFrom(String fileURL) {
		// Duplicates are not filtered here; ComponentsCollector checks getCollectedFrom before
		// adding.
		this.collectedFrom.add(fileURL);
	}

	@Override
  public List<String> getCollectedFrom() {
		// The live list is returned, so changes made by callers affect this holder.
		return this.collectedFrom;
	}

  /**
   * Set the label which explains why the file of this is in the parsing list.
   *
   * @param label The label
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Get the label
   * @return The label.
   */
  public String getLabel() {
    return this.label;
  }
}
