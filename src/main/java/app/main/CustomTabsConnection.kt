package app.main

import actions.CancelAction
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import app.holder.DispatchHolder
import b.b_2
import b.d_2
import com.prirotor.app.app.MainActivity
import remote.callback.RemoteCallbackStub

class CustomTabsConnection(
    private val activity: MainActivity,
    private val mode: Int
) : ServiceConnection {

    lateinit var applicationContext: Context

    override fun onServiceConnected(
        name: ComponentName,
        service: IBinder?
    ) {
        // A connection that arrives before applicationContext is assigned throws instead of
        // continuing.
        if (!::applicationContext.isInitialized) {
            throw IllegalStateException("Custom Tabs Service connected before an applicationcontext has been provided.")
        }

        // Uses the local service interface when present, otherwise wraps the binder in a proxy
        val client: d_2? = if (service == null) {
            // A null binder gives a null client.
            null
        } else {
            val localInterface: IInterface? = service.queryLocalInterface(d_2.f)
            if (localInterface != null && localInterface is d_2) {
                localInterface
            } else {
                val proxy = b_2()
                proxy.a = service
                proxy
            }
        }
        val dispatchHolder = DispatchHolder(18, client, name)

        // Mode 0 stores the holder as customTabsManager, any other mode as customTabsHelper;
        // onServiceDisconnected clears the field chosen by the same mode.
        when (mode) {
            0 -> {
                val tabsService = dispatchHolder.primary as d_2?
                activity.customTabsManager = dispatchHolder

                // The holder is stored before these calls, so it stays set even when a
                // RemoteException is swallowed.
                try {
                    (tabsService as b_2).h()
                } catch (ignored: RemoteException) {
                }

                val remoteCallback = RemoteCallbackStub(CustomTabsManagerCallback())
                try {
                    (tabsService as b_2).g(remoteCallback)
                } catch (ignored: RemoteException) {
                }
            }

            else -> {
                val tabsService = dispatchHolder.primary as d_2?
                activity.customTabsHelper = dispatchHolder

                try {
                    (tabsService as b_2).h()
                } catch (ignored: RemoteException) {
                }

                val remoteCallback = RemoteCallbackStub(
                    NavEventListener(activity)
                )

                // customTabsContext is set only when registering the callback returns true; a
                // RemoteException counts as false and leaves it null.
                val success = try {
                    (tabsService as b_2).g(remoteCallback)
                } catch (ignored: RemoteException) {
                    false
                }

                activity.customTabsContext =
                    if(success)
                        CancelAction(
                            19, remoteCallback,
                            dispatchHolder.secondary as ComponentName
                        ) else null
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        when (mode) {
            0 -> {
                activity.customTabsManager = null
            }

            else -> {
                // Both are cleared together so no customTabsContext remains after its helper is
                // gone.
                activity.customTabsHelper = null
                activity.customTabsContext = null
            }
        }
    }
}
