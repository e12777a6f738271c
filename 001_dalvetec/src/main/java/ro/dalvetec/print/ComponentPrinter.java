package ro.dalvetec.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prints and saves as images areas of a Swing component (a diagram). Subclasses prepare the
 * component in {@link #beforePrint()} and restore it in {@link #afterPrint()}.
 */
public class ComponentPrinter extends PrintSupport {

  /** Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(ComponentPrinter.class);

  /** The component printed. */
  private final JComponent component;

  /** Tells which areas are empty, may be <code>null</code>. */
  private final PrintAreaFilter areaFilter;

  /** How many captures were started and not ended. */
  private int captures;

  /**
   * @param component The component printed.
   * @param areaFilter Tells which areas have nothing to print (their pages are skipped), may be
   *          <code>null</code>.
   */
  public ComponentPrinter(JComponent component, PrintAreaFilter areaFilter) {
    this.component = component;
    this.areaFilter = areaFilter;
  }

  /**
   * @return The component printed.
   */
  public JComponent getComponent() {
    return component;
  }

  /**
   * Prepares the component for printing. Does nothing here.
   */
  public void beforePrint() {
    // Subclasses hide selection, change the colors...
  }

  /**
   * Restores the component after printing. Does nothing here.
   */
  public void afterPrint() {
    // Subclasses undo beforePrint.
  }

  /**
   * @return The size of the content to print: the preferred size of the component.
   */
  protected Dimension getPrintSize() {
    Dimension preferred = component.getPreferredSize();
    Dimension size = component.getSize();
    return new Dimension(Math.max(preferred.width, size.width), Math.max(preferred.height, size.height));
  }

  /**
   * Paints the content of the component, as printed.
   *
   * @param g The graphics, in the coordinates of the component.
   */
  protected void paintContent(Graphics g) {
    component.printAll(g);
  }

  @Override
  public void startCapture() {
    if (captures++ == 0) {
      beforePrint();
    }
  }

  @Override
  public void endCapture() {
    if (captures > 0 && --captures == 0) {
      afterPrint();
    }
  }

  /**
   * Prints all the content of the component.
   *
   * @param jobName The name of the print job.
   * @param fitToPage <code>true</code> to scale it down to one page.
   */
  public void printAll(String jobName, boolean fitToPage) {
    startCapture();
    Dimension size;
    try {
      size = getPrintSize();
    } finally {
      endCapture();
    }
    print(jobName, 0, 0, size.width, size.height, fitToPage);
  }

  @Override
  public void print(String jobName, int x, int y, int width, int height, boolean fitToPage) {
    if (width <= 0 || height <= 0 || !canPrint()) {
      return;
    }
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setJobName(jobName == null ? "Diagram" : jobName);
    Rectangle area = new Rectangle(x, y, width, height);
    job.setPrintable(new AreaPrintable(area, fitToPage));
    if (job.printDialog()) {
      startCapture();
      try {
        job.print();
      } catch (PrinterException e) {
        LOGGER.warn("Cannot print: " + e.getMessage(), e);
        JOptionPane.showMessageDialog(component, e.getMessage(), job.getJobName(), JOptionPane.ERROR_MESSAGE);
      } finally {
        endCapture();
      }
    }
  }

  /**
   * Paints an area of the component in an image.
   *
   * @param x The left of the area.
   * @param y The top of the area.
   * @param width The width of the area.
   * @param height The height of the area.
   * @return The image, with a white background.
   */
  public BufferedImage createImage(int x, int y, int width, int height) {
    BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    try {
      g.setColor(java.awt.Color.WHITE);
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.translate(-x, -y);
      g.setClip(x, y, width, height);
      startCapture();
      try {
        paintContent(g);
      } finally {
        endCapture();
      }
    } finally {
      g.dispose();
    }
    return image;
  }

  @Override
  public void saveAsImage(int x, int y, int width, int height, String title, String suggestedName) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(title);
    chooser.setFileFilter(new FileNameExtensionFilter("PNG", "png"));
    if (suggestedName != null && !suggestedName.isEmpty()) {
      chooser.setSelectedFile(new File(suggestedName.replaceAll("[\\\\/:*?\"<>|]", "_") + ".png"));
    }
    if (chooser.showSaveDialog(component) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File file = chooser.getSelectedFile();
    if (!file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(".png")) {
      file = new File(file.getParentFile(), file.getName() + ".png");
    }
    try {
      saveAsImage(x, y, width, height, file);
    } catch (IOException e) {
      LOGGER.warn("Cannot save the image: " + e.getMessage(), e);
      JOptionPane.showMessageDialog(component, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Saves an area of the component as a PNG image.
   *
   * @param x The left of the area.
   * @param y The top of the area.
   * @param width The width of the area.
   * @param height The height of the area.
   * @param file The file written.
   * @throws IOException If the file cannot be written.
   */
  public void saveAsImage(int x, int y, int width, int height, File file) throws IOException {
    if (!ImageIO.write(createImage(x, y, width, height), "png", file)) {
      throw new IOException("No PNG writer");
    }
  }

  /**
   * Prints an area, scaled to one page or on a grid of pages.
   */
  private class AreaPrintable implements Printable {
    /** The area printed. */
    private final Rectangle area;
    /** Scale it to one page. */
    private final boolean fitToPage;
    /** The tiles printed, one a page, computed at the first call. */
    private List<Rectangle> tiles;

    /**
     * @param area The area printed.
     * @param fitToPage Scale it to one page.
     */
    AreaPrintable(Rectangle area, boolean fitToPage) {
      this.area = area;
      this.fitToPage = fitToPage;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
      Graphics2D g = (Graphics2D) graphics;
      double pageWidth = pageFormat.getImageableWidth();
      double pageHeight = pageFormat.getImageableHeight();
      if (fitToPage) {
        if (pageIndex > 0) {
          return NO_SUCH_PAGE;
        }
        double scale = Math.min(1, Math.min(pageWidth / area.width, pageHeight / area.height));
        g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        g.scale(scale, scale);
        paintArea(g, area);
        return PAGE_EXISTS;
      }
      if (tiles == null) {
        tiles = new ArrayList<>();
        int tileWidth = Math.max(1, (int) pageWidth);
        int tileHeight = Math.max(1, (int) pageHeight);
        for (int ty = area.y; ty < area.y + area.height; ty += tileHeight) {
          for (int tx = area.x; tx < area.x + area.width; tx += tileWidth) {
            Rectangle tile = new Rectangle(tx, ty, Math.min(tileWidth, area.x + area.width - tx),
                Math.min(tileHeight, area.y + area.height - ty));
            if (areaFilter == null || !areaFilter.isEmptyArea(
                new ro.dalvetec.exml.view.graphics.Rectangle(tile.x, tile.y, tile.width, tile.height))) {
              tiles.add(tile);
            }
          }
        }
      }
      if (pageIndex >= tiles.size()) {
        return NO_SUCH_PAGE;
      }
      g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      paintArea(g, tiles.get(pageIndex));
      return PAGE_EXISTS;
    }

    /**
     * @param g The graphics, with its origin at the top left of the area.
     * @param r The area painted.
     */
    private void paintArea(Graphics2D g, Rectangle r) {
      Graphics2D copy = (Graphics2D) g.create();
      try {
        copy.clipRect(0, 0, r.width, r.height);
        copy.translate(-r.x, -r.y);
        paintContent(copy);
      } finally {
        copy.dispose();
      }
    }
  }
}
