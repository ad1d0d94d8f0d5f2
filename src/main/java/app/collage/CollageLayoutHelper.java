/*
 * Computes and edits the pixel bounds of collage cells and overlay shapes from a Template, pairing
 * item i in the item list with LayoutInfo i. layoutTemplate scales each LayoutInfo's edges to the
 * view size and fits shaped cells to their aspect ratio. It then calls applyChainOffsets and
 * applyRelationChains to inset the border and open spacing gaps. The clamp methods limit a drag
 * offset so no affected cell falls below a minimum size and pass it to the matching move method,
 * which shifts the edge, drags related edges along and refreshes every item. layoutShapes reads
 * the resulting cell bounds, so it belongs after layoutTemplate.
 */
package app.collage;

import android.content.Context;
import android.graphics.RectF;

import app.shape.ShapePaths;

import com.prisario.photoeditor.view.collage.CollageItem;
import com.prisario.photoeditor.view.collage.ShapeRenderer;
import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.Relation;
import com.prisario.photoeditor.view.collage.template.ShapeInfo;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class CollageLayoutHelper {
    // Cell types that are not fitted to their shape's aspect ratio.
    private static final List excludedTypes = Arrays.asList(0, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -22, -23, -24, -25, -26, -27, -28, -29, -30, -31, -32, -33,
            -34, -35, -36, -37, -38, -39, -40, -41, -42, -43, -44, -45, -46, -47, -48, -49, -50, -51, -52, -53, -54, -55, -56, -57, -58, -59, -60, -61, -62, -63, -64,
            -65, -66, -67, -68, -69, -70);

    /**
     * Gives the share of the border offset an edge receives from its place in a chain: 1 at the
     * chain's start, falling to -1 at its end. For chains of 2, the first cell's left edge gets 1
     * and its right edge (1 - 2*1/2) = 0, while the second's left gets 0 and its right -1. Shared
     * inner edges therefore stay put, and an unchained edge (length 0) gets the full inset of +1
     * or -1.
     */
    private static float chainOffsetFactor(int chainLength, int chainPosition, boolean fromEnd) {
        if (chainLength == 0) {
            return fromEnd ? -1.0f : 1.0f;
        }
        return 1.0f - (((fromEnd ? chainPosition + 1 : chainPosition) * 2.0f) / chainLength);
    }

    /**
     * Fraction of the spacing an edge gives up, counted from the start for left or top edges and
     * from the end for right or bottom edges. In a chain of 3, the first cell's right moves
     * (3-0-1)/3 = 2/3 and the second cell's left 1/3, so every gap between neighbours adds up to
     * exactly one spacing.
     */
    public static float chainPositionRatio(int chainLength, int chainPosition, boolean fromEnd) {
        return (float) (fromEnd ? (chainLength - chainPosition) - 1 : chainPosition) / chainLength;
    }

    /**
     * Multiplier for the minimum cell size: 1.5 below 10 items, 4/3 for 10 to 15, and 1.25 from 16
     * up.
     */
    private static float getScaleForCount(int count) {
        return count < 10 ? 1.5f : count < 16 ? 1.3333334f : 1.25f;
    }

    /**
     * Returns true at the first cell with a chain on any side; an empty layout list gives false.
     */
    public static boolean hasChains(Template template) {
        Iterator it = template.getLayoutInfo().iterator();
        while (it.hasNext()) {
            LayoutInfo layoutInfo = (LayoutInfo) it.next();
            if (layoutInfo.getLeftChainLength() > 0 || layoutInfo.getRightChainLength() > 0 || layoutInfo.getTopChainLength() > 0 || layoutInfo.getBottomChainLength() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * contains compares with equals, so boxing the int type is what lets it match the autoboxed
     * Integer entries.
     */
    public static boolean isAdjustable(LayoutInfo layoutInfo) {
        return !excludedTypes.contains(Integer.valueOf(layoutInfo.getType()));
    }

    /**
     * Applies offset without any limit; the clamp method is what bounds it. Only this cell's
     * bottom relations are followed, one level deep. Code 10 sets the related cell's bottom to the
     * same value, and code 11 sets its top one spacing below this edge.
     */
    public static void moveBottomEdge(Template template, List list, float spacing, int index, float offset) {
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(index);
        RectF rect = ((CollageItem) list.get(index)).getBounds();
        List<Relation> bottomRelations = layoutInfo.getBottomRelations();
        rect.bottom += offset;
        for (Relation relation : bottomRelations) {
            if (relation.getRelation() == 10) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().bottom = rect.bottom;
            } else if (relation.getRelation() == 11) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().top = rect.bottom + spacing;
            }
        }
        // Refresh runs only after all bounds are written, so each item sees the final geometry.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CollageItem) it.next()).refresh();
        }
    }

    /**
     * A positive offset moves the bottom edge down, growing this cell and any code-10 cell while
     * shrinking any code-11 cell below. The loop stops at the first related cell that needs a cut,
     * so later relations are not checked against the reduced offset. An offset that ends at zero
     * skips the move.
     */
    public static void clampBottomEdge(Template template, List list, float size, float spacing, int index, float offset) {
        // smallest size a cell may shrink to
        int scaleForCount = (int) ((size - spacing) * getScaleForCount(list.size()) + 40.0f);
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(index);
        RectF rect = ((CollageItem) list.get(index)).getBounds();
        List<Relation> bottomRelations = layoutInfo.getBottomRelations();
        // The checks truncate offset to int, while the replacement keeps float. For example,
        // height 200, minimum 175 and offset -40 give 160 < 175, so offset becomes -25 and the
        // height lands on 175.
        if (rect.height() + ((int) offset) < scaleForCount) {
            offset = -(rect.height() - scaleForCount);
        }
        for (Relation relation : bottomRelations) {
            if (relation.getRelation() == 10) {
                RectF alignedRect = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (alignedRect.height() + ((int) offset) < scaleForCount) {
                    offset = -(alignedRect.height() - scaleForCount);
                    break;
                }
            } else if (relation.getRelation() == 11) {
                RectF adjacentRect = ((CollageItem) list.get(relation.getPosition())).getBounds();
                // The code-11 cell below loses what this cell gains, hence the subtraction: height
                // 190, minimum 175 and offset 30 give 160, so offset is cut to 15.
                if (adjacentRect.height() - ((int) offset) < scaleForCount) {
                    offset = adjacentRect.height() - scaleForCount;
                    break;
                }
            } else {
                continue;
            }
        }
        if (offset != 0.0f) {
            moveBottomEdge(template, list, spacing, index, offset);
        }
    }

    /**
     * Same limit for the left edge: a positive offset moves the edge right, shrinking this cell
     * and any code-1 cell and growing the code-2 cell on its left. A negative offset does the
     * reverse.
     */
    public static void clampLeftEdge(Template template, List list, float size, float spacing, int index, float offset) {
        int scaleForCount = (int) ((size - spacing) * getScaleForCount(list.size()) + 40.0f);
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(index);
        RectF rect = ((CollageItem) list.get(index)).getBounds();
        List<Relation> leftRelations = layoutInfo.getLeftRelations();
        if (rect.width() - ((int) offset) < scaleForCount) {
            offset = rect.width() - scaleForCount;
        }
        for (Relation relation : leftRelations) {
            if (relation.getRelation() == 1) {
                RectF alignedRect = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (alignedRect.width() - ((int) offset) < scaleForCount) {
                    offset = alignedRect.width() - scaleForCount;
                    break;
                }
            } else if (relation.getRelation() == 2) {
                RectF adjacentRect = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (adjacentRect.width() + ((int) offset) < scaleForCount) {
                    offset = -(adjacentRect.width() - scaleForCount);
                    break;
                }
            } else {
                continue;
            }
        }
        if (offset != 0.0f) {
            moveLeftEdge(template, list, spacing, index, offset);
        }
    }

    /**
     * Same limit for the right edge: a positive offset grows this cell and any code-7 cell and
     * shrinks the code-8 cell to its right, while a negative offset shrinks the first two.
     */
    public static void clampRightEdge(Template template, List list, float size, float spacing, int index, float offset) {
        int scaleForCount = (int) ((size - spacing) * getScaleForCount(list.size()) + 40.0f);
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(index);
        RectF rect = ((CollageItem) list.get(index)).getBounds();
        List<Relation> rightRelations = layoutInfo.getRightRelations();
        if (rect.width() + ((int) offset) < scaleForCount) {
            offset = -(rect.width() - scaleForCount);
        }
        for (Relation relation : rightRelations) {
            if (relation.getRelation() == 7) {
                RectF alignedRect = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (alignedRect.width() + ((int) offset) < scaleForCount) {
                    offset = -(alignedRect.width() - scaleForCount);
                    break;
                }
            } else if (relation.getRelation() == 8) {
                RectF adjacentRect = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (adjacentRect.width() - ((int) offset) < scaleForCount) {
                    offset = adjacentRect.width() - scaleForCount;
                    break;
                }
            } else {
                continue;
            }
        }
        if (offset != 0.0f) {
            moveRightEdge(template, list, spacing, index, offset);
        }
    }

    /**
     * Same limit for the top edge: a positive offset moves the edge down, shrinking this cell and
     * any code-4 cell and growing the code-5 cell above.
     */
    public static void clampTopEdge(Template template, List list, float size, float spacing, int index, float offset) {
        int scaleForCount = (int) ((size - spacing) * getScaleForCount(list.size()) + 40.0f);
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(index);
        RectF rect = ((CollageItem) list.get(index)).getBounds();
        List<Relation> topRelations = layoutInfo.getTopRelations();
        if (rect.height() - ((int) offset) < scaleForCount) {
            offset = rect.height() - scaleForCount;
        }
        for (Relation relation : topRelations) {
            if (relation.getRelation() == 4) {
                RectF alignedRect = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (alignedRect.height() - ((int) offset) < scaleForCount) {
                    offset = alignedRect.height() - scaleForCount;
                    break;
                }
            } else if (relation.getRelation() == 5) {
                RectF adjacentRect = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (adjacentRect.height() + ((int) offset) < scaleForCount) {
                    offset = -(adjacentRect.height() - scaleForCount);
                    break;
                }
            } else {
                continue;
            }
        }
        if (offset != 0.0f) {
            moveTopEdge(template, list, spacing, index, offset);
        }
    }

    /**
     * LayoutInfo edges are multiplied by the view width or height, so a left of 0.5 on a 1000 px
     * view lands at 500. The list needs a CollageItem at each LayoutInfo's index, and each bounds
     * RectF is overwritten in place.
     */
    public static void layoutTemplate(Context context, Template template, List list, int width, int height, float chainOffset, float spacing) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            LayoutInfo info = layoutInfo.get(i);
            RectF rect = ((CollageItem) list.get(i)).getBounds();
            float left = info.getLeft() * width;
            float top = info.getTop() * height;
            float right = info.getRight() * width;
            float bottom = info.getBottom() * height;
            if (isAdjustable(info)) {
                float rectWidth = right - left;
                float rectHeight = bottom - top;
                float aspectRatio = ShapePaths.getAspectRatio(context, info.getType());
                // A shape wider than the cell takes height off the cell, and a narrower one takes
                // width, centred either way. For example, a 300 x 200 cell (ratio 1.5) with aspect
                // 2 gets a vertical inset of (200 - 150)/2 = 25, leaving 300 x 150.
                if (aspectRatio > rectWidth / rectHeight) {
                    float verticalInset = (rectHeight - (rectWidth / aspectRatio)) / 2.0f;
                    top += verticalInset;
                    bottom -= verticalInset;
                } else {
                    float horizontalInset = (rectWidth - (aspectRatio * rectHeight)) / 2.0f;
                    left += horizontalInset;
                    right -= horizontalInset;
                }
            }
            rect.set(left, top, right, bottom);
        }
        // Both steps add to the bounds just set, so the offsets and gaps only come out right once
        // per fresh layout; calling them again would shift the edges twice.
        applyChainOffsets(template, list, chainOffset);
        applyRelationChains(template, list, spacing);
    }

    /**
     * Anchors each overlay shape on its relations to cells. On the left side, code 2 uses a cell's
     * right edge plus half the spacing, code 1 its centre, and anything else the view centre.
     * Codes 8 and 7 do the same for the right side from a cell's left edge or centre, and codes 5,
     * 4, 11 and 10 follow this pattern vertically.
     */
    public static void layoutShapes(Template template, List list, List shapeList, int width, int height, float inset, float spacing) {
        if (template.getShapeInfo() == null) {
            return;
        }
        List<ShapeInfo> shapeInfo = template.getShapeInfo();
        for (int i = 0; i < shapeInfo.size(); i++) {
            ShapeInfo info = shapeInfo.get(i);
            ShapeRenderer shapeRenderer = (ShapeRenderer) shapeList.get(i);
            RectF bounds = shapeRenderer.getBounds();
            Relation leftRelation = info.getLeftRelation();
            Relation topRelation = info.getTopRelation();
            Relation rightRelation = info.getRightRelation();
            Relation bottomRelation = info.getBottomRelation();
            // Half the shape size, scaled by the shorter view side: size 0.2 on a 1000 x 800 view
            // gives 80, added on every side of the anchor box.
            float halfSize = (Math.min(width, height) * info.getSize()) / 2.0f;
            float halfWidth = width / 2.0f;
            float left = leftRelation.getRelation() == 2 ? ((CollageItem) list.get(leftRelation.getPosition())).getBounds().right + (spacing / 2.0f) : leftRelation.getRelation() == 1 ? ((CollageItem) list.get(leftRelation.getPosition())).getBounds().centerX() : halfWidth;
            // bottom starts as the vertical centre, so it also serves as the default for top.
            float bottom = height / 2.0f;
            float top = topRelation.getRelation() == 5 ? ((CollageItem) list.get(topRelation.getPosition())).getBounds().bottom + (spacing / 2.0f) : topRelation.getRelation() == 4 ? ((CollageItem) list.get(topRelation.getPosition())).getBounds().centerY() : bottom;
            float right = rightRelation.getRelation() == 8 ? ((CollageItem) list.get(rightRelation.getPosition())).getBounds().left - (spacing / 2.0f) : rightRelation.getRelation() == 7 ? ((CollageItem) list.get(rightRelation.getPosition())).getBounds().centerX() : halfWidth;
            if (bottomRelation.getRelation() == 11) {
                bottom = ((CollageItem) list.get(bottomRelation.getPosition())).getBounds().top - (spacing / 2.0f);
            } else if (bottomRelation.getRelation() == 10) {
                bottom = ((CollageItem) list.get(bottomRelation.getPosition())).getBounds().centerY();
            }
            bounds.set(left - halfSize, top - halfSize, right + halfSize, bottom + halfSize);
            // Each side moves in by half of inset, so the shape shrinks by inset in total per
            // axis.
            bounds.inset(inset / 2.0f, inset / 2.0f);
            // The path is rebuilt only once the bounds are final.
            shapeRenderer.updatePath();
            shapeRenderer.setBorderWidth(spacing);
        }
    }

    public static boolean containsBasicType(Template template) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            if (layoutInfo.get(i).getType() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only types 0, -2 and -3 count as basic.
     */
    public static boolean isBasicType(LayoutInfo layoutInfo) {
        int type = layoutInfo.getType();
        return type == 0 || type == -2 || type == -3;
    }

    /**
     * Requires the template flag and every cell to be of a basic type; with the flag set and no
     * cells, it returns true.
     */
    public static boolean canAdjustLayout(Template template) {
        if (!template.isCanAdjust()) {
            return false;
        }
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            if (!isBasicType(layoutInfo.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds chainOffsetFactor times offset to each edge. With offset 10, an unchained cell moves
     * left and top by +10 and right and bottom by -10, shrinking 20 px per axis. The loop runs
     * over the item list, so every item needs a LayoutInfo at its index.
     */
    public static void applyChainOffsets(Template template, List list, float offset) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < list.size(); i++) {
            LayoutInfo info = layoutInfo.get(i);
            CollageItem collageItem = (CollageItem) list.get(i);
            RectF rect = collageItem.getBounds();
            rect.left += chainOffsetFactor(info.getLeftChainLength(), info.getLeftChainPosition(), false) * offset;
            rect.top += chainOffsetFactor(info.getTopChainLength(), info.getTopChainPosition(), false) * offset;
            rect.right += chainOffsetFactor(info.getRightChainLength(), info.getRightChainPosition(), true) * offset;
            rect.bottom += chainOffsetFactor(info.getBottomChainLength(), info.getBottomChainPosition(), true) * offset;
        }
    }

    /**
     * On each side, only the first relation with the adjacent code (2, 5, 8 or 11) moves the edge,
     * and only once, by chainPositionRatio times spacing. Left and top edges move inward and right
     * and bottom edges move back, which opens a gap of one spacing between neighbours.
     */
    public static void applyRelationChains(Template template, List list, float spacing) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            LayoutInfo info = layoutInfo.get(i);
            RectF rect = ((CollageItem) list.get(i)).getBounds();
            List<Relation> leftRelations = info.getLeftRelations();
            List<Relation> topRelations = info.getTopRelations();
            List<Relation> rightRelations = info.getRightRelations();
            List<Relation> bottomRelations = info.getBottomRelations();
            Iterator<Relation> leftIt = leftRelations.iterator();
            while (true) {
                if (leftIt.hasNext()) {
                    if (leftIt.next().getRelation() == 2) {
                        rect.left += chainPositionRatio(info.getLeftChainLength(), info.getLeftChainPosition(), false) * spacing;
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator<Relation> topIt = topRelations.iterator();
            while (true) {
                if (topIt.hasNext()) {
                    if (topIt.next().getRelation() == 5) {
                        rect.top += chainPositionRatio(info.getTopChainLength(), info.getTopChainPosition(), false) * spacing;
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator<Relation> rightIt = rightRelations.iterator();
            while (true) {
                if (rightIt.hasNext()) {
                    if (rightIt.next().getRelation() == 8) {
                        rect.right -= chainPositionRatio(info.getRightChainLength(), info.getRightChainPosition(), true) * spacing;
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator<Relation> bottomIt = bottomRelations.iterator();
            while (true) {
                if (bottomIt.hasNext()) {
                    if (bottomIt.next().getRelation() == 11) {
                        rect.bottom -= chainPositionRatio(info.getBottomChainLength(), info.getBottomChainPosition(), true) * spacing;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Code 1 keeps the related cell's left edge level with this one, and code 2 puts that cell's
     * right edge one spacing to the left. Like the bottom version, it applies offset unbounded and
     * refreshes every item.
     */
    public static void moveLeftEdge(Template template, List list, float spacing, int index, float offset) {
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(index);
        RectF rect = ((CollageItem) list.get(index)).getBounds();
        List<Relation> leftRelations = layoutInfo.getLeftRelations();
        rect.left += offset;
        for (Relation relation : leftRelations) {
            if (relation.getRelation() == 1) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().left = rect.left;
            } else if (relation.getRelation() == 2) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().right = rect.left - spacing;
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CollageItem) it.next()).refresh();
        }
    }

    /**
     * Code 7 aligns the related cell's right edge, and code 8 puts its left edge one spacing to
     * the right of this edge.
     */
    public static void moveRightEdge(Template template, List list, float spacing, int index, float offset) {
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(index);
        RectF rect = ((CollageItem) list.get(index)).getBounds();
        List<Relation> rightRelations = layoutInfo.getRightRelations();
        rect.right += offset;
        for (Relation relation : rightRelations) {
            if (relation.getRelation() == 7) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().right = rect.right;
            } else if (relation.getRelation() == 8) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().left = rect.right + spacing;
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CollageItem) it.next()).refresh();
        }
    }

    /**
     * Code 4 aligns the related cell's top edge, and code 5 puts its bottom edge one spacing above
     * this edge.
     */
    public static void moveTopEdge(Template template, List list, float spacing, int index, float offset) {
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(index);
        RectF rect = ((CollageItem) list.get(index)).getBounds();
        List<Relation> topRelations = layoutInfo.getTopRelations();
        rect.top += offset;
        for (Relation relation : topRelations) {
            if (relation.getRelation() == 4) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().top = rect.top;
            } else if (relation.getRelation() == 5) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().bottom = rect.top - spacing;
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CollageItem) it.next()).refresh();
        }
    }
}
