package ro.dalvetec.ecss.dom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLConnection;
import java.util.Objects;
import java.util.Optional;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A record with a resource's ETag data.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PRIVATE)
public final class ETagDataRecord implements Serializable {

  /** The ETag data. */
  private Optional<ETagData> etag;

  /** <code>true</code> if it's a new resource. */
  private boolean newResource;
  
  /** 
   * <code>true</code> if it's irrelevant for this resource to include an "If-Match"
   * header.
   */
  private boolean irrelevant;

  /**
   * Instance that represents a resource for which we have not attempted to capture an ETag data.
   */
  public static final ETagDataRecord ETAG_DATA_NOT_CAPTURED = new ETagDataRecord(false, false);
  
  /**
   * Instance that represents a resource for which an ETag data is irrelevant.
   */
  public static final ETagDataRecord ETAG_DATA_IRRELEVANT = new ETagDataRecord(false, true);
  
  /**
   * Instance that represents a new resource and that does not have ETag data.
   */
  public static final ETagDataRecord ETAG_DATA_NOT_PRESENT_FOR_NEW_RESOURCE = new ETagDataRecord(true, false);

  /**
   * Used only for the shared constants, whose etag is always empty.
   */
  private ETagDataRecord(boolean newResource, boolean irrelevant) {
    this.etag = Optional.empty();
    this.newResource = newResource;
    this.irrelevant = irrelevant;
  }
  
  /**
   * Creates a new instance with the {@code ETag} header extracted from the {@code connection}.
   * 
   * @param connection The provided connection.
   */
  public ETagDataRecord(URLConnection connection) {
    // Public constructors always set an ETagData, even one without a value. getEtag is then
    // present, and the record is neither new nor irrelevant.
    this.etag = Optional.of(new ETagData(connection));
    this.newResource = false;
    this.irrelevant = false;
  }

  /**
   * Creates a new instance with the {@link AuthorEtagManager#E_TAG_HEADER_NAME ETag header}
   * represented by {@code eTagData}.
   * 
   * @param eTagData The {@code eTagData}. Could be {@code null}.
   */
  public ETagDataRecord(String eTagData) {
    // A null string is allowed and gives ETagData without a value.
    this.etag = Optional.of(new ETagData(eTagData));
    this.newResource = false;
    this.irrelevant = false;
  }

  /**
   * Creates a new instance with the {@link AuthorEtagManager#E_TAG_HEADER_NAME ETag header}
   * represented by {@code eTagData}.
   * 
   * @param eTagData The {@code eTagData}. Must not be {@code null}.
   */
  public ETagDataRecord(ETagData eTagData) {
    // Optional.of throws NullPointerException when eTagData is null.
    this.etag = Optional.of(eTagData);
    this.newResource = false;
    this.irrelevant = false;
  }

  /**
   * @return {@link #etag}.
   */
  public Optional<ETagData> getEtag() {
    return etag;
  }

  /**
   * @return {@link #newResource}.
   */
  public boolean isNewResource() {
    return newResource;
  }

  /**
   * @return {@link #irrelevant}.
   */
  public boolean isIrrelevant() {
    return irrelevant;
  }

  @Override
  public String toString() {
    return "[ETagData=" + etag + ", isNewResource=" + newResource + "]";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ETagDataRecord) {
      ETagDataRecord other = (ETagDataRecord) obj;
      // Equality and hashCode use only etag and newResource. Because irrelevant is not compared,
      // ETAG_DATA_NOT_CAPTURED equals ETAG_DATA_IRRELEVANT.
      return newResource == other.newResource && etag.equals(other.etag);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(etag, newResource);
  }

  /**
   * Serializes the data to represent the ETag data it contains.
   *
   * @serialData Stores {@link #newResource}, {@link #irrelevant} and {@link #etag}.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Field order is part of the serial form: newResource, irrelevant, then the ETagData or null.
    // readObject must read in the same order.
    out.writeBoolean(newResource);
    out.writeBoolean(irrelevant);
    out.writeObject(etag.orElse(null));
  }

  /**
   * Reads the ETag data.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Deserializing yields a new object, never one of the shared constants, so compare records
    // with equals rather than ==.
    newResource = in.readBoolean();
    irrelevant = in.readBoolean();
    etag = Optional.ofNullable((ETagData)in.readObject());
  }
}
