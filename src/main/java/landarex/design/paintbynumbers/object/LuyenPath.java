/*
 * Serializable record of one path: fill, id, style, and d, which the parser passes to the RichPath
 * constructor.
 */
package landarex.design.paintbynumbers.object;

import java.io.Serializable;

public class LuyenPath implements Serializable {
    private static final long serialVersionUID = 8575583722096453300L;

    public String fill;
    public String id;
    public String d;
    public String style;

}
