/*
 * Builds a watermark's views inside a WaterMarkLayout from the layout.xml in that watermark's
 * folder. loadLayout clears the layout and opens the XML from the file system or the app assets.
 * It walks the XML with a pull parser, creating a WatermarkImageView, WatermarkTextView or Space
 * for each recognised tag and configuring it from its attributes. parseLayoutParams and parseSize
 * turn the layout_params attribute into ConstraintLayout params, and only views that got params
 * are added. An unreadable watermark has its folder and zip deleted, while malformed XML keeps
 * whatever views were already added.
 */
package com.prisario.camera.watermark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.camera.StampUtils;
import app.watermark.WatermarkCache;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WatermarkLayoutInflater {

  /**
   * Only IOException and XmlPullParserException are caught, so a NumberFormatException or
   * IllegalArgumentException from a bad attribute value leaves the method; the finally block still
   * closes the stream.
   */
  public static void loadLayout(WatermarkItem item, final WaterMarkLayout layout) {
    InputStream is = null;
    try {
      // Clearing first, before the null check, means a null item leaves the layout empty instead
      // of showing the previous watermark.
      if (layout.getChildCount() > 0) {
        layout.removeAllViews();
      }
      if (item == null) {
        return;
      }

      String path = WatermarkCache.watermarkFolder() + "/mark" + item.getFolder();
      String xmlPath = path + "/layout.xml";
      // A path beginning with "/" is opened as a file; any other path is opened from the app's
      // assets.
      Context context = layout.getContext();
      is =
          xmlPath.startsWith("/")
              ? new FileInputStream(xmlPath)
              : context.getAssets().open(xmlPath);

      XmlPullParser xmlPullParser = Xml.newPullParser();
      xmlPullParser.setInput(is, "utf-8");
      int eventType = xmlPullParser.getEventType();
      // Only START_TAG events do work. Tags with other names create nothing, but parsing still
      // goes into their children, so every recognised tag is added directly to layout whatever its
      // nesting depth.
      while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG) {
          String name = xmlPullParser.getName();
          View view = null;
          LayoutParams params = null;
          if ("ImageView".equals(name)) {
            WatermarkImageView imageView = new WatermarkImageView(context);
            view = imageView;
            // FIT_XY is only the default; a scaleType attribute later in the loop replaces it.
            imageView.setScaleType(ScaleType.FIT_XY);
            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
              String attrName = xmlPullParser.getAttributeName(i);
              String value = xmlPullParser.getAttributeValue(i);
              if ("layout_params".equals(attrName)) {
                params = parseLayoutParams(context, value);
              } else if ("src".equals(attrName)) {
                // Values starting with "picture" are files in the watermark folder, loaded by
                // Glide with no disk cache, so the file is read again each time. Any other value
                // is looked up as a drawable name in the app's own package.
                if (value != null && value.startsWith("picture")) {
                  Glide.with(context).load(path + "/" + value).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                } else {
                  imageView.setImageResource(
                      context
                          .getResources()
                          .getIdentifier(value, "drawable", context.getPackageName()));
                }
              } else if ("id".equals(attrName)) {
                // Ids must be plain integers because the constraint fields built by
                // parseLayoutParams refer to sibling views by these numbers.
                imageView.setId(Integer.parseInt(value));
              } else if ("scaleType".equals(attrName)) {
                // The value must be an exact ScaleType constant name such as "CENTER_CROP";
                // anything else throws IllegalArgumentException.
                imageView.setScaleType(ScaleType.valueOf(value));
              } else if ("backgroundColor".equals(attrName)) {
                imageView.setBackgroundColor(Color.parseColor(value));
              } else if ("adjustViewBounds".equals(attrName)) {
                // The attribute being present turns this on; its value is never read. singleLine
                // and vertical below behave the same way.
                imageView.setAdjustViewBounds(true);
              }
            }
          } else if ("TextView".equals(name)) {
            WatermarkTextView textView = new WatermarkTextView(context);
            view = textView;
            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
              String attrName = xmlPullParser.getAttributeName(i);
              String value = xmlPullParser.getAttributeValue(i);
              if ("layout_params".equals(attrName)) {
                params = parseLayoutParams(context, value);
              } else if ("pattern".equals(attrName)) {
                textView.setPattern(value);
              } else if ("font".equals(attrName)) {
                try {
                  textView.setTypeface(Typeface.createFromFile(path + "/" + value));
                } catch (Exception e) {
                  // keep the current typeface when the font file cannot be loaded
                }
              } else if ("textSize".equals(attrName)) {
                // TextView.setTextSize(float) uses sp units. The value is parsed as an int, so
                // "12.5" throws NumberFormatException.
                textView.setTextSize(Integer.parseInt(value));
              } else if ("textColor".equals(attrName)) {
                textView.setTextColor(Color.parseColor(value));
              } else if ("locationType".equals(attrName)) {
                textView.setLocationType(value);
              } else if ("singleLine".equals(attrName)) {
                textView.setSingleLine();
              } else if ("format".equals(attrName)) {
                textView.setFormat(value);
              } else if ("id".equals(attrName)) {
                textView.setId(Integer.parseInt(value));
              } else if ("lineSpacing".equals(attrName)) {
                // "2,1.2" gives 2 of extra spacing and a 1.2 multiplier; a single value such as
                // "1.5" is a multiplier with no extra spacing.
                if (value.contains(",")) {
                  String[] values = StampUtils.splitAt(value, ',');
                  textView.setLineSpacing(
                      Float.parseFloat(values[0]), Float.parseFloat(values[1]));
                } else {
                  textView.setLineSpacing(0, Float.parseFloat(value));
                }
              } else if ("vertical".equals(attrName)) {
                textView.setVertical(true);
              } else if ("setGravity".equals(attrName)) {
                // Takes the numeric Gravity flags as a decimal integer, not a name.
                textView.setGravity(Integer.parseInt(value));
              } else if ("autoSize".equals(attrName)) {
                textView.autoSize(value);
              } else if ("allCaps".equals(attrName)) {
                // Boolean.parseBoolean gives false for anything other than "true", ignoring case.
                textView.setAllCaps(Boolean.parseBoolean(value));
              } else if ("text".equals(attrName)) {
                textView.setText(value);
              } else if ("rotation".equals(attrName)) {
                textView.setRotation(Float.parseFloat(value));
              } else if ("letterSpacing".equals(attrName)) {
                textView.setLetterSpacing(Float.parseFloat(value));
              } else if ("includeFontPadding".equals(attrName)) {
                textView.setIncludeFontPadding(Boolean.parseBoolean(value));
              } else if ("padding".equals(attrName)) {
                // Expects four dp values in left, top, right, bottom order, e.g. "4,2,4,2"; fewer
                // than four throws ArrayIndexOutOfBoundsException.
                String[] values = value.split(",");
                textView.setPadding(
                    DensityUtil.dipToPx(context, Float.parseFloat(values[0])),
                    DensityUtil.dipToPx(context, Float.parseFloat(values[1])),
                    DensityUtil.dipToPx(context, Float.parseFloat(values[2])),
                    DensityUtil.dipToPx(context, Float.parseFloat(values[3])));
              } else if ("shadowColor".equals(attrName)) {
                // Only the colour comes from the XML; blur radius 6 and zero offset are fixed.
                textView.setShadowLayer(6.0f, 0, 0, Color.parseColor(value));
              } else if ("typeface".equals(attrName)) {
                // A family name with an optional BOLD suffix: "sans-serifBOLD" becomes family
                // "sans-serif" in bold, and "serif" stays normal.
                if (value.endsWith("BOLD")) {
                  textView.setTypeface(Typeface.create(value.replace("BOLD", ""), Typeface.BOLD));
                } else {
                  textView.setTypeface(Typeface.create(value, Typeface.NORMAL));
                }
              }
            }
            // The text and location are only set up for a TextView that has layout_params, which
            // is also the condition for it being added below.
            if (params != null) {
              textView.updateText(System.currentTimeMillis());
              textView.setLocation();
            }
          } else if ("Space".equals(name)) {
            view = new Space(context);
            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
              String attrName = xmlPullParser.getAttributeName(i);
              String value = xmlPullParser.getAttributeValue(i);
              if ("layout_params".equals(attrName)) {
                params = parseLayoutParams(context, value);
              } else if ("id".equals(attrName)) {
                view.setId(Integer.parseInt(value));
              }
            }
          }
          // A recognised tag without layout_params builds a view that is then discarded.
          if (view != null && params != null) {
            layout.addView(view, params);
          }
        }
        eventType = xmlPullParser.next();
      }
    } catch (IOException e) {
      // the watermark files cannot be read, so remove the folder and its archive
      String path = WatermarkCache.watermarkFolder() + "/mark" + item.getFolder();
      // item is not null here, because IOException can only come from opening or reading the
      // stream, after the null check. The local path is out of scope, so it is rebuilt the same
      // way.
      File file = new File(path);
      File zipFile = new File(path + ".zip");
      FileUtil.deleteRecursively(file);
      FileUtil.deleteRecursively(zipFile);
    } catch (XmlPullParserException e) {
      // Views added before the malformed part stay in the layout.
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ignored) {
          // nothing more to release
        }
      }
    }
  }

  /**
   * Parses "key:value" pairs separated by ";", e.g. "width:-2;height:30;leftToLeft:0;topMargin:8".
   * Keys are found by substring anywhere in the pair, so the first matching test in this order
   * wins. Width and height default to MATCH_CONSTRAINT, and constraint values are view ids, where
   * 0 is ConstraintLayout's parent id.
   */
  private static LayoutParams parseLayoutParams(Context context, String value) {
    String[] split = value.split(";");
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
    for (String v : split) {
      // With no ':' indexOf returns -1, so p becomes the whole pair.
      String p = v.substring(v.indexOf(':') + 1);
      if (v.contains("width")) {
        params.width = parseSize(context, p);
      } else if (v.contains("height")) {
        params.height = parseSize(context, p);
      } else if (v.contains("bottomToBottom")) {
        params.bottomToBottom = Integer.parseInt(p);
      } else if (v.contains("leftToLeft")) {
        params.leftToLeft = Integer.parseInt(p);
      } else if (v.contains("topToTop")) {
        params.topToTop = Integer.parseInt(p);
      } else if (v.contains("rightToRight")) {
        params.rightToRight = Integer.parseInt(p);
      } else if (v.contains("topToBottom")) {
        params.topToBottom = Integer.parseInt(p);
      } else if (v.contains("bottomToTop")) {
        params.bottomToTop = Integer.parseInt(p);
      } else if (v.contains("leftToRight")) {
        params.leftToRight = Integer.parseInt(p);
      } else if (v.contains("rightToLeft")) {
        params.rightToLeft = Integer.parseInt(p);
      } else if (v.contains("leftMargin")) {
        // Margins must be whole dp values converted to pixels, whereas width and height accept
        // decimals through parseSize.
        params.leftMargin = DensityUtil.dipToPx(context, Integer.parseInt(p));
      } else if (v.contains("bottomMargin")) {
        params.bottomMargin = DensityUtil.dipToPx(context, Integer.parseInt(p));
      } else if (v.contains("rightMargin")) {
        params.rightMargin = DensityUtil.dipToPx(context, Integer.parseInt(p));
      } else if (v.contains("topMargin")) {
        params.topMargin = DensityUtil.dipToPx(context, Integer.parseInt(p));
      } else if (v.contains("rect")) {
        // Any value containing "h" gives a 1:1 ratio with the "h" side prefix; every other value
        // uses the "w" prefix.
        if (p.contains("h")) {
          params.dimensionRatio = "h,1:1";
        } else {
          params.dimensionRatio = "w,1:1";
        }
      } else if (v.contains("verticalChainStyle")) {
        params.verticalChainStyle = Integer.parseInt(p);
      } else if (v.contains("horizontalChainStyle")) {
        params.horizontalChainStyle = Integer.parseInt(p);
      }
    }
    return params;
  }

  /**
   * Only the exact strings "-1" and "-2" map to MATCH_PARENT and WRAP_CONTENT. "24" becomes 24 dp
   * in pixels, and "-1.0" is also converted as dp.
   */
  private static int parseSize(Context context, String p) {
    if ("-1".equals(p)) {
      return LayoutParams.MATCH_PARENT;
    } else if ("-2".equals(p)) {
      return LayoutParams.WRAP_CONTENT;
    } else {
      return DensityUtil.dipToPx(context, Float.parseFloat(p));
    }
  }
}
