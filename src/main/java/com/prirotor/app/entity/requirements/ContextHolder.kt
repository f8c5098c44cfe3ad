/*
 * Wraps an Android Context in a field that Java callers read directly, without a getter.
 */
package com.prirotor.app.entity.requirements

import android.content.Context

class ContextHolder(@JvmField val context: Context)
