/*
 * Top-level object that Gson builds from decoded JSON. Paths are split into a block group and a
 * line group, which the parser turns into RichPaths tagged "block" and "line". Both groups start
 * empty, so the add methods never find null.
 */
package landarex.design.paintbynumbers.object;

import java.io.Serializable;

public class LuyenSVG implements Serializable {
    private static final long serialVersionUID = -4917215839466556404L;

    public LuyenGroup getBlockGroup() {
        return blockGroup;
    }

    public LuyenGroup getLineGroup() {
        return lineGroup;
    }

    public LuyenGroup blockGroup, lineGroup;

    public LuyenSVG() {
        blockGroup = new LuyenGroup();
        lineGroup = new LuyenGroup();
    }

    public void addPathLine(LuyenPath path) {
        lineGroup.addPath(path);
    }

    public void addPathBlock(LuyenPath path) {
        blockGroup.addPath(path);
    }
}
