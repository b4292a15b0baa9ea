package com.richpath;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.support.v4.graphics.PathParser;

import landarex.design.paintbynumbers.object.LuyenPath;

/**
 * A Path built from SVG path data, with the name, colour and state of one region or line.
 */
public class RichPath extends Path {
    private String name;
    private String groupName;
    private int fillColor = Color.BLACK;
    private int number = 0;
    private boolean filled = false;

    public RichPath(String pathData) {
        super(PathParser.createPathFromPathData(pathData));
    }

    /**
     * Takes the id as name and the colour from fill, or from "fill:" in style.
     */
    public void inflate(LuyenPath path) {
        name = path.id;
        String fill = path.fill;
        if (fill == null && path.style != null) {
            for (String rule : path.style.split(";")) {
                if (rule.trim().startsWith("fill:")) {
                    fill = rule.substring(rule.indexOf(':') + 1).trim();
                }
            }
        }
        if (fill != null && fill.startsWith("#")) {
            fillColor = Color.parseColor(fill);
        }
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isFill() {
        return filled;
    }

    public void setFilled() {
        filled = true;
    }

    public void mapToMatrix(Matrix matrix) {
        transform(matrix);
    }
}
