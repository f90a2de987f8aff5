package com.dorreno.commonui.widget.quickscroll;

/**
 * What a list hands to its QuickScroll: the list position to jump to, and the text to show while
 * the bar is dragged.
 */
public interface Scrollable {

    /**
     * @param position the list position the touched index stands for
     * @param section  the index of the touched entry on the bar
     */
    int getScrollPosition(int position, int section);

    /**
     * The text shown for a position while the bar is dragged; null shows the entry's own label.
     */
    default String getIndicatorForPosition(int position, int section) {
        return null;
    }
}
