/*
 * A singleton Glide Key that adds nothing to the disk cache digest. It keeps identity equality,
 * which holds because the private constructor allows only one instance.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
   private static final EmptySignature INSTANCE = new EmptySignature();

   private EmptySignature() {
   }

   public static EmptySignature getInstance() {
      return INSTANCE;
   }

   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
   }

   @Override
   public String toString() {
      return "EmptySignature";
   }
}
