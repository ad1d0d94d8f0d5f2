/*
 * Glide ResourceDecoder that turns a GifDecoder into a Bitmap resource: it takes the decoder's
 * getNextFrame result and wraps it with BitmapResource.obtain over the shared BitmapPool. handles
 * always accepts, and the requested width, height and options are ignored.
 */
package gif;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class GifDrawableEncoder implements ResourceDecoder {
  private final BitmapPool bitmapPool;

  public GifDrawableEncoder(BitmapPool bitmapPool) {
    super();
    this.bitmapPool = bitmapPool;
  }

  @Override
  public boolean handles(Object source, Options options) {
    return this.canDecode((GifDecoder) source, options);
  }

  @Override
  public Resource decode(Object source, int width, int height, Options options) {
    return this.transcode((GifDecoder) source, width, height, options);
  }

  public Resource transcode(GifDecoder decoder, int width, int height, Options options) {
    return BitmapResource.obtain(decoder.getNextFrame(), this.bitmapPool);
  }

  public boolean canDecode(GifDecoder decoder, Options options) {
    return true;
  }
}
