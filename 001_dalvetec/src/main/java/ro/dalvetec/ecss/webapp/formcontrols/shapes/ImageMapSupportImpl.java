package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappAreaView;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappImageMapSupport;
import ro.dalvetec.ecss.imagemap.ImageMapAreaFactory;
import ro.dalvetec.ecss.imagemap.ImageMapException;
import ro.dalvetec.ecss.imagemap.ImageMapModel;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Gives an overlay over the input image.
 */
public class ImageMapSupportImpl implements WebappImageMapSupport {
  /**
   * The image map object from the editor page.
   */
  private ImageMapModel imageMap;
  /**
   * The object element.
   */
  private AuthorElement element;

  /**
   * Constructor.
   */
  public ImageMapSupportImpl(ImageMapModel imap, AuthorElement e) {
    this.imageMap = imap;
    this.element = e;
  }
  
  @Override
  public List<WebappAreaView> getAreas(int maxImageDimension) {
    // Without an element the areas are created against an empty 0x0 rectangle.
    Rectangle imageSize = getImageSize(maxImageDimension)
      .orElse(new Rectangle(0, 0, 0, 0));
    
    // Areas whose view cannot be built are dropped; the rest keep the order the factory gave them.
    return ImageMapAreaFactory.createAreas(imageMap, imageSize)
        .stream()
        .map(this::toAreaView)
        .filter(Optional::isPresent)
        .map(Optional::get)
        .collect(Collectors.toList());
  }

  /**
   * Converts the area model to an area view that can be rendered.
   * @param area the area to transform
   * @return the transform area if it can be created
   */
  private Optional<WebappAreaView> toAreaView(ImageMapAreaFactory area) {
    try {
      // An ImageMapException for one area yields an empty result instead of failing the whole
      // list.
      return Optional.of(AreaViewFactory.createForArea(area));
    } catch (ImageMapException e) {
      // we could not create the view.
      return Optional.empty();
    }
  }


  @Override
  public Optional<Rectangle> getImageSize(int maxImageDimension) {
    if (element == null) {
      return Optional.empty();
    }
    
    // maxImageDimension is the parent size for both width and height.
    return Optional.of(new ElementSizeResolver().computeBounds(element, maxImageDimension));
  }
}
