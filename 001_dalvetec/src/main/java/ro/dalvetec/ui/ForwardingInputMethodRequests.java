package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedCharacterIterator.Attribute;

/**
 * Forwarding input method requests.
 */
public class ForwardingInputMethodRequests implements InputMethodRequests {

  /**
   * The actual object to forward the requests.
   */
  private InputMethodRequests delegate;
  
  /**
   * The component to check if showing or not.
   */
  private Component component;
  
  /**
   * Constructor.
   * 
   * @param delegate Delegate.
   * @param component The component to check for <tt>isShowing()</tt>.
   */
  public ForwardingInputMethodRequests(InputMethodRequests delegate, Component component) {
    super();
    // Neither argument is checked. A null throws on first use.
    this.delegate = delegate;
    this.component = component;
  }

  @Override
  public Rectangle getTextLocation(TextHitInfo offset) {
    Rectangle toReturn;
    // While the component is not showing, the delegate is not consulted and an empty rectangle at
    // 0,0 is returned. Every other method forwards unconditionally.
    if (component.isShowing()) {
      toReturn = delegate.getTextLocation(offset);
    } else {
      // Component not showing, use an empty location
      toReturn = new Rectangle();
    }
    return toReturn;
  }

  @Override
  public AttributedCharacterIterator getSelectedText(Attribute[] attributes) {
    return delegate.getSelectedText(attributes);
  }

  @Override
  public TextHitInfo getLocationOffset(int x, int y) {
    return delegate.getLocationOffset(x, y);
  }

  @Override
  public int getInsertPositionOffset() {
    return delegate.getInsertPositionOffset();
  }

  @Override
  public int getCommittedTextLength() {
    return delegate.getCommittedTextLength();
  }

  @Override
  public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex,
          Attribute[] attributes) {
    return delegate.getCommittedText(beginIndex, endIndex, attributes);
  }

  @Override
  public AttributedCharacterIterator cancelLatestCommittedText(Attribute[] attributes) {
    return delegate.cancelLatestCommittedText(attributes);
  }
}
