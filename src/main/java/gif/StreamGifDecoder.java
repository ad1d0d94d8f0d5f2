/*
 * Glide ResourceDecoder for InputStreams of GIF data. handles checks the header through the
 * configured parsers unless animation is disabled. decode buffers the whole stream into a byte
 * array and hands it, wrapped as a ByteBuffer, to the delegate decoder, so memory use grows with
 * the GIF's size.
 */
package gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class StreamGifDecoder implements ResourceDecoder {
  private final ResourceDecoder byteBufferDecoder;
  private final ArrayPool arrayPool;
  private final List parsers;

  public StreamGifDecoder(List parsers, ResourceDecoder byteBufferDecoder, ArrayPool arrayPool) {
    super();
    this.parsers = parsers;
    this.byteBufferDecoder = byteBufferDecoder;
    this.arrayPool = arrayPool;
  }

  /**
   * Reads up to 16384 bytes per call until end of stream; a 40,000-byte stream takes at least
   * three reads (16384, 16384, 7232). An IOException is logged at level 5, the warning level, when
   * loggable, and yields null rather than a partial array.
   */
  private static byte[] readStream(InputStream is) {
    ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream(16384);
    try {
        byte[] buffer = new byte[16384];
        while (true) {
            int bytesRead = is.read(buffer);
            if (bytesRead == -1) break;
            byteArrayStream.write(buffer, 0, bytesRead);
        }
        byteArrayStream.flush();
    } catch (IOException ioException) {
        if (Log.isLoggable("StreamGifDecoder", 5)) {
            Log.w("StreamGifDecoder", "Error reading data from stream", ioException);
        }
        return null;
    }
    return byteArrayStream.toByteArray();
}

  public Resource decodeStream(InputStream source, int width, int height, Options options) throws IOException {
    byte[] data = StreamGifDecoder.readStream(source);
    // A failed read comes back as a null resource, not as an exception.
    if(data == null) {
      return null;
    }

    return this.byteBufferDecoder.decode(ByteBuffer.wrap(data), width, height, options);
  }

  @Override
  public boolean handles(Object source, Options options) throws IOException {
    return this.isGif(((InputStream)source), options);
  }

  @Override
  public Resource decode(Object source, int width, int height, Options options) throws IOException {
    return this.decodeStream(((InputStream)source), width, height, options);
  }

  /**
   * When disableAnimation is set, this returns false before the header is read.
   */
  public boolean isGif(InputStream source, Options options) throws IOException {
    return !(Boolean) options.get(GifOptions.disableAnimation) && ImageHeaderParserUtils.getType(this.parsers, source, this.arrayPool) == ImageHeaderParser.ImageType.GIF ? true : false;
  }
}
