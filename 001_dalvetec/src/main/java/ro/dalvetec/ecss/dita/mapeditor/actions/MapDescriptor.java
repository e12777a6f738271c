/*
 * Describes a DITA map resource from a MapInfo that is extracted once, in the constructor, from
 * the selected nodes, the tree and the map URL. The URL and title are read from that info. The
 * display name falls back from the title, to the subclass's getFallbackName, to the file name of
 * the URL.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.ResourceDescriptor;
import ro.dalvetec.ecss.dita.mapeditor.actions.descriptor.MapInfo;
import ro.dalvetec.ecss.dita.mapeditor.actions.descriptor.MapInfoExtractor;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The resource descriptor for a ditamap.
 */
public abstract class MapDescriptor implements ResourceDescriptor {
	
	/**
	 * The map descriptor.
	 */
	private MapInfo descriptor;

	/**
	 * Constructor.
	 * 
	 * @param nodes Selected nodes.
	 * @param renderer The tree.
   * @param ditamapUrl Current URL.
	 */
	protected MapDescriptor(AuthorNode[] nodes, MapTreeController renderer, URL ditamapUrl) {
	  descriptor = MapInfoExtractor.extract(nodes, renderer, ditamapUrl);
	}
	
	@Override
	public URL getUrl() {
		return descriptor.getUrl();
	}

	@Override
	public String getTitle() {
		String name = descriptor.getName();
		// A name such as "Guide" gives "Guide Map"; a null name gives a null title.
		return name != null ? name + " Map" : null;
	}

	@Override
	public String getDisplayName() {
		if (getTitle() != null && !getTitle().isEmpty()) {
			return getTitle();
		}
		// Reached only when no title was built, because the map info had no name.
		String mapTitle = getFallbackName();
		if (mapTitle != null) {
			return mapTitle;
		}
		// The last fallback, used when the subclass also supplies no name.
		return URLUtil.extractFileName(getUrl());
	}

	@Override
	public String getExtension() {
		return "ditamap";
	}

	public abstract String getFallbackName();
}
