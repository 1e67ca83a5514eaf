/*
 * Keeps one process-wide stack of open activities, pushed by addActivity in arrival order so the
 * top is the newest, and finishes them one at a time, down to a given class, by class, or all at
 * once. Every finishing method both calls finish() and removes the activity from the stack, so the
 * stack tracks only activities this class has not closed. The instance and the stack are static
 * and are created together on the first getInstance call, the only way callers can reach an
 * instance.
 */
package com.belvitia.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * activity打开关闭管理类
 */
public class ActivityStack {
    private static ActivityStack instance;

    /**
     * Static, so it is shared across the whole process; the bottom holds the oldest added activity
     * and the top the most recent.
     */
    private static Stack<Activity> activities;

    private ActivityStack() {
    }

    /**
     * 获取ActivityStack单例
     */
    public static ActivityStack getInstance() {
        // Lazy creation: the stack is built only together with the first instance, and later calls
        // reuse both.
        if (instance == null) {
            instance = new ActivityStack();
            if (activities == null) {
                activities = new Stack<Activity>();
            }
        }
        return instance;
    }

    /**
     * @return activities栈的大小
     */
    public int size() {
        return activities.size();
    }

    /**
     * @return activities栈的栈顶Activity
     */
    public Activity getTopActivity() {
        // On an empty stack lastElement throws NoSuchElementException, which is swallowed, so the
        // method returns null instead.
        Activity activity = null;
        try {
            activity = activities.lastElement();
        } catch (Exception e) {
        }
        return activity;
    }

    /**
     * 结束activities栈顶的Activity
     */
    public void finishTopActivity() {
        // Unlike getTopActivity this does not catch, so the stack must not be empty when it is
        // called.
        Activity activity = activities.lastElement();
        if (activity != null) {
            activity.finish();
            activities.remove(activity);
        }
    }

    /**
     * activities栈删除与activity同类的栈顶Activity以上的Activity，结束activity
     *
     * @param activity
     */
    public void popUntilActivity(Activity activity) {
        if (activity != null) {
            // Classes are compared by simple name, not by Class identity, so two activity classes
            // with the same simple name in different packages count as the same. The first match
            // from the top stops the loop and stays on the stack unfinished; everything above it
            // is removed and finished, top first.
            Activity top = activities.peek();// top为activities的栈顶
            // 栈顶与activity不同类, 一直循环删除
            while (!activity.getClass().getSimpleName()
                    .equals(top.getClass().getSimpleName())) {
                // 删除activities栈顶
                activities.remove(top);
                // 结束刚刚删除的activity
                top.finish();
                // 获得新的栈顶
                top = activities.peek();
            }
        }
    }

    /**
     * activities栈删除cls类的栈顶Activity以上的Activity，结束activity
     *
     * @param cls
     */
    public void popUntilClass(Class<?> cls) {
        // Same walk as popUntilActivity, matched against a Class: for example, a stack of Home,
        // List, Detail with Home.class finishes Detail, then List, and leaves Home on top.
        if (cls != null) {
            Activity activity = activities.peek();
            // activity在数组前面, 一直循环删除
            while (!cls.getSimpleName().equals(activity.getClass().getSimpleName())) {
                activities.remove(activity);
                activity.finish();
                activity = activities.peek();
            }
        }
    }

    /**
     * activity堆栈中当前是否实例化了cls类的某Activity
     *
     * @param cls
     * @return
     */
    public boolean containsActivity(Class<?> cls) {
        if (null != cls) {
            if (activities.size() > 0) {
                int size = activities.size() - 1;
                // Walks from the top down, comparing simple names, and returns true at the first
                // match.
                for (int i = size; i > 0; i--) {
                    Activity activity = activities.elementAt(i);
                    if (cls.getSimpleName().equals(activity.getClass().getSimpleName()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishCurrentActivity() {
        // peek runs only on a stack checked to be non-empty, so an empty stack does nothing here.
        if (null != activities && activities.size() > 0) {
            Activity activity = activities.peek();
            if (null != activity) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 删除activities中指定的Activity对象
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        // Finishes before removing; a reference that is not on the stack is still finished, and
        // the remove has no effect.
        if (activity != null) {
            activity.finish();
            activities.remove(activity);
        }
    }

    /**
     * 向activities添加指定Activity对象
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        // Each pass shrinks the stack by one through removeActivity; a null entry on top makes
        // getTopActivity return null and ends the loop early, leaving that entry and everything
        // below it.
        while (!activities.isEmpty()) {
            Activity act = getTopActivity();
            if (act == null) {
                break;
            }
            act.finish();
            removeActivity(act);
        }
    }


    /**
     * 结束除cls类之外的所有的Activity
     */
    public void finishAllExcept(Class<?> cls) {
        try {
            // Removal goes through the iterator, so entries can be deleted mid-walk without a
            // ConcurrentModificationException. Matching is by exact Class equality, so subclasses
            // of cls are finished too, and a null cls finishes every activity.
            Iterator<Activity> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity element = iterator.next();
                if (!element.getClass().equals(cls)) {
                    element.finish();
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束属于cls类的所有的Activity
     */
    public void finishAllOf(Class<?> cls) {
        try {
            // Same iterator removal as finishAllExcept; only activities whose runtime class equals
            // cls exactly are finished, and subclasses stay.
            Iterator<Activity> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity element = iterator.next();
                if (element.getClass().equals(cls)) {
                    element.finish();
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新启动App
     */
    public void restartApp(Context context){
        try {
            // Activities are finished first so the stack is empty before the process ends;
            // System.exit(0) is reached only if the package restart call does not throw, otherwise
            // the exception is printed and the process keeps running.
            finishAllActivities();
            ActivityManager appManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            appManager.restartPackage(context.getPackageName());
            // 退出应用程序
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
