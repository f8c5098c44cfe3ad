package com.prirotor.app.util.images

import imaging.ImageModuleBase

/**
 * Has no body; all behaviour comes from ImageModuleBase.
 */
class GlideModule : ImageModuleBase()
