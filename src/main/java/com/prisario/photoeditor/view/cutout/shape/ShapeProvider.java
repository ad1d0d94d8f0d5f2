/*
 * Builds the fixed list of shapes, returning a new raw List of ShapeEntity objects on each call,
 * so one caller's changes do not reach another. List order is the order the entries are added.
 * Type 0 appears twice, once with the default size and once with size 20, and these two compare as
 * unequal entries.
 */
package com.prisario.photoeditor.view.cutout.shape;

import java.util.ArrayList;
import java.util.List;

public abstract class ShapeProvider {

    /**
     * Returns 49 entries. The type codes are not interpreted here; ShapeView hands a code to
     * ShapePaths.createShape and converts the size from dp to pixels.
     */
    public static List getShapes() {
        List shapes = new ArrayList();
        shapes.add(new ShapeEntity(0));
        // ShapeView treats this size 20 as dp, so it becomes 40 px at density 2; the plain type-0
        // entry before it has size 0.
        shapes.add(new ShapeEntity(0, 20));
        shapes.add(new ShapeEntity(-1));
        shapes.add(new ShapeEntity(-3));
        shapes.add(new ShapeEntity(-8));
        shapes.add(new ShapeEntity(-9));
        shapes.add(new ShapeEntity(-14));
        shapes.add(new ShapeEntity(-15));
        shapes.add(new ShapeEntity(-16));
        shapes.add(new ShapeEntity(-17));
        shapes.add(new ShapeEntity(-18));
        shapes.add(new ShapeEntity(-19));
        shapes.add(new ShapeEntity(10));
        shapes.add(new ShapeEntity(11));
        shapes.add(new ShapeEntity(12));
        shapes.add(new ShapeEntity(13));
        shapes.add(new ShapeEntity(15));
        shapes.add(new ShapeEntity(16));
        shapes.add(new ShapeEntity(17));
        shapes.add(new ShapeEntity(18));
        shapes.add(new ShapeEntity(19));
        shapes.add(new ShapeEntity(20));
        shapes.add(new ShapeEntity(21));
        shapes.add(new ShapeEntity(22));
        shapes.add(new ShapeEntity(49));
        shapes.add(new ShapeEntity(50));
        shapes.add(new ShapeEntity(54));
        shapes.add(new ShapeEntity(55));
        shapes.add(new ShapeEntity(56));
        shapes.add(new ShapeEntity(57));
        shapes.add(new ShapeEntity(60));
        shapes.add(new ShapeEntity(63));
        shapes.add(new ShapeEntity(66));
        shapes.add(new ShapeEntity(68));
        shapes.add(new ShapeEntity(69));
        shapes.add(new ShapeEntity(76));
        shapes.add(new ShapeEntity(82));
        shapes.add(new ShapeEntity(84));
        shapes.add(new ShapeEntity(94));
        shapes.add(new ShapeEntity(129));
        shapes.add(new ShapeEntity(170));
        shapes.add(new ShapeEntity(171));
        shapes.add(new ShapeEntity(172));
        shapes.add(new ShapeEntity(182));
        shapes.add(new ShapeEntity(192));
        shapes.add(new ShapeEntity(208));
        shapes.add(new ShapeEntity(223));
        shapes.add(new ShapeEntity(225));
        shapes.add(new ShapeEntity(226));
        return shapes;
    }
}
