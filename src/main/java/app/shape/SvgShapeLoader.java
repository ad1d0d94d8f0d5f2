/*
 * Builds Path outlines for numbered shapes: shape 0 is a rounded rectangle, and any other number
 * loads an SVG asset. parseSvgDocument collects each d attribute as a Path, along with the viewBox
 * width and height, into an SvgPathData. buildFittedPath then scales and centers those paths
 * inside the requested bounds. createShapePath is the entry point that chooses between the two
 * routes.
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
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import photo.editor.matrix.SafeMatrix;

public abstract class SvgShapeLoader {

    private static String getAssetPath(int shape) {
        // For example, shape 7 maps to "freestyle/7.svg".
        return "freestyle/"+shape+".svg";
    }

    private static Path buildFittedPath(Context context, int shape, RectF bounds) {
        Path path = new Path();
        SvgPathData pathData = parseSvgDocument(context, shape);
        float pathRatio = pathData.getWidth() / pathData.getHeight();
        float boundsRatio = bounds.width() / bounds.height();

        Matrix scaleMatrix = new SafeMatrix();
        float scale;
        float translateX;
        float translateY;
        // Fit the path inside the bounds, keeping its aspect ratio and centering it
        if (pathRatio > boundsRatio) {
            // The path is relatively wider, so its width fills the bounds. For example, with
            // bounds 200x100 and viewBox 100x25 (ratio 4 > 2), scale is 2, the path becomes
            // 200x50, and translateY is top + (100 - 50) / 2 = top + 25.
            scale = bounds.width() / pathData.getWidth();
            translateX = bounds.left;
            translateY = bounds.top + (bounds.height() - bounds.width() / pathRatio) / 2;
        } else {
            scale = bounds.height() / pathData.getHeight();
            // The path is relatively taller, so its height fills the bounds. For example, with
            // bounds 200x100 and viewBox 50x100 (ratio 0.5), scale is 1, and translateX is left +
            // (200 - 50) / 2 = left + 75.
            translateX = bounds.left + (bounds.width() - bounds.height() * pathRatio) / 2;
            translateY = bounds.top;
        }

        scaleMatrix.setScale(scale, scale);
        // The translation is post-applied, so it acts in bound coordinates after scaling and is
        // not itself scaled.
        scaleMatrix.postTranslate(translateX, translateY);

        for (Object p : pathData.getPaths()) {
            // Every collected subpath gets the same matrix, so their relative positions from the
            // SVG are kept.
            path.addPath((Path) p, scaleMatrix);
        }

        return path;
    }

    public static Path createShapePath(Context context, int shape, RectF bounds, float r) {
        Path path = new Path();

        if (shape == 0) {
            // r is the corner radius as a percentage of half the shorter side
            float radius = (int) (Math.min(bounds.width(), bounds.height()) / 2 * r / 100f);
            path.addRoundRect(bounds, radius, radius, Path.Direction.CCW);
            return path;
        }
        path.addPath(buildFittedPath(context, shape, bounds));

        return path;
    }

    /**
     * Returns an SvgPathData even when reading or parsing fails; in that case its path list is
     * empty and its dimensions are not set here.
     */
    public static SvgPathData parseSvgDocument(Context context, int shape) {
        SvgPathData pathData = new SvgPathData();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The opened asset stream is closed once it has been parsed.
            Document document;
            try (InputStream in = context.getResources().getAssets().open(getAssetPath(shape))) {
                document = factory.newDocumentBuilder().parse(in);
            }

            // "//@*" selects every attribute in the document, whatever element holds it, so each d
            // attribute becomes a path in document order.
            XPathExpression xPathExpression = XPathFactory.newInstance().newXPath().compile("//@*");
            NodeList nodeList = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);

            List<Path> paths = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                if (nodeList.item(i).getNodeName().equals("d")) {
                    paths.add(PathParser.createPathFromPathData(nodeList.item(i).getTextContent()));
                }
                if (nodeList.item(i).getNodeName().equals("viewBox")) {
                    // viewBox is "minX minY width height"
                    String[] viewBox = nodeList.item(i).getTextContent().split(" ");
                    // Indexes 2 and 3 of the space-split viewBox are its width and height. A later
                    // viewBox attribute overwrites an earlier one.
                    pathData.setWidth(Float.parseFloat(viewBox[2]));
                    pathData.setHeight(Float.parseFloat(viewBox[3]));
                }
            }

            pathData.setPaths(paths);
        } catch (ParserConfigurationException | IOException | XPathExpressionException | SAXException e) {
            e.printStackTrace();
            // Errors are printed and replaced by an empty path list, so callers get no exception
            // from a missing or malformed asset.
            pathData.setPaths(new ArrayList<Path>());
        }

        return pathData;
    }

}
