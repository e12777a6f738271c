package ro.dalvetec.print;

/**
 * Prints or saves as an image an area of a diagram.
 */
public interface DiagramPrinter {

  /**
   * Puts the diagram in the state it is printed in (no selection, printing colors), so that the
   * bounds of its views can be measured as they will be printed. Must be followed by
   * {@link #endCapture()}.
   */
  void startCapture();

  /**
   * Restores the diagram after {@link #startCapture()}.
   */
  void endCapture();

  /**
   * Prints an area of the diagram, asking the user for the printer.
   *
   * @param jobName The name of the print job.
   * @param x The left of the area.
   * @param y The top of the area.
   * @param width The width of the area.
   * @param height The height of the area.
   * @param fitToPage <code>true</code> to scale the area down to one page, <code>false</code> to
   *          print it at its size, on as many pages as needed.
   */
  void print(String jobName, int x, int y, int width, int height, boolean fitToPage);

  /**
   * Saves an area of the diagram as a PNG image, asking the user for the file.
   *
   * @param x The left of the area.
   * @param y The top of the area.
   * @param width The width of the area.
   * @param height The height of the area.
   * @param title The title of the file dialog.
   * @param suggestedName The file name proposed (without extension), may be <code>null</code>.
   */
  void saveAsImage(int x, int y, int width, int height, String title, String suggestedName);
}
