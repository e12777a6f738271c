package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.ecss.css.CssLengthUtil;
import ro.dalvetec.ecss.css.functions.CssFunctions;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Utility to compute the size of a specific element simulating what a browser 
 * does.
 *
 */
class ElementSizeResolver {
  
  
  /**
   * Computes the bounds for a specific image.
   * @param element the image element
   * @param imageSize size of the image. Used to resolve relative units (like %).
   * @return Image size.
   */
  public Rectangle computeBounds(AuthorElement element, int imageSize) {
    // TODO - ideally we need to resolve any css to know the actual size
    AttrValue widthAttr = element.getAttribute("width");
    // A missing width or height resolves to 0, not to the SVG default size.
    AttrValue heightAttr = element.getAttribute("height");
    // We need to simulate what SVG does when width/height is missing. 
    int width = resolveLength(imageSize, widthAttr);
    int height = resolveLength(imageSize, heightAttr);
    return new Rectangle(0, 0, width, height);
  }

  /**
   * Resolves a length to its value in pixels.
   * @param parentDimension size of the parent box in pixels.
   * @param lengthAttr the length attribute to resolve.
   * @return pixel length 
   */
  private int resolveLength(int parentDimension, AttrValue lengthAttr) {
    int length;
    if (lengthAttr != null) {
      String value = lengthAttr.getValue();
      // Unitless numbers get "px", so "120" becomes "120px". Values with units such as "%" are
      // passed through unchanged.
      if (isNumeric(value)) {
        value = value + "px";
      }
     
      // Relative units are resolved against parentDimension, which is passed for both size
      // arguments of toPixels.
      length = CssLengthUtil.toPixels(CssFunctions.evaluate(
        LexicalUnitImpl.createString(-1, -1, null, value)), 
        parentDimension, parentDimension);
    } else {
      length = 0;
    }
    return length;
  }

  /**
   * Tells if the provided string can be parsed as a number.
   * @param str a String
   * @return whether the provided string can be parsed as a number
   */
  private static boolean isNumeric(String str) {
    boolean ret;
    try {
      // The value counts as numeric only if the whole string parses as a float.
      NumberParserUtil.parseFloat(str);
      ret = true;
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      ret = false;
    }
    return ret;
  }

}
