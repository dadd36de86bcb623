/*
 * Keeps an ordered list of live activities, fed by lifecycle callbacks, and exposes it through
 * static methods that reach the last constructed instance. Creation appends an activity, resume
 * moves it to the end, and destruction removes it, so the last entry is the most recently resumed
 * live activity. The static methods see an empty stack until an instance has been constructed and
 * receives callbacks. pushFragmentActivity uses the top entry as its launching context.
 */
package com.cytevia.just.utlis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cytevia.just.JustApplication;
import com.cytevia.just.activity.JustFragmentActivity;

import java.util.ArrayList;

/**
 * 界面栈：记录已创建而未销毁的界面，最后一个为当前界面
 */
public class StackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by the constructor, so a second instance replaces the first for every static method.
     */
    private static StackManager sStack;

    private final ArrayList<Activity> activities = new ArrayList<>();

    /**
     * 应用创建时建立，登记为界面生命周期回调
     */
    public StackManager() {
        sStack = this;
    }

    /**
     * 当前（最上层）界面，没有时为 null
     */
    public static Activity currentActivity() {
        // Without an instance it falls back to an empty list, which gives null.
        ArrayList<Activity> activities = sStack == null ? new ArrayList<Activity>() : sStack.activities;
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭除该类之外的所有界面
     */
    public static void finishExcludeActivity(Class<? extends Activity> exclude) {
        if (sStack == null) return;
        // Loops over a copy, so removals made by onActivityDestroyed while activities finish
        // cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(sStack.activities)) {
            if (!exclude.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * 打开一个承载 [fragment] 的界面，Fragment 的参数为 key = value 一项，tag 为它在界面中的标签
     */
    public static void pushFragmentActivity(Class<? extends Fragment> fragment, String tag, String key, Object value) {
        Activity current = currentActivity();
        // With no live activity, the application context starts the screen, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
        Context context = current != null ? current : JustApplication.instance;
        Intent intent = JustFragmentActivity.intentOf(context, fragment, tag, key, value);
        if (current == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 回到前台的界面排到最上层
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
