/*
 * Stamps brush images along a smoothed finger path instead of stroking it. moveTo, quadTo and
 * lineTo build a Path of quadratic curves. loadBitmaps takes a BitmapPenStyle and fills the image
 * list. draw walks the path with PathMeasure and places one scaled, optionally rotated image every
 * stampSize times the style offset. loadBitmaps must run before any stamp appears, and reset
 * clears the path between strokes.
 */
package brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.mirezo.library.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapPen implements Brush {

    private Context context;
    private Path path;
    private Paint paint;
    private PathMeasure pathMeasure;//用来计算圖片多久要繪製一次
    private List<Bitmap> bitmaps;//图片蒙板
    private Matrix matrix;//把要繪制的圖片比例縮放 或是座標位移 定位繪制
    private float lastX;//用來作圓滑曲線、記錄上一點位置
    private float lastY;

    private float stampSize = 100f;//筆刷戳印的大小
    private BitmapPenStyle style;

    public BitmapPen(Context context) {
        this.context = context;
        //保存路徑
        path = new Path();
        pathMeasure = new PathMeasure();

        //矩陣
        matrix = new Matrix();
        //真正畫圖的paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stampSize);
        //圖片蒙板
        bitmaps = new ArrayList<>();


    }

    public void lineTo(float x, float y) {
        quadTo(x, y);
    }

    public void reset() {
        path.reset();
    }

    @Override
    public void draw(Canvas cacheCanvas) {
        // An empty image list returns before style is read; loadBitmaps sets style before filling
        // the list, so any non-empty list implies a non-null style.
        if (path.isEmpty() || bitmaps.size() == 0) {
            return;
        }
        // forceClosed is false, so no closing segment is measured and the length is that of the
        // path's first contour.
        pathMeasure.setPath(path, false);
        //path的長度
        float length = pathMeasure.getLength();
        float[] pos = new float[2];
        float[] tan = new float[2];

        //完成印記位置的計算
        float currentLength = 0;
        // Step between stamps: size 100 and offset 0.5 give a stamp every 50 px. A step that is not
        // positive would never advance the loop, so nothing is drawn.
        float addLength = stampSize * style.getOffset();
        if (addLength <= 0) {
            return;
        }
        // currentLength is a float, so steps below 1 still advance it.
        while (currentLength <= length) {//繪制戳記到畫布上
            //每個戳記的bitmap
            Bitmap currentPen;
            if (style.getType() == 0 || style.getType() == 1) {
                //一筆相同的多种图式笔刷：循环顺序
                float index = currentLength / addLength;
                // Rounding turns each step into its ordinal, and the modulo cycles through the
                // images: with addLength 50 and two images, stamps at 0, 50, 100 and 150 use
                // indices 0, 1, 0, 1.
                index = Math.round(index) % bitmaps.size();
                currentPen = bitmaps.get((int) index);
            } else if (style.getType() == 2) {
                //首尾两图式笔刷：只在开始一点位置使用第一张图，其余的部位使用的是第二张图。
                if (currentLength == 0) {
                    currentPen = bitmaps.get(0);
                } else {
                    // Types 2 and above read index 1, falling back to the only image when just one
                    // loaded.
                    currentPen = bitmaps.get(Math.min(1, bitmaps.size() - 1));
                }
            } else {
                //首尾两图式笔刷：只在结束一点位置才使用第二张图，其余的部位使用的是第一张图。
                if (currentLength + addLength > length) {
                    // Only the final stamp passes the test above: with length 120 and addLength
                    // 50, stamps fall at 0, 50 and 100, and only the one at 100 takes the second
                    // image.
                    currentPen = bitmaps.get(Math.min(1, bitmaps.size() - 1));
                } else {
                    currentPen = bitmaps.get(0);
                }
            }

            pathMeasure.getPosTan(currentLength, pos, tan);
            //取得pos代表的x y位置

            float translateX = pos[0] - currentPen.getWidth() / 2f;
            float translateY = pos[1] - currentPen.getHeight() / 2f;
            // setTranslate replaces the whole matrix, so the previous stamp's rotation and scale
            // never carry over; the offset centres the image on pos.
            matrix.setTranslate(translateX, translateY);
            if (style.isRotate()) {

                //取得tan 算出他的夹角 后面是笔刷图片的弧度(可以根据参数是否旋转)
                float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
                // Rotating about pos keeps the stamp's centre in place; a tangent of (0, 1) gives
                // 90 degrees.
                matrix.postRotate(degrees, pos[0], pos[1]);
            }
            //放大缩小
            float scale = stampSize / currentPen.getWidth();
            // The factor comes from width alone and is applied to both axes, so a 200 px wide
            // image with stampSize 100 is drawn at half size with its aspect kept.
            matrix.postScale(scale, scale, pos[0], pos[1]);

            cacheCanvas.drawBitmap(currentPen, matrix, paint);
            //增加下次繪制戳記的位置
            currentLength += addLength;
        }

    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void moveTo(float x, float y) {
        // Starts the stroke; quadTo reads lastX and lastY, so moveTo must come first.
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    public void quadTo(float x1, float y1) {
        //曲线平滑处理
        float x2 = lastX;
        float y2 = lastY;

        float cX = (x1 + x2) / 2f;
        float cY = (y1 + y2) / 2f;

        // The last touch point is the control point and the curve ends halfway to the new point:
        // from (0, 0) to (10, 20) it ends at (5, 10), so the path trails the finger by half a
        // segment.
        path.quadTo(x2, y2, cX, cY);
        lastX = x1;
        lastY = y1;
    }

    @Override
    public void setStrokeWidth(float width) {
        // One value sets both spacing and size: width 60 with offset 0.5 puts stamps 30 px apart,
        // each scaled to 60 px wide.
        stampSize = width;
        paint.setStrokeWidth(width);
    }

    public BitmapPenStyle getStyle() {
        return style;
    }

    /**
     * 把笔刷圖片（文件或assets）放入圖片蒙板中
     */
    public void loadBitmaps(BitmapPenStyle style) {
        this.style = style;

        // Old images are dropped even if none of the new ones load, which leaves draw nothing to
        // stamp.
        bitmaps.clear();

        // Names are comma separated and resolved under unzipPath, from the file system when online
        // and from assets otherwise.
        String[] paths = style.getImage().split(",");
        for (String path : paths) {
            Bitmap b = null;
            if (style.isOnline()) {
                b = BitmapFactory.decodeFile(style.getUnzipPath().concat(File.separator).concat(path));
            } else {

                // 得到资源中的asset图片(注意路径)
                InputStream open = null;
                try {
                    open = context.getAssets().open(style.getUnzipPath().concat(File.separator).concat(path));
                    b = BitmapFactory.decodeStream(open);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtil.closeQuietly(open);
                }
            }
            // A name that fails to open or decode is skipped, so the list can hold fewer images
            // than names; draw then uses index 0 when only one image is present.
            if (b != null) {
                bitmaps.add(b);
            }
        }

    }

}
