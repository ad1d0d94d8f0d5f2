/*
 * Builds Android Path outlines for numbered shape ids inside a given bounding rectangle.
 * createShape dispatches on the id: 0 gives a rounded rectangle, -1 to -70 are drawn from the
 * rectangle's edges, centre and fixed fractions of its size, and some of those ids go to
 * addPolygon for regular polygons. Every other id is loaded from an SVG asset: buildScaledPath
 * opens it, parseSvg collects each d attribute as a Path along with the viewBox size, and the
 * combined outline is scaled uniformly and centred in the bounds. getAspectRatio reads the same
 * asset to report its viewBox width over height. Nothing is cached, so each call reopens and
 * reparses the asset.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import photo.editor.matrix.SafeMatrix;

/**
 * Has only static members; being abstract, it cannot be instantiated itself.
 */
public abstract class ShapePaths {

    /**
     * Id that createShape draws as a rounded rectangle; the negative ids it handles have no named
     * constants.
     */
    public static final int ROUNDED = 0;

    /**
     * Maps an id to its asset under the path folder, so 7 gives "path/7.svg". Any id is accepted,
     * so a negative id outside the built-in range gives a name such as "path/-71.svg".
     */
    private static String assetPath(int type) {
        return "path/" + type + ".svg";
    }

    /**
     * Loads the SVG for shapeType and fits it into bounds, keeping its aspect ratio and centring
     * it along the axis that has spare room. Returns an empty path when the asset can't be opened,
     * or when parsing yields no paths.
     */
    private static Path buildScaledPath(Context context, int shapeType, RectF bounds) {
        Path path = new Path();
        SvgPathData svgPathData = null;

        // try-with-resources closes the asset stream even when parsing throws. An IOException from
        // open leaves svgPathData null and skips the fitting below.
        try (InputStream open = context.getResources().getAssets().open(assetPath(shapeType))) {
            svgPathData = parseSvg(open);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (svgPathData != null) {
            // Comparing the two width-to-height ratios picks the limiting axis: a shape relatively
            // wider than the bounds is fitted by width, otherwise by height.
            float aspectShape = svgPathData.getWidth() / svgPathData.getHeight();
            float aspectBounds = bounds.width() / bounds.height();

            float scale;
            float dx, dy;

            Matrix matrix = new SafeMatrix();

            // Example: a viewBox of 24 by 12 (ratio 2) into bounds 0,0,100,100 (ratio 1) takes
            // this branch. The scale is 100/24 ≈ 4.17, dx is 0 and dy = (100 - 100/2)/2 = 25, so
            // the 50 pixel tall result is centred vertically.
            if (aspectShape > aspectBounds) {
                scale = bounds.width() / svgPathData.getWidth();
                dx = bounds.left;
                dy = bounds.top + (bounds.height() - bounds.width() / aspectShape) / 2f;
            } else {
                scale = bounds.height() / svgPathData.getHeight();
                // Spare width is split evenly on both sides: a viewBox of 12 by 24 into 100 by 100
                // gives a scale of 100/24 and dx = (100 - 50)/2 = 25.
                dx = bounds.left + (bounds.width() - bounds.height() * aspectShape) / 2f;
                dy = bounds.top;
            }

            // Scale first, then translate. postTranslate applies after the scale, so dx and dy are
            // in bounds pixels, not viewBox units; reversing the order would multiply the offset
            // by scale.
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);

            // Every d attribute from the SVG is appended with the same matrix, so multi-part
            // shapes keep their relative layout.
            Iterator it = svgPathData.getPaths().iterator();

            while (it.hasNext()) {
                Path p = (Path) it.next();
                path.addPath(p, matrix);
            }
        }

        return path;
    }

    /**
     * Create a shape within a bounding box.
     *
     * @param shapeType Shape to build: 0 is a rounded rectangle, built-in shapes use negative ids,
     *                  any other id is loaded from an SVG asset.
     * @param bounds    Bounding box within which to inscribe the shape.
     */
    public static Path createShape(Context context, int shapeType, RectF bounds, float cornerSize) {

        // Each branch fills this fresh path and returns it. Only the id picks the branch, and
        // cornerSize is read only by the rounded rectangle.
        Path path = new Path();
        if (shapeType == ROUNDED) {
            // cornerSize is a percentage of half the shorter side, truncated to whole pixels by
            // the int cast. Bounds of 200 by 100 with cornerSize 33 give 50 * 33 / 100 = 16.5,
            // which becomes 16; a value of 100 makes the short ends fully round.
            final float touchRadius = (int) (Math.min(bounds.width(), bounds.height()) / 2 * cornerSize / 100);
            path.addRoundRect(bounds, touchRadius, touchRadius, Path.Direction.CCW);
            return path;
        } else if (shapeType == -1) {

            // Using the shorter side keeps a true circle centred in non-square bounds, unlike the
            // oval of -2, which stretches to fill them.
            float radius = Math.min(bounds.width(), bounds.height());
            path.addCircle(bounds.centerX(), bounds.centerY(), radius / 2, Path.Direction.CCW);
            return path;

        } else if (shapeType == -2) {

            path.addOval(bounds, Path.Direction.CCW);
            return path;

        } else if (shapeType == -3) {

            //diamond
            path.moveTo(bounds.centerX(), bounds.top);
            // The vertices sit at the four edge midpoints, so the diamond touches each side of
            // bounds.
            path.lineTo(bounds.left, bounds.centerY());
            path.lineTo(bounds.centerX(), bounds.bottom);
            path.lineTo(bounds.right, bounds.centerY());
            path.close();
            return path;

        } else if (shapeType == -4) {

            //right half
            float diameter = Math.min(bounds.width() * 2, bounds.height());
            // The arc centre is on the right edge, and the arc sweeps clockwise from 90 degrees
            // (bottom) through 180 to 270 (top), so the half disc bulges left into bounds. The
            // diameter is capped at twice the width, so the radius never exceeds the width.
            // Example: bounds 0,0,100,300 give a diameter of min(200, 300) = 200 and a radius of
            // 100, so the half disc spans y 50 to 250 and reaches x 0.
            float radius = diameter / 2;
            path.addArc(new RectF(bounds.right - radius, bounds.centerY() - radius, bounds.right + radius, bounds.centerY() + radius), 90, 180);
            // close adds the straight edge between the two arc ends, lying along the rectangle
            // edge.
            path.close();
            return path;

        } else if (shapeType == -5) {

            //left half
            float diameter = Math.min(bounds.width() * 2, bounds.height());
            // Mirror of the -4 case: the centre is on the left edge and the arc sweeps from -90
            // (top) through 0 to 90 (bottom), so the half disc bulges right.
            float radius = diameter / 2;
            path.addArc(new RectF(bounds.left - radius, bounds.centerY() - radius, bounds.left + radius, bounds.centerY() + radius), -90, 180);
            path.close();
            return path;

        } else if (shapeType == -6) {

            //bottom half
            float diameter = Math.min(bounds.width(), bounds.height() * 2);
            // Height is doubled here because the arc centre sits on the bottom edge. Sweeping from
            // -180 through -90 (top) to 0 gives the upper half disc, at most the height tall.
            float radius = diameter / 2;
            path.addArc(new RectF(bounds.centerX() - radius, bounds.bottom - radius, bounds.centerX() + radius, bounds.bottom + radius), -180, 180);
            path.close();
            return path;

        } else if (shapeType == -7) {

            //top half
            float diameter = Math.min(bounds.width(), bounds.height() * 2);
            // The centre is on the top edge, and sweeping from 0 through 90 (bottom) to 180 gives
            // the lower half disc, hanging into bounds.
            float radius = diameter / 2;
            path.addArc(new RectF(bounds.centerX() - radius, bounds.top - radius, bounds.centerX() + radius, bounds.top + radius), 0, 180);
            path.close();
            return path;

        } else if (shapeType == -8) {

            //top to bottom
            path.moveTo(bounds.centerX(), bounds.top);
            // An isosceles triangle with its apex at the top centre and its base on the bottom
            // edge; -9 below is the same shape flipped.
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -9) {

            //bottom to top
            path.moveTo(bounds.centerX(), bounds.bottom);
            path.lineTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.close();
            return path;

        } else if (shapeType == -10) {

            //topleft
            path.moveTo(bounds.left, bounds.top);
            // Cases -10 to -13 are right triangles filling half of bounds, each with its right
            // angle in the corner named by its comment.
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -11) {

            //bottom left
            path.moveTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -12) {

            //bottom right
            path.moveTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -13) {

            //top right
            path.moveTo(bounds.right, bounds.top);
            path.lineTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -14) {

            // Ids -14 to -19 give regular polygons with 5 to 10 sides, then -20 and -21 give 3 and
            // 4 sides. addPolygon inscribes each one in a circle fitted to the shorter side.
            addPolygon(path, bounds, 5);
            return path;

        } else if (shapeType == -15) {

            addPolygon(path, bounds, 6);
            return path;

        } else if (shapeType == -16) {

            addPolygon(path, bounds, 7);
            return path;

        } else if (shapeType == -17) {

            addPolygon(path, bounds, 8);
            return path;

        } else if (shapeType == -18) {

            addPolygon(path, bounds, 9);
            return path;

        } else if (shapeType == -19) {

            addPolygon(path, bounds, 10);
            return path;

        } else if (shapeType == -20) {

            addPolygon(path, bounds, 3);
            return path;

        } else if (shapeType == -21) {

            addPolygon(path, bounds, 4);
            return path;

        } else if (shapeType == -22) {

            // From here the ids draw fixed triangles, quadrilaterals and pentagons, with cut
            // points at set fractions of the width or height measured from the named edge. The
            // fractions use float division, so nothing is rounded.
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.centerX(), bounds.top);
            path.lineTo(bounds.right, bounds.centerY());
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -23) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            // The fourth vertex sits a quarter of the height down the left edge, at y = 25 for
            // bounds 0,0,100,100, so a diagonal running to the bottom-right corner cuts off the
            // lower left.
            path.lineTo(bounds.left, bounds.top + bounds.height() / 4);
            path.close();
            return path;

        } else if (shapeType == -24) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 4);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -25) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -26) {

            path.moveTo(bounds.left, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -27) {

            path.moveTo(bounds.left, bounds.top);
            // Both left corners join the midpoint of the right edge, making a triangle that points
            // right.
            path.lineTo(bounds.right, bounds.top + bounds.height() / 2);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -28) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.top + bounds.height() / 3);
            path.close();
            return path;

        } else if (shapeType == -29) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 4);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -30) {

            path.moveTo(bounds.left + bounds.width() / 3, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -31) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 2);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -32) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 2);
            // The top corners and both side midpoints close on a point at the bottom centre, so
            // the lower half tapers to a downward point.
            path.lineTo(bounds.left + bounds.width() / 2, bounds.bottom);
            path.lineTo(bounds.left, bounds.top + bounds.height() / 2);
            path.close();
            return path;

        } else if (shapeType == -33) {

            path.moveTo(bounds.left, bounds.top);
            // right - width / 2 is the horizontal centre, the same point that centerX gives.
            path.lineTo(bounds.right - bounds.width() / 2, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -34) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -35) {

            path.moveTo(bounds.left, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.right - bounds.width() / 2, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -36) {

            path.moveTo(bounds.left, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -37) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right - bounds.width() / 3, bounds.bottom);
            // A fifth of the height up from the bottom: y = 80 for bounds 0,0,100,100.
            path.lineTo(bounds.left, bounds.bottom - bounds.height() / 5);
            path.close();
            return path;

        } else if (shapeType == -38) {

            path.moveTo(bounds.left + bounds.width() / 3, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom - bounds.height() / 6);
            path.close();
            return path;

        } else if (shapeType == -39) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 6);
            path.lineTo(bounds.right - bounds.width() / 4, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -40) {

            // The first vertex is a seventh of the width in from the left, so the top-left corner
            // is clipped along a line to a fifth of the way down the right edge.
            path.moveTo(bounds.left + bounds.width() / 7, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 5);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -41) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 2);
            path.lineTo(bounds.right, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -42) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -43) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.left + bounds.width() / 5, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -44) {

            path.moveTo(bounds.left, bounds.top + bounds.height() / 5);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -45) {

            path.moveTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.right - bounds.width() / 5, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -46) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 5);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -47) {

            // For bounds 0,0,90,90 the vertices are (0,30), (60,0), (90,60) and (30,90), a tilted
            // quadrilateral that cuts every corner.
            path.moveTo(bounds.left, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.right - bounds.width() / 3, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.left + bounds.width() / 3, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -48) {

            // (width / 5) * 3 puts the apex 60% of the way across from the left, at x = 60 for
            // width 100.
            path.moveTo(bounds.left + (bounds.width() / 5) * 3, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom - bounds.height() / 3);
            path.close();
            return path;

        } else if (shapeType == -49) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 3);
            // (width / 5) * 2 puts the bottom vertex 40% of the way across, at x = 40 for width
            // 100.
            path.lineTo(bounds.left + (bounds.width() / 5) * 2, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -50) {

            // For bounds 0,0,90,90 the vertices are (0,30), (30,0), (90,60) and (60,90), leaning
            // the opposite way from -47.
            path.moveTo(bounds.left, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.left + bounds.width() / 3, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.right - bounds.width() / 3, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -51) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -52) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right - bounds.width() / 2, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -53) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 4);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 4);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -54) {

            path.moveTo(bounds.left, bounds.top + bounds.height() / 4);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom - bounds.height() / 4);
            path.close();
            return path;

        } else if (shapeType == -55) {

            path.moveTo(bounds.left + bounds.width() / 2, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -56) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.left + bounds.width() / 2, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -57) {

            path.moveTo(bounds.left + bounds.width() / 3, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right - bounds.width() / 3, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -58) {

            path.moveTo(bounds.left, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -59) {

            // The apex is at the middle of the right edge and the base is the whole left edge, so
            // the triangle points right; -60 is its mirror.
            path.moveTo(bounds.right, bounds.centerY());
            path.lineTo(bounds.left, bounds.top);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -60) {

            path.moveTo(bounds.left, bounds.centerY());
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -61) {

            path.moveTo(bounds.left, bounds.centerY());
            path.lineTo(bounds.left + bounds.width() / 3, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.left + bounds.width() / 3, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -62) {

            path.moveTo(bounds.left, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.centerX(), bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -63) {

            path.moveTo(bounds.left, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.centerX(), bounds.top);
            path.lineTo(bounds.right, bounds.top + bounds.height() / 3);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -64) {

            path.moveTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.right - bounds.width() / 3, bounds.top);
            path.lineTo(bounds.right, bounds.centerY());
            path.lineTo(bounds.right - bounds.width() / 3, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -65) {

            // Top-left corner, top centre, right midpoint, bottom centre and left midpoint: a
            // pentagon pointing right, with only the top-left corner kept square.
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.centerX(), bounds.top);
            path.lineTo(bounds.right, bounds.centerY());
            path.lineTo(bounds.centerX(), bounds.bottom);
            path.lineTo(bounds.left, bounds.centerY());
            path.close();
            return path;

        } else if (shapeType == -66) {

            path.moveTo(bounds.left, bounds.centerY());
            path.lineTo(bounds.centerX(), bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.centerY());
            path.lineTo(bounds.centerX(), bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -67) {

            path.moveTo(bounds.left, bounds.centerY());
            path.lineTo(bounds.centerX(), bounds.top);
            path.lineTo(bounds.right, bounds.centerY());
            path.lineTo(bounds.centerX(), bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -68) {

            path.moveTo(bounds.left, bounds.centerY());
            path.lineTo(bounds.centerX(), bounds.top);
            path.lineTo(bounds.right, bounds.centerY());
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.centerX(), bounds.bottom);
            path.close();
            return path;

        } else if (shapeType == -69) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.bottom - bounds.height() / 3);
            path.lineTo(bounds.centerX(), bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom - bounds.height() / 3);
            path.close();
            return path;

        } else if (shapeType == -70) {

            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right - bounds.width() / 3, bounds.top);
            path.lineTo(bounds.right, bounds.centerY());
            path.lineTo(bounds.right - bounds.width() / 3, bounds.bottom);
            path.close();
            return path;

        } else {

            // Any id not matched above, including positive ids and negatives below -70, is loaded
            // from an asset. addPath copies the scaled outline into the fresh path.
            path.addPath(buildScaledPath(context, shapeType, bounds));
            return path;
        }
    }

    /**
     * 解析svg文件
     *
     * @param inputStream 一般都是从文件中获取的输入流
     *                    svg文件实际是xml格式，所以这个方法的主要逻辑可以看作对xml文件的数据进行解析。
     * @return 解析出的svg数据
     */
    private static SvgPathData parseSvg(InputStream inputStream) {
        // Starts with the 24 by 24 defaults, so an SVG without a viewBox is treated as 24 units
        // square.
        SvgPathData svgPathData = new SvgPathData();
        try {
            //系列初始化
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();//获得DocumentBuilderFactory的实例
            DocumentBuilder builder = builderFactory.newDocumentBuilder();//new一个DocumentBuilder对象
            Document document = builder.parse(inputStream);//设置输入流，设置要解析的文件数据，返回Document对象
            //XPath  负责在xml或html文档中获取某个简单或复杂的子节点的api。
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();
            // //@* selects every attribute of every element in document order, so d and viewBox
            // are found wherever they sit, not only on path or svg elements.
            XPathExpression expression = xPath.compile("//@*");
            //在xml中查询路径并设计一些选择规则，XPath框架提供了五种数据类型给我们，分别是：
            //String、Boolean、Number、Node、NodeSet
            //Node 就是xml中的节点
            //NodeSet 就是xml中多个节点的集合，也就是我们上面提到过的节点列表。
            NodeList nodes = (NodeList) expression.evaluate(document, XPathConstants.NODESET);
            // A raw list of Android Path objects in attribute order, which buildScaledPath keeps
            // when it combines them.
            ArrayList paths = new ArrayList();
            //对存放xml数据的NodeList进行遍历并读取svg文件中存储path坐标的d标签的数据
            for (int i = 0; i < nodes.getLength(); ++i) {
                //如果遍历到的属性名为d，就通过PathParser构建出一个Path，并把Path对象放入容器paths
                if (nodes.item(i).getNodeName().equals("d")) {
                    paths.add(PathParser.createPathFromPathData(nodes.item(i).getTextContent()));
                }

                //如果遍历到的数据名称是viewBox则读取其中的高和宽
                if (nodes.item(i).getNodeName().equals("viewBox")) {
                    // Splits on single spaces and reads the third and fourth numbers as width and
                    // height, so "0 0 48 24" gives 48 by 24. The min-x and min-y values are
                    // ignored, and a later viewBox overwrites an earlier one.
                    String[] parts = nodes.item(i).getTextContent().split(" ");//getTextContent返回此节点及其后代的文本内容
                    svgPathData.setWidth(Float.parseFloat(parts[2]));
                    svgPathData.setHeight(Float.parseFloat(parts[3]));
                }
            }
            //保存扫描结果
            svgPathData.setPaths(paths);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether in the XML, the path data or number parsing, discards the paths
            // found so far but keeps any viewBox size already stored. The data object is still
            // returned, so this method never returns null.
            svgPathData.setPaths(new ArrayList());
        }

        return svgPathData;
    }

    /**
     * Returns the asset's viewBox width over height, so "0 0 48 24" gives 2. It returns 1 when the
     * asset can't be opened, and the 24 by 24 default also gives 1 when no viewBox was read. The
     * whole file is reparsed on each call.
     */
    public static float getAspectRatio(Context context, int shapeType) {
        SvgPathData svgPathData = null;
        try (InputStream open = context.getResources().getAssets().open(assetPath(shapeType))) {
            svgPathData = parseSvg(open);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (svgPathData != null) {
            return svgPathData.getWidth() / svgPathData.getHeight();
        }
        return 1f;
    }

    /**
     * Draws a regular polygon with nInKernel sides, inscribed in a circle of radius half the
     * shorter side, centred in bounds, with one vertex at the circle's top. It works in
     * coordinates relative to the top-left of bounds and shifts at the end; transform moves
     * everything already in p, so any earlier contents of p are shifted too.
     */
    private static void addPolygon(Path p, RectF bounds, int nInKernel) {
        float degree = (float) 360 / nInKernel;
        float centerX = bounds.width() / 2;
        float centerY = bounds.height() / 2;
        float r = Math.min(centerX, centerY);
        // sideLength is the chord spanning one central angle, 2r·sin(degree/2).
        float sideLength = (float) (2 * r * Math.sin(Math.toRadians(degree / 2)));

        //起始点三角形的竖高
        float p1 = (((float) centerY) - r);
        // Subtracting the two circle equations leaves a linear equation in y, solved as p2 / p3
        // with p3 = 2r. The square root then gives the x offset to the right of the centre.
        float p2 = (((float) centerY) * ((float) centerY)) + ((sideLength) * (sideLength)) - (p1 * p1) - ((r) * (r));
        float p3 = 2f * (((float) centerY) - p1);

        // Example: a square (4 sides) in 100 by 100 gives r 50, sideLength ≈ 70.71, p1 0, p2 =
        // 2500 + 5000 - 0 - 2500 = 5000 and p3 100. So startY is 50 and startX = 50 + sqrt(5000 -
        // 2500) = 100, the midpoint of the right edge, and the square is drawn as a diamond.
        float startX = (float) ((centerX) + Math.sqrt(-1 * p1 * p1 + 2f * p1 * (p2 / p3) + (sideLength * sideLength) - ((p2 / p3) * (p2 / p3))));
        float startY = p2 / p3;

        float[] startPoint = new float[]{startX, startY};
        float[] endPoint = new float[2];

        Matrix matrix = new SafeMatrix();
        p.moveTo(startPoint[0], startPoint[1]);
        // Rotating the start by 1·degree up to n·degree visits every vertex. The rotation one
        // short of a full turn lands on the top point, and the final 360 degree rotation returns
        // to the start, ending the outline where it began.
        for (int i = 0; i < nInKernel; i++) {
            matrix.setRotate((i + 1) * degree, centerX, centerY);
            matrix.mapPoints(endPoint, startPoint);
            p.lineTo(endPoint[0], endPoint[1]);
        }
        // Moves from bounds-relative coordinates to the position of bounds: with left 10 and top
        // 20, the square's vertex at (100, 50) moves to (110, 70).
        matrix.setTranslate(bounds.left, bounds.top);
        p.transform(matrix);
    }
}
