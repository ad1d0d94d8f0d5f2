/*
 * Builds one Glide cache Key per package name from the app's version code and caches it, so
 * entries made under an older version stop matching after an update. When the package info cannot
 * be read, a random UUID stands in for the version code. The key is then stable for the life of
 * the cache but differs after a restart.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class AppVersionSignature {
   private static final ConcurrentMap signatureCache = new ConcurrentHashMap();

   private static PackageInfo getPackageInfo(Context context) {
      try {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
         return null;
      }
   }

   private static String getVersionString(PackageInfo info) {
      String version;
      if(info != null) {
         version = String.valueOf(info.versionCode);
      } else {
         version = UUID.randomUUID().toString();
      }

      return version;
   }

   public static Key getSignature(Context context) {
      String packageName = context.getPackageName();
      Key signature = (Key)signatureCache.get(packageName);
      // Two threads may both build a key. putIfAbsent keeps the first one stored and the other
      // thread adopts it, so every caller gets the same instance.
      if(signature == null) {
         signature = createSignature(context);
         Key existing = (Key)signatureCache.putIfAbsent(packageName, signature);
         if(existing != null) {
            signature = existing;
         }
      }

      return signature;
   }

   private static Key createSignature(Context context) {
      return new ObjectKey(getVersionString(getPackageInfo(context)));
   }
}
