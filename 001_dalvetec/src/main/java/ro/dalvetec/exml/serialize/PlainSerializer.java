/*
 * Indenting serializer that never tracks line lengths and makes each of its line and content
 * buffers a NodeBuffer.
 */
package ro.dalvetec.exml.serialize;

import java.io.Writer;

public class PlainSerializer extends IndentingSerializer {

  public PlainSerializer(Writer writer, OutputFormat2 format) {
    super(writer, format, false);
  }

  @Override
  protected CharBuffer createBuffer(int size) {
    return new NodeBuffer(size);
  }

}
