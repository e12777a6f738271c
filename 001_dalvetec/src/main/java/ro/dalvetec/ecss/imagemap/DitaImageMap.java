package ro.dalvetec.ecss.imagemap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A DITA <code>imagemap</code> element as JAXB reads it: its <code>area</code> children, each
 * with its <code>shape</code>, <code>coords</code> and <code>xref</code>.
 */
@XmlRootElement(name = "imagemap")
@XmlAccessorType(XmlAccessType.FIELD)
public class DitaImageMap {
  /**
   * The areas, in document order.
   */
  @XmlElement(name = "area")
  List<Area> areas = new ArrayList<>();

  /**
   * A DITA <code>area</code> element.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Area {
    /**
     * The shape name: rect, circle, poly or default.
     */
    @XmlElement
    String shape;
    /**
     * The coordinates, separated by commas or spaces.
     */
    @XmlElement
    String coords;
    /**
     * The link of the area.
     */
    @XmlElement
    Xref xref;
  }

  /**
   * A DITA <code>xref</code> element.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Xref {
    /**
     * The link target.
     */
    @XmlAttribute
    String href;
  }
}
