package com.lordeza.lilasbebe.utils;

import java.util.ArrayList;

/**
 * The bottom tabs in the order they were selected, the last selected on top. HomeActivity walks
 * back through it when back is pressed at a tab's root.
 */
public class FragmentHistory {

    private final ArrayList<Integer> stackArr = new ArrayList<>();

    public void push(int entry) {
        stackArr.add(entry);
    }

    /**
     * Removes the top entry (the tab being left) and returns the one below, which stays on the
     * stack as the new top. Example: [2, 3] gives 2 and leaves [2]. Needs at least two entries.
     */
    public int popPrevious() {
        stackArr.remove(stackArr.size() - 1);
        return stackArr.get(stackArr.size() - 1);
    }

    public boolean isEmpty() {
        return stackArr.isEmpty();
    }

    public int getStackSize() {
        return stackArr.size();
    }

    public void emptyStack() {
        stackArr.clear();
    }
}
