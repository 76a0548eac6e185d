// Stands in for the EasyActivityManager of the outside "com.easy" utility library (not served by any registry):
// a register of the running activities, which BaseActivity adds itself to and removes itself from.
package com.easy.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EasyActivityManager {
    private static final EasyActivityManager INSTANCE = new EasyActivityManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static EasyActivityManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every running activity of the given class. */
    public void finish(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /** Whether an activity of the given class is running and not finishing. */
    public boolean has(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
