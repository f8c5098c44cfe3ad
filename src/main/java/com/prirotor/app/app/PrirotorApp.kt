package com.prirotor.app.app

import android.Manifest
import android.app.Application
import android.content.Context
import app.bridge.LambdaDispatcher
import app.di.ContextSingleFactory
import app.main.AppServiceResolver
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.definition.Definition
import org.koin.dsl.module

/**
 * The Application: starts Koin with the app's module (LambdaDispatcher kind 3, with the
 * application context from ContextSingleFactory), and hands out the services it keeps as lazies.
 */
class PrirotorApp : Application() {

    val preferences = lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppServiceResolver(this, 0))

    val bleConnectionController = lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppServiceResolver(this, 1))

    val accountRepository = lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppServiceResolver(this, 2))

    val photoStateStore = lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppServiceResolver(this, 3))

    override fun onCreate() {
        super.onCreate()
        val application = this
        // One Koin per Application: a host that creates the Application again in the same
        // process (Robolectric does, once per test) starts from a fresh one.
        stopKoin()
        startKoin {
            modules(module {
                @Suppress("UNCHECKED_CAST")
                single<Application>(definition = ContextSingleFactory(application, 0) as Definition<Application>)
                @Suppress("UNCHECKED_CAST")
                single<Context>(definition = ContextSingleFactory(application, 1) as Definition<Context>)
                LambdaDispatcher(3).invoke(this)
            })
        }
    }

    companion object {
        /** The location permission the app asks for and checks. */
        @JvmField
        val locationPermission: Lazy<String> = lazy { Manifest.permission.ACCESS_FINE_LOCATION }
    }
}
