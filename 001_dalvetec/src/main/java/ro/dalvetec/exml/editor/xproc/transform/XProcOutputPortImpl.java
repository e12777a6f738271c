package ro.dalvetec.exml.editor.xproc.transform;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.xml.transformer.xproc.api.XProcOutputPort;

/**
 * An output port of an XProc pipeline, as kept in an XProc scenario.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XProcOutputPortImpl implements PersistentObject, XProcOutputPort {
  /**
   * The port name.
   */
  private String portName;

  /**
   * @return The port name.
   */
  @Override
  public String getPortName() {
    return portName;
  }

  /**
   * @param portName The port name.
   */
  public void setPortName(String portName) {
    this.portName = portName;
  }

  /**
   * The URL the documents of the port are written to.
   */
  private String url;

  /**
   * <code>true</code> to show the documents of the port in the results view.
   */
  private boolean showInSequenceView;

  /**
   * @see ro.dalvetec.xml.transformer.xproc.api.XProcOutputPort#getUrl()
   */
  @Override
  public String getUrl() {
    return url;
  }

  /**
   * @param url The URL the documents of the port are written to.
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * @see ro.dalvetec.xml.transformer.xproc.api.XProcOutputPort#showInSequenceView()
   */
  @Override
  public boolean showInSequenceView() {
    return showInSequenceView;
  }

  /**
   * @param show <code>true</code> to show the documents of the port in the results view.
   */
  public void setShowInSequenceView(boolean show) {
    this.showInSequenceView = show;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (portName == null) {
      throw new InvalidPersistentObjException("Port without name");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    XProcOutputPortImpl clone = new XProcOutputPortImpl();
    clone.portName = portName;
    clone.url = url;
    clone.showInSequenceView = showInSequenceView;
    return clone;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof XProcOutputPortImpl && Objects.equals(portName, ((XProcOutputPortImpl) obj).portName);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(portName);
  }
}
