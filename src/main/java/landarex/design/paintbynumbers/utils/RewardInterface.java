/*
 * Callback through which a caller is handed an integer reward amount.
 */
package landarex.design.paintbynumbers.utils;

public interface RewardInterface {
    public void reward(int rewards);
}
