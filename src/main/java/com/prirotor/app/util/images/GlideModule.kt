/*
 * Extends AppGlideModule without overrides, so Glide's defaults apply.
 */
package com.prirotor.app.util.images

import com.bumptech.glide.module.AppGlideModule as ImageModuleBase

class GlideModule : ImageModuleBase()
