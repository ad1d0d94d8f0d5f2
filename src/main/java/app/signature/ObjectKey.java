/*
 * A Glide Key that wraps any non-null object. Equality and hash follow the wrapped object's own,
 * and the disk cache digest uses the bytes of its toString in the Key CHARSET.
 */
package app.signature;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
   private final Object key;

   public ObjectKey(Object object) {
      // Null is rejected at construction, so the methods below never need a null check.
      this.key = Preconditions.checkNotNull(object);
   }

   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
      digest.update(this.key.toString().getBytes(CHARSET));
   }

   @Override
   public boolean equals(Object other) {
      if(other instanceof ObjectKey) {
         ObjectKey that = (ObjectKey)other;
         if(this.key.equals(that.key)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      return this.key.hashCode();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ObjectKey{object=");
      builder.append(this.key);
      builder.append('}');
      return builder.toString();
   }
}
