package app.main

import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.prirotor.app.app.MainActivity

class CustomTabsConnection(
    private val activity: MainActivity,
    private val mode: Int
) : CustomTabsServiceConnection() {

    override fun onCustomTabsServiceConnected(
        name: ComponentName,
        client: CustomTabsClient
    ) {
        // Mode 0 stores the client as customTabsManager, any other mode as customTabsHelper;
        // onServiceDisconnected clears the field chosen by the same mode.
        when (mode) {
            0 -> {
                activity.customTabsManager = client

                // The client is stored before these calls, so it stays set even when warming up
                // or opening the session fails.
                client.warmup(0)
                client.newSession(CustomTabsCallback())
            }

            else -> {
                activity.customTabsHelper = client

                client.warmup(0)

                // customTabsContext is set only when the session could be opened; otherwise it
                // stays null.
                activity.customTabsContext = client.newSession(NavEventListener(activity))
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
