/*
 * JAXB reads an unqualified axes root element into this holder, filling the list from its axis
 * children by direct field access.
 */
package ro.dalvetec.contentcompletion.xsl.annotations.axes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * This represents the axes collection.
 * 
 */
@XmlRootElement(namespace = "", name = "axes")
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class AxesCollection {

  /**
   * The list of axes.
   */
  @XmlElement(namespace = "", name = "axis")
  private List<Axis> axes = new ArrayList<Axis>(0);
  
  /**
   * @return The list of axes.
   */
  public List<Axis> getAxes() {
    // Returns the field itself, so a caller that changes the list changes this collection; the
    // list starts empty rather than null.
    return axes;
  }
  
}
