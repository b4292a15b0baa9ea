/*
 * Holds one palette colour of a paint-by-numbers picture with its assigned number, a count of
 * cells using it and a count of filled cells. compareTo orders by the raw colour int, and the
 * parser sorts on this before numbering.
 */
package landarex.design.paintbynumbers.object;

import android.support.annotation.NonNull;

public class CellColor implements Comparable<CellColor> {
    private int color, counter = 0, filled = 0;
    private float scale = 1.0f;
    private int number = 0;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getFilled() {
        return filled;
    }

    /**
     * Increments rather than sets, so each call records one more filled cell.
     */
    public void setFilled() {
        filled++;
    }

    public int getNumber() {
        return number;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter() {
        counter++;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int compareTo(@NonNull CellColor cellColor) {
        return color - cellColor.getColor();
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
