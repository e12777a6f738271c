package ro.dalvetec.ecss.dita.reference;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dita.IKeyInfoFilter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.application.BasePanel;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * A panel allowing to enter a reference by filling either a normal url, or a key.
 */
public class ReferenceTargetPanel extends BasePanel implements KeyValueListener {
  
  /**
   * Some left indentation for title.
   */
  private static final int LEFT_INDENT = 20;

  /**
   * Resources bundle.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Label showing the message of the panel.
   */
  private JLabel messageLabel;

  /**
   * Radio button allowing to select that an URL should be typed.
   */
  private JRadioButton locationRadio = new JRadioButton(messages.getString("Location") +":");

  /**
   * Radio button allowing to select that a key should be typed.
   */
  private JRadioButton keyRadio = new JRadioButton(messages.getString("Key") +":");

  /**
   * Chooser for the location.
   */
  private FileChooserField locationChooser;

  /**
   * Panel to enter a key reference.
   */
  private KeyrefChooserPanel keyChooser = new KeyrefChooserPanel();

  /**
   * Delayed timer which tells to populate the content completion list with keys.
   */
  private DelayedActionTimer keyCompletion = new DelayedActionTimer();

  /**
   * Used to resolve keys to URLs for preview.
   */
  private KeyUrlResolver urlResolver;
  
  /**
   * Current key value.
   */
  private String keyValue = "";

  /**
   * Constructor.
   * 
   * @param message A message for what the dialog allows to do.
   * @param filter File filter for opening files.
   * @param accessibleDescription Description for accessibility.
   */
  public ReferenceTargetPanel(String message, SimpleFileFilter filter, String accessibleDescription) {
    // The single filter is wrapped in a one-element list.
    this(message, Arrays.asList(filter), accessibleDescription);
  }
  
  /**
   * Constructor.
   * 
   * @param message  A message for what the dialog allows to do.
   * @param filters  File filters for opening files.
   * @param accessibleDescription Description for accessibility.
   */
  public ReferenceTargetPanel(
      String message, List<SimpleFileFilter> filters, String accessibleDescription) {
    super(new GridBagLayout());
    layoutComponents(message, filters, accessibleDescription);
    // The layout must run first, because it creates the chooser that the listeners and hooks use.
    // The key chooser reports key edits to setKeyValue.
    keyChooser.addFilterListener(this);

    // The action reads the keyValue field when it fires, so it always uses the latest key, not the
    // one present when the timer was scheduled.
    keyCompletion.setAction(it -> onKeyChanged(keyValue));

    // Add listeners.
    locationRadio.addItemListener(event ->{
        // Only SELECTED events are handled. The DESELECTED event fired for the other radio in the
        // group is ignored, so setLocationMode runs once per switch.
        if(event.getStateChange() == ItemEvent.SELECTED){
          setLocationMode(true);
        }
    });
    
    keyRadio.addItemListener(event ->{
      if(event.getStateChange() == ItemEvent.SELECTED){
        setLocationMode(false);
      }
    });
  }

  private void layoutComponents(String message, List<SimpleFileFilter> filters,
      String accessibleDescription) {
    // The options panel.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The message spans all three columns: radio, field or combo, and the choose button.
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = OptionMessagePanel.insetsBottomRight();
    gbc.insets.bottom += 5;
    
    // Always add the message, but hide it if there is no message
    messageLabel = new JLabel(message != null ? message : "");
    add(messageLabel, gbc);
    messageLabel.setVisible(message != null);

    // Create the radio button group
    ButtonGroup responseGroup = new ButtonGroup();
    responseGroup.add(locationRadio);
    responseGroup.add(keyRadio);

    gbc.gridy ++;
    gbc.gridwidth = 1;
    gbc.insets = OptionMessagePanel.insetsBottomRight();
    gbc.insets.bottom = 3;
    if (message != null) {
      // The radios are indented by 20 only when they sit under a message.
      gbc.insets.left += LEFT_INDENT;
    }
    locationRadio.setBorder(PanelBorders.createBorder());
    add(locationRadio, gbc);
    gbc.gridx ++;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.insets = new Insets(0, 0, 3, 0);
    locationChooser = new FileChooserField(filters.toArray(
        new SimpleFileFilter[0]), null, -1, true, null,
        accessibleDescription) {

      @Override
      protected void locationChanged() {
        super.locationChanged();
        // The base handling runs first. Then the key field and the onUrlChanged hook are updated.
        onLocationChanged();
      }

      @Override
      protected boolean isValidationEnabled() {
        return true;
      }

      @Override
      protected boolean isValidLocation(String text, boolean containsUnstableRef) {
        // A location is valid only if the isLocationValid hook and the chooser's own check both
        // accept it.
        return isLocationValid() && super.isValidLocation(text, containsUnstableRef);
      }
    };
    locationChooser.setInitialDirectory(null);
    ClipboardUtil.setAccessibleInfo(locationChooser.getTextField(), messages.getString("Location"), null);
    locationChooser.setBorder(PanelBorders.createBorder());
    add(locationChooser, gbc);

    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = OptionMessagePanel.insetsRight();
    if (message != null) {
      gbc.insets.left += LEFT_INDENT;
    }
    keyRadio.setBorder(PanelBorders.createBorder());
    add(keyRadio, gbc);
    gbc.gridx ++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.insets = OptionMessagePanel.insetsRight();
    // The key combo takes the stretching middle column; the choose button keeps its natural size
    // in the third column.
    add(keyChooser.getKeyCombo(), gbc);
    gbc.gridx ++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets = OptionMessagePanel.noInsets();
    add(keyChooser.getChooseButton(), gbc);
  }

  /**
   * Check if the current location is valid, if it's {@link #locationRadio} is selected.
   * The default implementation always returns <code>true</code>.
   * 
   * @return true if valid.
   */
  protected boolean isLocationValid() {
    return true;
  }
  
  /**
   * Configure the resolver used to get a preview URL from a key.
   * 
   * @param urlResolver The URL resolver. If <code>null</code>, keys are not resolved.
   */
  public void setUrlResolver(KeyUrlResolver urlResolver) {
    this.urlResolver = urlResolver;
  }
  
  /**
   * Sets the message shown by the panel.
   * 
   * @param message The message.
   */
  public void setMessage(String message) {
    // This shows the label even when the panel was built with a null message.
    messageLabel.setVisible(true);
    messageLabel.setText(message);
    // The message also describes the radio buttons for accessibility.
    ClipboardUtil.setAccessibleInfo(keyRadio, null, message);
    ClipboardUtil.setAccessibleInfo(locationRadio, null, message);
  }

  /**
   * Updates the contents of the key field depending on the new location.
   *
   * @param url The URL based on which the key will be updated.
   */
  private void updateKeyFromUrl(URL url) {
    // No URL, no resolver, or no key matching the URL all clear the key field to an empty string.
    String key = "";
    if (url != null && urlResolver != null) {
      String keyCandidate = urlResolver.makeRelativePath(url);
      if (keyCandidate != null) {
        key = keyCandidate;
      }
    }

    setKeyText(key);
  }
  
  /**
   * Updates the contents of the key field depending on the chosen file in location chooser.
   */
  private void updateKeyFromLocation() {
    URL url = null;
    try {
      // Text that is not a valid URL is treated as no URL, which clears the key field.
      url = locationChooser.getUrl();
    } catch (MalformedURLException e1) {
      // Didn't find the URL.
    }
    updateKeyFromUrl(url);
  }
  
  /**
   * @return <code>true</code> if the location chooser is selected
   * and has a value.
   */
  public boolean hasLocationUrl() {
    boolean locationSelected = isLocationSelected();
    
    URL locationURL = null;
    try {
      locationURL = getLocationUrl();
    } catch (MalformedURLException e) {
    }
    
    // True only in location mode with a URL that parses and has non-empty text. Malformed text
    // gives false.
    return locationSelected && locationURL != null && locationURL.toExternalForm().length() > 0;
  }
  
  /**
   * @return <code>true</code> if the location chooser or key chooser
   * has a value selected. 
   */
  public boolean hasReference() {

    // Before either radio is selected, isLocationSelected is false, so the key value is checked.
    // Whitespace alone counts as no reference.
    String value;
    if (isLocationSelected()) {
      value = locationChooser.getText();
    } else {
      value = getKeyValue();
    }

    return !value.trim().isEmpty();
  }

  /**
   * Check if the given key value is resolvable.
   * @return true if resolvable.
   */
  public boolean isKeyResolvable() {
    // Requires key mode, a non-blank key, and a resolver that returns a URL for that key.
    return !isLocationSelected() && keyValue != null && keyValue.trim().length() > 0 &&
        getResolvedKeyUrl() != null;
  }
  
  /**
   * Configure the URL returned by the supplier of the location chooser.
   * 
   * @param locationSupplier The URL to be supplied. 
   */
  public void setLocationSupplier(final URL locationSupplier) {
    // The supplier always returns the URL captured here; a later call replaces it.
    locationChooser.setBaseUrlSupplier(() -> locationSupplier);
  }


  /**
   * Hook method called after toggling the selected mode between URL and keys.
   * 
   * @param isLocationMode  TRUE if the mode is set to "location".
   */
  protected void onModeChanged(boolean isLocationMode) {
    // Nothing by default.
  }
  
  /**
   * Called when the mode has changed.
   * 
   * @param isLocationMode TRUE for location mode.
   */
  private void setLocationMode(boolean isLocationMode) {
    // Only the controls of the active mode stay enabled.
    locationChooser.setEnabled(isLocationMode);
    keyChooser.getKeyCombo().setEnabled(!isLocationMode);
    keyChooser.setChooseEnabled(!isLocationMode);
    if (isLocationMode) {
      // Focus is moved only when the Java Access Bridge is not enabled.
      if(!AccessibilityUtil.isJavaAccessBridgeEnabled()) {
        locationChooser.getTextField().requestFocus();
      }
      // Entering location mode re-derives the key from the current location so that the two fields
      // agree.
      updateKeyFromLocation();
    } else {
      if(!AccessibilityUtil.isJavaAccessBridgeEnabled()) {
        keyChooser.getKeyCombo().requestFocus();
      }
    }
    // The hook runs last, after the enabled state, focus and key field are updated.
    onModeChanged(isLocationMode);
  }

  /**
   * Invoked when the value of the key may have changed.
   * @param keyValue The new key value.
   */
  protected void onKeyChanged(String keyValue) {
    // nothing by default.
  }

  /**
   * Called when the location was changed by the user.
   */
  private void onLocationChanged() {
    URL location = null;
    try {
      location = locationChooser.getUrl();
    } catch (MalformedURLException e) {
      // Nope, it wasn't a valid URL
    }
      
    // Check if the path from the the location URL is matching any of the key definitions.
    updateKeyFromUrl(location);

    onUrlChanged(location);
  }
  
  /**
   * Invoked when the URL in the location chooser has changed.
   * @param newLocation the new URL.
   */
  protected void onUrlChanged(URL newLocation) {
    // Nothing by default.
  }
  
  @Override
  public final void setKeyValue(String value) {
    // The value is stored at once. The completion timer is touched later on the event thread, and
    // only in key mode; stop then start makes the delay count from this latest change.
    keyValue = value;
    
    // Trigger completion population.
    ClipboardUtil.invokeLater(() -> {
      if (keyRadio.isSelected()) {
        keyCompletion.stop();
        keyCompletion.start();
      }
    });
  }

  /**
   * Set the mode of this panel: if "true" it is in "Location" mode and
   * otherwise it is in "Key" mode.
   * 
   * @param isLocationSelected  TRUE if it is in "Location" mode.
   */
  public void setLocationSelected(boolean isLocationSelected) {
    if (isLocationSelected) {
      // Selecting an already-selected radio fires no item event, so the enable and focus setup is
      // not run again.
      locationRadio.setSelected(true);
    } else {
      keyRadio.setSelected(true);
    }
  }


  /**
   * @return <code>true</code> if the location option is selected, <code>false</code>
   * if the key option is selected.
   */
  public boolean isLocationSelected() {
    // False also before any radio is selected, so the panel then acts as if in key mode.
    return locationRadio.isSelected();
  }


  /**
   * @return The currently entered URL, without user info.
   * @throws MalformedURLException Malformed URL.
   */
  public URL getLocationUrl() throws MalformedURLException {
    URL location = locationChooser.getUrl();
    // User info is stripped from the URL. If stripping yields null, the URL is returned as the
    // chooser gave it.
    URL cleared = URLUtil.clearUserInfo(location);
    if (cleared != null) {
      location = cleared;
    }
    return location;
  }

  /**
   * Sets the location field text.
   *
   * @param locationText The location field text.
   */
  public void setLocationText(String locationText) {
    locationChooser.setText(locationText);
  }
  
  /**
   * Sets the location field to the given string without
   * triggering key selection in the key panel.
   * @param locationText The location text.
   */
  public void setLocationValue(String locationText) {
    locationChooser.setText(locationText, false);
  }

/**
 * @param url The location URL.
 */
public void setLocationUrl(URL url) {
	locationChooser.setUrl(url);
	
}
  /**
   * @return The currently selected key reference, or an empty string if none.
   */
  public String getKeyValue() {
    // Empty until the key chooser first reports a value; it holds whatever value was last
    // reported.
    return keyValue;
  }


  /**
   * @return The current URL resolved for the key value, or <code>null</code> if it has no URL defined
   *   or it has no resolver defined.
   */
  public URL getResolvedKeyUrl() {
    URL keyUrl = null;
    // Null without a resolver or with an empty key. A key of only spaces is still passed to the
    // resolver.
    if (urlResolver != null && keyValue != null && !keyValue.isEmpty()) {
      keyUrl = urlResolver.resolveKeyUrl(keyValue);
    }
    return keyUrl;
  }
  
  /**
   * @return The key target value, or <code>null</code> if it has no target url defined.
   *   There is no special resolving logic: the target is only the key definition's location.
   */
  public URL getKeyTargetUrl() {
    URL targetUrl = null;
    if (keyValue != null && !keyValue.isEmpty()) {
      // The target comes from the key infos known to the key chooser, not from the resolver. User
      // info is removed from the result.
      KeyInfo keyInfo = keyChooser.findKeyInfo(keyValue);
      if (keyInfo != null) {
        targetUrl = keyInfo.getHrefLocation();
      }
    }
    
    URL cleared = URLUtil.clearUserInfo(targetUrl);
    if (cleared != null) {
      targetUrl = cleared;
    }
    return targetUrl;
  }

  /**
   * Sets the key reference. The reference is selected in the key chooser.
   *
   * @param keyExpr The key field text.
   */
  public void setKeyText(String keyExpr) {
    keyChooser.selectKey(keyExpr);
  }

  /**
   * Clear the fields of this panel.
   */
  public void clearReference() {
    // Both fields are cleared; the key is cleared through the chooser's selection.
    setLocationText("");
    setKeyText("");
  }

  /**
   * Make the components of this panel visible.
   * 
   * @param visible <code>true</code> to make them visible.
   */
  public void setComponentsVisible(boolean visible) {
    locationRadio.setVisible(visible);
    locationChooser.setVisible(visible);
    keyRadio.setVisible(visible);
    keyChooser.getKeyCombo().setVisible(visible);
  }
  
  /**
   * @return <code>true</code> if the location chooser is visible.
   */
  public boolean isLocationVisible() {
    return locationChooser.isVisible();
  }
  
  /**
   * Populate the key lists with the given keys context.
   *  
   * @param xmlContentCompletionHandler
   *          Content completion handler, used to obtain the key references.
   * @param authorDocumentController
   *          Editor access, used to obtain the base URL.
   * @param keyDefinitionType
   *          The key definition filter to use (address or definition).
   * @param node
   *          The node at the given rectangle in the editor.
   * @param offset
   *          The offset in the editor.
   * @param triggeredInFullMode
   *          When <code>true</code> triggered in full mode.
   * @param taskTopicRef
   *          The topicref task to search referred topic for current document.
   * @param keyInfoFilter
   *          The filter to exclude some keys (<code>null</code> to skip filtering)
   * @param isKeyScopeAllowed
   *          If it's true, show the scope as a parameter in key information.
   */
  public void populateKeyList(
      XmlContentCompletionHandler xmlContentCompletionHandler,
      AuthorDocumentControllerImpl authorDocumentController, int keyDefinitionType,
      Object node, int offset, boolean triggeredInFullMode,
      TopicRefTask taskTopicRef, IKeyInfoFilter keyInfoFilter, boolean isKeyScopeAllowed) {
    keyChooser.configure(xmlContentCompletionHandler, authorDocumentController, keyDefinitionType, node,
        offset, triggeredInFullMode, taskTopicRef, keyInfoFilter, isKeyScopeAllowed);
  }

  /**
   * Request the focus for the default component.
   *
   * @return <code>false</code> when no component is asked for the focus.
   */
  @Override
  public boolean requestDefaultFocus() {
    // The location field gets focus only when it is visible and in location mode. Otherwise the
    // key combo gets focus if it is visible; if not, nothing is focused.
    if (locationChooser.isVisible() && locationRadio.isSelected()) {
      return locationChooser.getTextField().requestFocusInWindow();
    } else if (keyChooser.getKeyCombo().isVisible()) {
      return keyChooser.getKeyCombo().requestFocusInWindow();
    }
    return false;
  }

  /**
   * @return Radio button allowing to select that a key should be used.
   */
  protected JRadioButton getKeyRadio() {
    return keyRadio;
  }

  /**
   * @return Radio button allowing to select that a location should be used.
   */
  protected JRadioButton getLocationRadio() {
    return locationRadio;
  }

  /**
   * @return Chooser for the location.
   */
  public FileChooserField getLocationChooser() {
    return locationChooser;
  }

  /**
   * @return Panel to enter a key reference.
   */
  public KeyrefChooserPanel getKeyChooser() {
    return keyChooser;
  }

  /**
   * @return The reference to be written in the "href" attribute, based on the current location URL
   * and the given source URL.
   * @param sourceUrl The source url. The result should be relative to this URL.
   */
  public String toRelativeReference(URL sourceUrl) {
    String targetUrlValue = null;
    try {
      URL locationUrl = getLocationUrl();
      if (locationUrl != null) {
        // The path is relative to sourceUrl. If the field text is not a URL, the raw text is kept
        // instead.
        targetUrlValue = URLUtil.makeRelative(sourceUrl, locationUrl);
      }
    } catch (MalformedURLException e) {
      // Not an URL, just return what's written in the location field.
      targetUrlValue = locationChooser.getRawText();
    }
    
    // If the result parses as a URL, user info is removed and its external form is returned;
    // otherwise the text is returned unchanged.
    URL cleared = URLUtil.clearUserInfo(targetUrlValue);
    if (cleared != null) {
      targetUrlValue = cleared.toExternalForm();
    }
    
    return targetUrlValue;
  }

  /**
   * Main method used for testing.
   * @param args Command line arguments.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    // Manual test frame with a message, no file filters and no accessibility description.
    frame.getContentPane().add(
        new ReferenceTargetPanel("Title", new ArrayList<>(), null), BorderLayout.NORTH);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(800, 400);
    frame.setVisible(true);
  }

}
