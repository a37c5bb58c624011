package core.model;

import java.util.List;

/**
 * The position script's answer.
 */
public class PositionList {
    private List<Integer> pos;

    public List<Integer> getPos() {
        return pos;
    }
}
