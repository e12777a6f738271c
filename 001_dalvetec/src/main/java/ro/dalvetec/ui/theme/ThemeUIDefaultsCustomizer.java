package ro.dalvetec.ui.theme;

import com.jidesoft.plaf.LookAndFeelFactory;

import javax.swing.UIDefaults;

/**
 * Theme UIDefaults customizer class.
 *
 */
public class ThemeUIDefaultsCustomizer implements LookAndFeelFactory.UIDefaultsCustomizer {

  private ColorScheme scheme;

  /**
   * Create Theme UIDefaults customizer.
   * @param aScheme {@link ColorScheme} The current color scheme.
   */
  public ThemeUIDefaultsCustomizer(ColorScheme aScheme) {
      this.scheme = aScheme;
  }

  /**
   * Handles the customization of the theme UIDefaults
   * 
   * @param defaults {@link UIDefaults} The UIDefaults to be customized.
   */
  @Override
  public void customize(UIDefaults defaults) {
      // Applies the scheme given at construction each time. A different scheme needs a new
      // customizer.
      ThemeUIDefaults.applyTheme(defaults, scheme);
  }
}
