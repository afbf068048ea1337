/*
 * Assembles a multipart/form-data request body in memory. Callers add string and file parts
 * through Builder, whose build() encodes the boundary string as UTF-8 and passes it, with the
 * media type and part list, to the package-private constructor. toByteArray() writes a DASHDASH
 * boundary line before each non-null part, then that part's own headers and content, and ends with
 * the closing boundary that also has trailing DASHDASH. getContentType() reports the same
 * boundary, so the header and the body agree. The private Utils helpers turn null strings into
 * empty bytes and quote field names.
 */
package com.zaldenex.crasheye.http;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A body of HTTP request for uploading data with multipart/form-data encoding.
 */
public class MultipartBody {
  /**
   * Kept as UTF-8 bytes so toByteArray can write it directly; getContentType decodes it back into
   * text for the header.
   */
  private final byte[] mBoundary;

  /**
   * This is the Builder's own list, not a copy, so parts added to the Builder after build() also
   * appear in this body.
   */
  private final List<Part> mParts;

  private final String mMediaType;

  MultipartBody(byte[] boundary, String mediaType, List<Part> parts) {
    mBoundary = boundary;
    mMediaType = mediaType;
    mParts = parts;
  }
  
  public String getContentType(){
    return mMediaType + "; boundary=" + Utils.decodeUTF8(mBoundary);
  }

  /**
   * A null part is skipped and gets no boundary line. With boundary B and one string part, the
   * output is DASHDASH B CRLF, the part's headers, a blank line, its value and CRLF, then DASHDASH
   * B DASHDASH CRLF. An empty part list still yields the closing boundary on its own.
   */
  public byte[] toByteArray() throws IOException {
    PoolingByteArrayOutputStream os = new PoolingByteArrayOutputStream(new ByteArrayPool(4096));
    for (int i = 0; i < mParts.size(); i++) {
      Part part = mParts.get(i);
      if (part != null) {
        os.write(DASHDASH);
        os.write(mBoundary);
        os.write(CRLF);

        part.writeTo(os);
      }
    }
    
    os.write(DASHDASH);
    os.write(mBoundary);
    os.write(DASHDASH);
    os.write(CRLF);
    return os.toByteArray();
  }

  public interface Part {
    void writeTo(OutputStream os) throws IOException;
  }

  public static final class StringPart implements Part {
    private final String mName;

    private final String mValue;

    public StringPart(String name, String value) {
      mName = name;
      mValue = value;
    }

    /**
     * The header carries the name quoted by Utils.quotedString, and a blank line separates it from
     * the value. A null value encodes to no bytes, so only the trailing CRLF follows the blank
     * line.
     */
    public void writeTo(OutputStream os) throws IOException {
      os.write(Utils.encodeUTF8("Content-Disposition: form-data; name="));
      os.write(Utils.encodeUTF8(Utils.quotedString(mName)));
      os.write(CRLF);
      os.write(CRLF);
      os.write(Utils.encodeUTF8(mValue));
      os.write(CRLF);
    }
  }

  public static final class FilePart implements Part {
    private final String mName;

    private final String mFileName;

    private final String mMimeType;

    private final byte[] mValue;

    public FilePart(String name, String fileName, String mimeType, byte[] value) {
      mName = name;
      mFileName = fileName;
      mMimeType = mimeType;
      mValue = value;
    }

    /**
     * Same layout as StringPart, with a quoted filename and a Content-Type line added. The MIME
     * type is written as given, without quoting, and the content is the raw byte array.
     */
    public void writeTo(OutputStream os) throws IOException {
      os.write(Utils.encodeUTF8("Content-Disposition: form-data; name="));
      os.write(Utils.encodeUTF8(Utils.quotedString(mName)));
      os.write(Utils.encodeUTF8("; filename="));
      os.write(Utils.encodeUTF8(Utils.quotedString(mFileName)));
      os.write(CRLF);
      os.write(Utils.encodeUTF8("Content-Type: "));
      os.write(Utils.encodeUTF8(mMimeType));
      os.write(CRLF);
      os.write(CRLF);
      os.write(mValue);
      os.write(CRLF);
    }
  }

  public static final class Builder {
    private final String mBoundary;

    private final String mMediaType;

    private final List<Part> mParts = new ArrayList<Part>();

    /**
     * A random UUID string serves as the boundary, which makes a clash with part content unlikely.
     */
    public Builder() {
      this(UUID.randomUUID().toString(), "multipart/form-data");
    }

    public Builder(String boundary, String mediaType) {
      mBoundary = boundary;
      mMediaType = mediaType;
    }

    public Builder addStringPart(String name, String value) {
      mParts.add(new StringPart(name, value));
      return this;
    }
    
    public Builder addFilePart(String name, String fileName, String mimeType, byte[] value) {
      mParts.add(new FilePart(name, fileName, mimeType, value));
      return this;
    }

    public MultipartBody build() {
      return new MultipartBody(Utils.encodeUTF8(mBoundary), mMediaType, mParts);
    }
  }

  private static final byte[] CRLF;

  private static final byte[] COLONSPACE;

  private static final byte[] DASHDASH;

  static {
    CRLF = new byte[] {
        0xd, 0xa
    };
    COLONSPACE = new byte[] {
        0x3a, 0x20
    };
    DASHDASH = new byte[] {
        0x2d, 0x2d
    };
  }

  private static final class Utils {
    /**
     * Return a utf-8 byte array.
     */
    private static byte[] encodeUTF8(String s) {
      // Null input and any encoding failure both give an empty array instead of an exception, so
      // callers can write the result without checks.
      if (s != null) {
        try {
          return s.getBytes("UTF-8");
        } catch (Throwable t) {
          // Fall through...
        }
      }
      return new byte[0];
    }

    /**
     * Decode a byte array as utf-8.
     */
    private static String decodeUTF8(byte[] buffer) {
      // On any failure this returns an empty string, and the header then shows an empty boundary.
      try {
        return new String(buffer, "UTF-8");
      } catch (Throwable t) {
        // Fall through...
      }
      return "";
    }

    /**
     * Wraps a string in double quotes, replacing embedded quotes, CR and LF characters with
     * their percent-encoded forms.
     *
     * @return the quote string.
     */
    private static String quotedString(String key) {
      // Example: a"b becomes "a%22b" with the outer quotes added. Null yields just the pair of
      // quotes.
      StringBuilder buffer = new StringBuilder();
      buffer.append('"');
      if (key == null) {
        // Fall through...
      } else {
        for (int ii = 0; ii < key.length(); ++ii) {
          char c = key.charAt(ii);
          switch (c) {
            case '\r':
              buffer.append("%0D");
              break;
            case '\n':
              buffer.append("%0A");
              break;
            case '\"':
              buffer.append("%22");
              break;
            default:
              buffer.append(c);
          }
        }
      }
      buffer.append('"');
      return buffer.toString();
    }
  }
}
