/*
 * Holds an ad group setting: a count (default 2), an interval in milliseconds (default 2000) and
 * an ordered list of group names built by chained addGroupName calls. copyFrom overwrites a shared
 * instance from another one, and getDebugInfo renders the state as "key:value" lines.
 */
package ads.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdGroupConfig {
   private int count = 2;
   private int intervalMillis = 2000;
   private final List groupNames = new ArrayList();

   public AdGroupConfig addGroupName(String name) {
      groupNames.add(name);
      return this;
   }

   public int getIntervalMillis() {
      return intervalMillis;
   }

   public int getCount() {
      return count;
   }

   public List getGroupNames() {
      return groupNames;
   }

   public void copyFrom(AdGroupConfig other) {
      count = other.getCount();
      // Clearing first makes the copy replace the names instead of appending to them.
      groupNames.clear();
      groupNames.addAll(other.getGroupNames());
   }

   public List getDebugInfo() {
      ArrayList lines = new ArrayList();
      lines.add("count:" + count);
      Iterator iterator = groupNames.iterator();
      while (iterator.hasNext()) {
         lines.add("groupName:" + iterator.next());
      }
      return lines;
   }
}
