package unnamed;

import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.android.gms.ads.internal.util.client.zzo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Collects data written to a Base64 stream and returns the encoded text from {@link #toString()}.
 * The streams are closed and released by that call.
 */
public final class Base64HashBuilder {
  public ByteArrayOutputStream byteStream;
  public Base64OutputStream base64Stream;

  public Base64HashBuilder() {
    this.byteStream = new ByteArrayOutputStream(4096);
    // The output is URL-safe Base64 with no line breaks.
    this.base64Stream = new Base64OutputStream(byteStream, Base64.NO_WRAP | Base64.URL_SAFE);
  }

@Override
  public final String toString() {
    // This is a one-shot call because both streams are nulled afterwards, so a second call throws
    // NullPointerException.
    String hash = "";
    try {
      // Closing the Base64 stream first flushes its final bytes into byteStream. On failure,
      // whatever was already written is still read.
      this.base64Stream.close();
    } catch (IOException e) {
      zzo.zzh("HashManager: Unable to convert to Base64.", e);
    }

    try {
      this.byteStream.close();
      hash = this.byteStream.toString();
    } catch (IOException e) {
      zzo.zzh("HashManager: Unable to convert to Base64.", e);
    } finally {
      this.byteStream = null;
      this.base64Stream = null;
    }
    return hash;
  }
}
