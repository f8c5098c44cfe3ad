package ui

import android.app.Activity

/** Whether [activity] can still show a dialog: present, not finishing and not destroyed. */
fun isActivityAlive(activity: Activity?): Boolean =
    activity != null && !activity.isFinishing && !activity.isDestroyed
