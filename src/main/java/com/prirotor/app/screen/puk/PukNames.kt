package com.prirotor.app.screen.puk

import app.databinding.AccountFormBindingImpl

/** The binding's pending dirty bits (mDirtyFlags), under the name PukFragment uses. */
internal var AccountFormBindingImpl.dirtyFlags: Long
    get() = mDirtyFlags
    set(value) {
        mDirtyFlags = value
    }
