package ro.dalvetec.ui.application;

import java.awt.Color;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Facts about the platform and the look and feel, read once, that decide how cells are painted.
 */
public interface PlatformConstants {

  /**
   * <code>true</code> on Windows Vista or later.
   */
  boolean IS_WIN_VISTA_OR_LATER = PlatformDetector.isWinVistaOrLater();

  /**
   * <code>true</code> with the Mac look and feel.
   */
  boolean IS_MAC_LF = LFDetector.isMacLF();

  /**
   * <code>true</code> with the GTK look and feel, or on Windows Vista or later: there the cells
   * are transparent and the tree paints the selection.
   */
  boolean IS_GTK_OR_WIN_VISTA_OR_LATER = LFDetector.isGTKLF() || IS_WIN_VISTA_OR_LATER;

  /**
   * The background of the selection of a tree without the focus, on Mac.
   */
  Color MAC_INACTIVE_SELECTION_COLOR = new Color(212, 212, 212);
}
