package app.signature;

import g2.f_2;

import java.security.MessageDigest;

public final class EmptySignature implements f_2 {
   private static final EmptySignature INSTANCE = new EmptySignature();

   private EmptySignature() {
   }

   public static EmptySignature getInstance() {
      return INSTANCE;
   }

   /**
    * Adds nothing to the digest, so it contributes no bytes to any combined key.
    */
   @Override
   public void b(MessageDigest digest) {
   }

   @Override
   public String toString() {
      return "EmptySignature";
   }
}
