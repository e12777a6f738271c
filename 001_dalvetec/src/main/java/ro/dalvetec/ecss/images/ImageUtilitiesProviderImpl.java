/*
 * Supplies icon decorations and icon images for URLs by delegating to IconFactory and Icons,
 * adding no logic of its own.
 */
package ro.dalvetec.ecss.images;

import java.net.URL;

import ro.dalvetec.exml.IconFactory;
import ro.dalvetec.exml.workspace.api.images.ImageUtilitiesSpecificProvider;
import ro.dalvetec.ui.Icons;

/**
 * This class provides implementation for methods from <code>ro.dalvetec.exml.workspace.api.images.ImageUtilitiesSpecificProvider</code>
 * interface.
 */
public class ImageUtilitiesProviderImpl implements ImageUtilitiesSpecificProvider {

  @Override
  public Object getIconDecoration(URL url) {
    return IconFactory.getDecoration(url);
  }

  @Override
  public Object loadIcon(URL iconURL) {
    // The icon is looked up by the URL's string form, so a null URL throws NullPointerException.
    return Icons.getIcon(iconURL.toString());
  }

}
