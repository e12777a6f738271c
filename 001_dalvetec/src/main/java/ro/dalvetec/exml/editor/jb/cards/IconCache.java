/*
 * Process-wide cache of icons keyed by URL, created lazily on the first getInstance call.
 */
package ro.dalvetec.exml.editor.jb.cards;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import ro.dalvetec.ui.IconLoader;

public class IconCache {

	private final Map<URL, ImageIcon> icons = new HashMap<URL, ImageIcon>();
	
	private static IconCache instance;
	
	public static IconCache getInstance() {
		if (instance == null) {
			instance = new IconCache();
		}
		return instance;
	}
	
	public ImageIcon getIcon(URL url) {
		// A miss loads the icon through IconLoader and stores it, so each URL is loaded once until
		// clear empties the map.
		ImageIcon icon = icons.get(url);
		if (icon == null) {
			icon = IconLoader.createIcon(url.toString(), false, true, false);
			icons.put(url, icon);
		}
		return icon;
	}

	public void clear() {
		icons.clear();
	}
	
}
