package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import java.io.StringWriter;

import org.junit.Test;

import ro.dalvetec.exml.serialize.SerializerOutput;

/**
 * The serializer of a part of a document writes only between a write request and a skip request.
 */
public class WriteStateSerializerTest {

  /**
   * Text reaches the target only while the serializer is in the writing state.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testWritesOnlyWhenRequested() throws Exception {
    StringWriter target = new StringWriter();
    SkippableWriter writer = new SkippableWriter(target);
    WriteStateSerializer serializer =
        new WriteStateSerializer(mock(SerializerOutput.class), writer, () -> null);

    serializer.writeStartTag(false, null, 0);
    writer.write("before ");
    assertFalse(serializer.isWriteState());

    serializer.setRequestedState(WriteStateSerializer.STATE_WRITE_REQUEST);
    serializer.writeStartTag(false, null, 0);
    writer.write("inside ");
    assertTrue(serializer.isWriteState());

    serializer.setRequestedState(WriteStateSerializer.STATE_SKIPPING);
    serializer.writeEndTag(false);
    writer.write("after");

    assertEquals("inside ", target.toString());
  }
}
