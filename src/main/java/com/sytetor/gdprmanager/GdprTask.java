/*
 * Pairs a Runnable with the permission key it needs. The fields are package-private so GdprManager
 * can read them directly.
 */
package com.sytetor.gdprmanager;

/**
 * A task queued with GdprManager.addTaskToQueue, run only when its permission was given.
 */
public class GdprTask {
    final Runnable runnable;
    final String permissionKey;

    public GdprTask(Runnable runnable, String permissionKey) {
        this.runnable = runnable;
        this.permissionKey = permissionKey;
    }
}
