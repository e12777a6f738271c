package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.exml.controllers.ai.PromptInput;

/**
 * Prompt data holder.
 * 
 */
class ConfigHolder {
  
  /**
   * Delegate.
   */
  private PromptInput delegate;
  
  /**
   * Flag for enable.
   */
  private boolean enabled;

  /**
   * Instantiate the object with prompt delegate.
   * 
   * @param delegate The prompt delegate.
   */
  public ConfigHolder(PromptInput delegate) {
    // The delegate is used by getName, so it must not be null; enabled starts as false.
    this.delegate = delegate;
  }

  /**
   * Checks if is enabled.
   * 
   * @return enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the enabled flag.
   * 
   * @param enabled The new flag value.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  /**
   * @return The name to display in prompter.
   */
  public String getName() {
    // The display name is the delegate's text, read on each call.
    return delegate.getText();
  }
}
