/*
 * Keeps a process-wide static stack of activities, registered by pushActivity and taken out by
 * removeFromStack or finishActivity. The top is the last pushed. Finishing walks down from the
 * top, finishing and removing each activity until one of a given class is on top, or until the
 * stack is empty.
 */
package cn.melvanor.idaas.ciam.fastui.util;

import android.app.Activity;

import java.util.Stack;

/**
 * activity 栈
 * <p>
 * 范例
 * <p>
 * @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
 * super.onCreate(savedInstanceState);
 * ActivityStack.pushActivity(this);
 * }
 * @Override public void finish() {
 * super.finish();
 * ActivityStack.removeFromStack(this);
 * }
 */


public class ActivityStack {
    private static Stack<Activity> activityStack = new Stack();

    public ActivityStack() {
    }

    public static void removeFromStack(Activity activity) {
        if (activity != null && activityStack != null) {
            if (activityStack.contains(activity)) {
                activityStack.remove(activity);
            }

        }
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            if (activityStack.contains(activity)) {
                activityStack.remove(activity);
            }

        }
    }

    public static Activity getTopActivity() {
        Activity activity = null;
        if (activityStack != null && !activityStack.empty()) {
            activity = activityStack.lastElement();
        }

        return activity;
    }

    public static void pushActivity(Activity activity) {
        // Recreates the stack if it is null, so a push never fails on a missing stack.
        if (activityStack == null) {
            activityStack = new Stack();
        }

        // Adds the activity without checking for duplicates, so the same activity pushed twice is
        // stored twice.
        activityStack.add(activity);
    }

    public static void finishActivitiesAbove(Class descendantActivityClazz) {
        Activity activity;
        // Matches the exact class with equals, not subclasses. finishActivity removes each
        // activity, so the loop moves down the stack and stops at the first match or at an empty
        // stack. A null class matches nothing.
        while ((activity = getTopActivity()) != null && !activity.getClass().equals(descendantActivityClazz)) {
            finishActivity(activity);
        }
    }


    /**
     * 关闭所有activity
     */
    public static void finishAll() {
        // With null, no activity's class matches, so every activity is finished and the stack is
        // emptied.
        finishActivitiesAbove(null);
    }

}
