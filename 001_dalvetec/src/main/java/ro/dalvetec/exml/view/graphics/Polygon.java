package ro.dalvetec.exml.view.graphics;

import java.util.Arrays;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A closed polygon given by its vertices, in integer coordinates.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class Polygon extends BaseShape implements PointSink {

  /**
   * The number of vertices.
   */
  public int npoints;
  /**
   * The x coordinates of the vertices (only the first {@link #npoints} count).
   */
  public int[] xpoints;
  /**
   * The y coordinates of the vertices (only the first {@link #npoints} count).
   */
  public int[] ypoints;

  /**
   * A polygon with no vertex.
   */
  public Polygon() {
    this(new int[4], new int[4], 0);
  }

  /**
   * @param xpoints The x coordinates of the vertices.
   * @param ypoints The y coordinates of the vertices.
   * @param npoints The number of vertices.
   */
  public Polygon(int[] xpoints, int[] ypoints, int npoints) {
    this.xpoints = Arrays.copyOf(xpoints, Math.max(npoints, 4));
    this.ypoints = Arrays.copyOf(ypoints, Math.max(npoints, 4));
    this.npoints = npoints;
  }

  /**
   * @see ro.dalvetec.exml.view.graphics.PointSink#addPoint(int, int)
   */
  @Override
  public void addPoint(int x, int y) {
    if (npoints == xpoints.length) {
      xpoints = Arrays.copyOf(xpoints, npoints * 2);
      ypoints = Arrays.copyOf(ypoints, npoints * 2);
    }
    xpoints[npoints] = x;
    ypoints[npoints] = y;
    npoints++;
  }

  /**
   * @see ro.dalvetec.exml.view.graphics.Shape#getBounds()
   */
  @Override
  public Rectangle getBounds() {
    if (npoints == 0) {
      return new Rectangle();
    }
    int minX = Integer.MAX_VALUE;
    int minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    int maxY = Integer.MIN_VALUE;
    for (int i = 0; i < npoints; i++) {
      minX = Math.min(minX, xpoints[i]);
      maxX = Math.max(maxX, xpoints[i]);
      minY = Math.min(minY, ypoints[i]);
      maxY = Math.max(maxY, ypoints[i]);
    }
    return new Rectangle(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * @see ro.dalvetec.exml.view.graphics.Shape#translate(int, int)
   */
  @Override
  public Shape translate(int tx, int ty) {
    Polygon moved = new Polygon();
    for (int i = 0; i < npoints; i++) {
      moved.addPoint(xpoints[i] + tx, ypoints[i] + ty);
    }
    return moved;
  }

  /**
   * Even-odd rule: a point is inside when a ray from it crosses the edges an odd number of times.
   *
   * @see ro.dalvetec.exml.view.graphics.Shape#contains(int, int)
   */
  @Override
  public boolean contains(int x, int y) {
    boolean inside = false;
    for (int i = 0, j = npoints - 1; i < npoints; j = i++) {
      if ((ypoints[i] > y) != (ypoints[j] > y)
          && x < (double) (xpoints[j] - xpoints[i]) * (y - ypoints[i]) / (ypoints[j] - ypoints[i]) + xpoints[i]) {
        inside = !inside;
      }
    }
    return inside;
  }
}
