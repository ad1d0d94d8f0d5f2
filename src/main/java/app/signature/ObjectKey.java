package app.signature;

import a3.k_2;

import g2.f_2;

import java.security.MessageDigest;

public final class ObjectKey implements f_2 {
   private final Object key;

   public ObjectKey(Object object) {
      this.key = k_2.d(object);
   }

   @Override
   public void b(MessageDigest digest) {
      // The digest depends only on the key's string form, whereas equals and hashCode use the key
      // object itself.
      digest.update(this.key.toString().getBytes(a));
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
