/*
 * A Glide Key that combines the app-version signature with the night-mode bits of the
 * configuration's ui mode, so resources cached under one night mode do not match under the other.
 * Equality, hashing and the disk cache digest all use both parts.
 */
package app.signature;

import com.bumptech.glide.util.Util;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ConfigurationSignature implements Key {
   private final int uiMode;
   private final Key signature;

   private ConfigurationSignature(int uiMode, Key signature) {
      this.uiMode = uiMode;
      this.signature = signature;
   }

   public static Key create(Context context) {
      // only the night-mode bits of the ui mode take part in the key
      return new ConfigurationSignature(context.getResources().getConfiguration().uiMode & 48, AppVersionSignature.getSignature(context));
   }

   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
      this.signature.updateDiskCacheKey(digest);
      // The ui mode is written as 4 big-endian bytes after the version signature's bytes. Changing
      // this order would change every disk cache key, so existing entries would no longer match.
      digest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof ConfigurationSignature)) {
         return false;
      } else {
         ConfigurationSignature that = (ConfigurationSignature)other;
         return this.uiMode == that.uiMode && this.signature.equals(that.signature);
      }
   }

   @Override
   public int hashCode() {
      return Util.hashCode(this.signature, this.uiMode);
   }
}
