/*
 * Supplies fixed splash screen settings to the SplashScreenConfig base: an image resource path,
 * small integer arrays for placing the version text, status text and progress bar, their colors,
 * and no product text.
 */
package ro.dalvetec.exml;

import ro.dalvetec.ui.application.SplashScreenConfig;

public class JsonSplashScreenConfig extends SplashScreenConfig {

  @Override
  public String getSplashImagePath() {
    return "/images/SplashScreenJSON.png";
  }

  @Override
  public int[] getVersionTextLocation() {
      // Each getter builds a new array on every call, so a caller that changes the returned values
      // does not affect later calls.
      return new int[] {77, 206};
  }

  @Override
  public int[] getProgressBarBounds() {
      return new int[] {28, 250, 459, 3};
  }

  @Override
  public int[] getProgressBarForeground() {
      return new int[] {217, 220, 226};
  }

  @Override
  public int[] getProgressBarBackground() {
      // Returns the same three values as the foreground getter, so both progress bar colors are
      // equal.
      return new int[] {217, 220, 226};
  }

  @Override
  public int[] getStatusTextLocation() {
      return new int[] {37, 242};
  }

  @Override
  public int[] getTextBackgroundColor() {
      return new int[] {255, 255, 255, 210};
  }

  @Override
  public String getProductText(String productNameAndDescription) {
      return null;
  }

}
