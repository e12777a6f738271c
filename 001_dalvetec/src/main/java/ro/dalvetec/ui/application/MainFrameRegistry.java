package ro.dalvetec.ui.application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the main frames created by the launcher.
 */
public class MainFrameRegistry {

  /**
   * The main frames, in the order they were created.
   */
  private static final List<MainFrame> frames = new CopyOnWriteArrayList<>();

  /**
   * Private constructor, static access only.
   */
  private MainFrameRegistry() {
  }

  /**
   * @param frame A main frame created.
   */
  public static void register(MainFrame frame) {
    frames.add(frame);
  }

  /**
   * @return The main frames created, the first one first.
   */
  public static List<MainFrame> getFrames() {
    return frames;
  }
}
