package com.richpath.model;

import android.graphics.RectF;

import com.richpath.RichPath;

import java.util.ArrayList;

import landarex.design.paintbynumbers.object.LuyenSVG;

/**
 * A picture as a list of paths, blocks first, then lines.
 */
public class Vector {
    public ArrayList<RichPath> paths = new ArrayList<>();
    private float width = 0;
    private float height = 0;

    /**
     * LuyenSVG holds no size: the picture spans from the origin to the paths' far edges.
     */
    public void inflate(LuyenSVG svg) {
        RectF bounds = new RectF();
        for (RichPath path : paths) {
            path.computeBounds(bounds, true);
            width = Math.max(width, bounds.right);
            height = Math.max(height, bounds.bottom);
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
