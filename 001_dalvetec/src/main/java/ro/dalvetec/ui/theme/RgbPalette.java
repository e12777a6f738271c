/*
 * Named RGB triples stored as int[] {R, G, B}, ready for ColorUtil.toColor or toColorUIResource,
 * which read indexes 0 to 2. Each constant is a shared array, so writing into an element changes
 * that color for every reader.
 */
package ro.dalvetec.ui.theme;

/**
 * Declares all colors of the RGB palette.
 * 
 *
 */
public interface RgbPalette {
   
  public static final int[] white = new int[]{255, 255, 255};
  
  public static final int[] black = new int[]{0, 0, 0};
  
  public static final int[] aliceBlue = new int[]{240, 248, 255};
  
  public static final int[] ivory = new int[]{255, 255, 240};
  
  /**
   * Holds the same values as black but is a separate array, so comparing the two with == gives
   * false.
   */
  public static final int[] blackText = new int[]{0, 0, 0};
    
  public static final int[] darkNavy = new int[]{0, 0, 178};
  
  public static final int[] blue = new int[]{0, 0, 255};

  public static final int[] lightBlue = new int[]{128,128,255};
  
  public static final int[] paleBlue = new int[]{174, 174, 255};
  
  public static final int[] blackFrame = new int[]{0, 0, 0};
  
  public static final int[] darkGray = new int[]{50, 50, 50};
  
  public static final int[] whiteHighlight = new int[]{255, 255, 255};
  
  public static final int[] skyBlue = new int[]{51, 153, 255};
  
  public static final int[] lightGray = new int[]{240, 240, 240};
  
  public static final int[] blackWindow = new int[]{0, 0, 0};
  
  public static final int[] paleGray = new int[]{227, 227, 227};
  
  public static final int[] mediumGray = new int[]{128, 128, 128};
  
  public static final int[] silverGray = new int[]{212, 212, 212};
  
  public static final int[] almostWhiteGray = new int[]{237, 237, 237};
  
  public static final int[] steelBlueGray = new int[]{171, 173, 179};
  
  public static final int[] softBlue = new int[]{194,217,239};
  
  public static final int[] borderGray = new int[]{217, 217, 217};
}
