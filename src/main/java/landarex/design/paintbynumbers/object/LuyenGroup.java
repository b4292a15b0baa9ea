/*
 * Deserialised group of paths with an id. The constructor creates an empty list, so addPath works
 * on freshly built instances.
 */
package landarex.design.paintbynumbers.object;

import java.io.Serializable;
import java.util.ArrayList;

public class LuyenGroup implements Serializable {
    private static final long serialVersionUID = 8575583722096453300L;
    public String id;
    public ArrayList<LuyenPath> listPath;

    public LuyenGroup() {
        listPath = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void addPath(LuyenPath path) {
        listPath.add(path);
    }
}
