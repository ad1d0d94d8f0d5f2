/*
 * Holds a hidden flag (default false), an enabled flag (default true) and an integer code (default
 * -15564). Only hidden has a setter, and copyFrom copies all three fields.
 */
package ads.config;

public class FlagConfig {
   private boolean hidden;
   private boolean enabled = true;
   private int code = -15564;

   public int getCode() {
      return code;
   }

   public boolean isHidden() {
      return hidden;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public FlagConfig setHidden(boolean hidden) {
      this.hidden = hidden;
      return this;
   }

   public void copyFrom(FlagConfig config) {
      hidden = config.hidden;
      enabled = config.enabled;
      code = config.code;
   }
}
