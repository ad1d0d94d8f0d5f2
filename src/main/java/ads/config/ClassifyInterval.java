/*
 * Plain mutable holder for one classify entry: a classify string, main and extra counts, a banner
 * string, flags and three per-stage counts. All of them are read and written only through getters
 * and setters.
 */
package ads.config;

public class ClassifyInterval {
   private String classify;
   private int mainCount;
   private int extraCount;
   private String banner;
   /**
    * Flags and the three stage counts default to -1, unlike mainCount and extraCount, which
    * default to 0.
    */
   private int flags = -1;
   private int enterStageCount = -1;
   private int bannerStageCount = -1;
   private int featureStageCount = -1;

   public String getBanner() {
      return banner;
   }

   public int getBannerStageCount() {
      return bannerStageCount;
   }

   public String getClassify() {
      return classify;
   }

   public int getEnterStageCount() {
      return enterStageCount;
   }

   public int getExtraCount() {
      return extraCount;
   }

   public int getFeatureStageCount() {
      return featureStageCount;
   }

   public int getFlags() {
      return flags;
   }

   public int getMainCount() {
      return mainCount;
   }

   public void setBanner(String banner) {
      this.banner = banner;
   }

   public void setBannerStageCount(int bannerStageCount) {
      this.bannerStageCount = bannerStageCount;
   }

   public void setClassify(String classify) {
      this.classify = classify;
   }

   public void setEnterStageCount(int enterStageCount) {
      this.enterStageCount = enterStageCount;
   }

   public void setExtraCount(int extraCount) {
      this.extraCount = extraCount;
   }

   public void setFeatureStageCount(int featureStageCount) {
      this.featureStageCount = featureStageCount;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public void setMainCount(int mainCount) {
      this.mainCount = mainCount;
   }

   @Override
   public String toString() {
      // Renders every field. Classify is wrapped in single quotes while banner is not, and a null
      // field prints as "null".
      return "ClassifyInterval{classify='" + classify + '\'' + ", mainCount=" + mainCount + ", extraCount=" + extraCount + ", banner=" + banner + ", flags=" + flags + ", enterStageCount=" + enterStageCount + ", bannerStageCount=" + bannerStageCount + ", featureStageCount=" + featureStageCount + '}';
   }
}
