/*
 * Per-picture record holding a name, the ids of filled paths keyed by the order they were added,
 * and the picture's colour list. The colour list can be replaced wholesale through
 * setListColorCell.
 */
package landarex.design.paintbynumbers.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import landarex.design.paintbynumbers.object.CellColor;

public class SvgData implements Serializable {
    private String name;
    private HashMap<Integer, String> listPathFilled;
    private ArrayList<CellColor> listColorCell;

    public SvgData(String name) {
        this.name = name;
        listPathFilled = new HashMap<>();
        listColorCell = new ArrayList<>();
    }

    public void addFilledPath(String id) {
        // Keys run 1, 2, 3 in insertion order, so the first id goes under 1 and the second under
        // 2. A repeated id gets a new key instead of replacing its earlier entry.
        listPathFilled.put(listPathFilled.size() + 1, id);
    }

    public HashMap<Integer, String> getListPathFilled() {
        return listPathFilled;
    }

    public void setListColorCell(ArrayList<CellColor> listColorCell) {
        this.listColorCell = listColorCell;
    }

    public ArrayList<CellColor> getListColorCell() {
        return listColorCell;
    }

    public String getName() {
        return name;
    }
}
