package com.prirotor.app.entity.requirements

/** The inspection's requirements helper: the context the photo files are found with (ContextHolder). */
typealias RequirementsMapper = ContextHolder
