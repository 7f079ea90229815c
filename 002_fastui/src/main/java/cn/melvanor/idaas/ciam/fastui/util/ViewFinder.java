/*
 * Searches the whole view tree under a view's root, either collecting every KeyboardEditText or
 * returning the first view of a given class. Both walk depth-first in child-index order, and the
 * root must be a ViewGroup for the cast to succeed.
 */
package cn.melvanor.idaas.ciam.fastui.util;

import android.view.View;
import android.view.ViewGroup;

import cn.melvanor.idaas.ciam.fastui.customview.KeyboardEditText;

import java.util.ArrayList;
import java.util.List;

public class ViewFinder {
    public static List<KeyboardEditText> findKeyboardEditTexts(View view) {
        ViewGroup rootView = (ViewGroup) view.getRootView();
        ArrayList list = new ArrayList();
        collectKeyboardEditTexts(rootView, list);
        return list;
    }

    /**
     * Goes into each child group before testing the child itself, so results follow depth-first
     * order; visibility is ignored here.
     */
    private static void collectKeyboardEditTexts(ViewGroup group, List<KeyboardEditText> list) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectKeyboardEditTexts((ViewGroup) child, list);
            }
            if (child instanceof KeyboardEditText) {
                list.add((KeyboardEditText) child);
            }
        }
    }

    public static View findViewByClass(View view, Class<?> viewClass) {
        return findViewByClass(view, viewClass, true);
    }

    /**
     * Starts from the root view, not the given view, so a match can come from anywhere in the
     * window.
     */
    public static View findViewByClass(View view, Class<?> viewClass, boolean onlyShown) {
        ViewGroup rootView = (ViewGroup) view.getRootView();
        return findViewInGroup(rootView, viewClass, onlyShown);
    }

    /**
     * The group itself is never tested, only its descendants. Recursion comes before the type
     * test, so a matching descendant wins over a matching container. With onlyShown, groups that
     * are not shown are not entered, but each child is still tested with isInstance whatever its
     * visibility. Returns null if nothing matches.
     */
    public static View findViewInGroup(ViewGroup group, Class<?> viewClass, boolean onlyShown) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if ((child instanceof ViewGroup) && (
                    (!onlyShown) || (child.isShown()))) {
                View found = findViewInGroup((ViewGroup) child, viewClass, onlyShown);
                if (found != null) {
                    return found;
                }
            }
            if (viewClass.isInstance(child)) {
                return child;
            }
        }
        return null;
    }
}
