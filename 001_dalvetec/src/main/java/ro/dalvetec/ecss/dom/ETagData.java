package ro.dalvetec.ecss.dom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLConnection;
import java.util.Optional;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Data about a resource version according to the HTTP {@code ETag} header.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PRIVATE)
public class ETagData implements Serializable {
  
  /** The raw stored data. */
  private Optional<String> rawData;

  /**
   * Builds an empty instance.
   */
  public ETagData() {
    // Optional is not Serializable, so writeObject and readObject convert this field to and from a
    // plain String or null.
    this.rawData = Optional.empty();
  }
  
  /**
   * Builds an instance with data represented by {@code rawData}.
   * 
   * @param rawData The raw ETag. It can be {@code null}.
   */
  public ETagData(String rawData) {
    this.rawData = Optional.ofNullable(rawData);
  }
  
  /**
   * Reads the ETag data from the {@code connection} using the {@link AuthorEtagManager#E_TAG_HEADER_NAME}
   * header.
   * 
   * @param connection The connection.
   */
  public ETagData(URLConnection connection) {
    // getHeaderField returns null when the header is absent, which becomes an empty value.
    this.rawData = Optional.ofNullable(connection.getHeaderField(AuthorEtagManager.E_TAG_HEADER_NAME));
  }
  
  /**
   * @return raw ETag data
   */
  public Optional<String> getRawData() {
    return rawData;
  }
  
  @Override
  public String toString() {
    // Prints "ETagHeader=null" when no value is held.
    return "ETagHeader=" + rawData.orElse(null);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ETagData) {
      ETagData eTagData = (ETagData) obj;
      // Two instances without a value are equal.
      return this.rawData.equals(eTagData.rawData);
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return rawData.hashCode();
  }
  
  /**
   * Serializes the data to represent the {@code ETag} data it contains.
   *
   * @serialData Stores the raw data.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Written as a single nullable String; readObject must read exactly one object back.
    out.writeObject(rawData.orElse(null));
  }
  
  /**
   * Reads the {@code ETag} data.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    rawData = Optional.ofNullable((String)in.readObject());
  }
}
