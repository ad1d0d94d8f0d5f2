/*
 * Holds the activity class to open for feedback. The class is set by chaining, copied by copyFrom
 * and listed by getDebugInfo.
 */
package ads.config;

import java.util.ArrayList;
import java.util.List;

public class FeedbackConfig {
   private Class feedbackActivityClass;

   public Class getFeedbackActivityClass() {
      return feedbackActivityClass;
   }

   public FeedbackConfig setFeedbackActivityClass(Class activityClass) {
      feedbackActivityClass = activityClass;
      return this;
   }

   public void copyFrom(FeedbackConfig config) {
      feedbackActivityClass = config.getFeedbackActivityClass();
   }

   public List getDebugInfo() {
      ArrayList lines = new ArrayList();
      StringBuilder builder = new StringBuilder().append("feedback:");
      String name;
      if (feedbackActivityClass != null) {
         // getName gives the fully qualified name, unlike the AppOpenAdConfig debug line, which
         // uses the simple name.
         name = feedbackActivityClass.getName();
      } else {
         name = "null";
      }
      lines.add(builder.append(name).toString());
      return lines;
   }
}
