/*
 * Gives shapes a rectangle test built from the point test.
 */
package ro.dalvetec.exml.view.graphics;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Base class for shapes.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public abstract class BaseShape implements Shape {

	@Override
  public boolean contains(int x1, int y1, int w1, int h1) {
	  // True when all four corners are inside; x1=0, y1=0, w1=10, h1=10 checks (0,0), (10,0),
	  // (0,10) and (10,10).
	  return contains(x1, y1) && contains(x1 + w1, y1) && contains(x1, y1 + h1) && contains(x1 + w1, y1 + h1);
  }

}
