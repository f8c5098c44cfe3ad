/*
 * Exercises the kind classes, whose behaviour is picked by a constructor number. Parcelable UI
 * states round-trip through their CREATOR, and the small runnable, handler and path filter give
 * fixed results. Kind 0 of ParcelCreator and kind 0 of ActionFunction throw
 * UnsupportedOperationException.
 */
package app.parcel

import android.os.Parcel
import android.widget.EditText
import app.bridge.TaskRunnable
import app.callbacks.CompositeHandler
import app.encoding.ByteCodec
import app.state.ActionFunction
import app.ui.navigation.TextFlagModel
import login.LoginUiState
import okio.Path.Companion.toPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The merged kind classes: the kinds the app reaches work, the library-only kinds refuse. */
@RunWith(RobolectricTestRunner::class)
class MergedKindsTest {
    private fun <T> roundTrip(value: android.os.Parcelable, creator: android.os.Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Rewinds the parcel to its start so the creator reads what was just written; without
        // this, reading would begin at the end of the data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun savedStatesComeBackThroughParcelCreator() {
        val puk = roundTrip(TextFlagModel("1234", true), TextFlagModel.CREATOR)
        assertEquals("1234", puk.text.toString())
        assertTrue(puk.flag)
        val login = roundTrip(LoginUiState(true, "a@b.c", "driver", null, false), LoginUiState.CREATOR)
        assertEquals("driver", login.username.toString())
        assertFalse(login.demoLogin)
        // newArray only sizes the array: asking for 3 gives 3 slots.
        assertEquals(3, ParcelCreator<TextFlagModel>(11).newArray(3).size)
    }

    @Test(expected = UnsupportedOperationException::class)
    fun libraryParcelKindsRefuse() {
        ParcelCreator<Any>(0).newArray(1)
    }

    @Test
    fun smallKindsRun() {
        val context = RuntimeEnvironment.getApplication()
        val field = EditText(context).apply { setText("hello") }
        TaskRunnable(6, field, field).run()
        // The cursor ends after the fifth character of "hello", that is, at the end of the text.
        assertEquals(5, field.selectionStart)
        assertEquals(403, CompositeHandler(2).then(com.google.android.gms.tasks.Tasks.forResult<Any?>(null)))
        // An uppercase .CLASS name is refused, and a .txt name is kept.
        assertFalse(ByteCodec.keepPath("a/B.CLASS".toPath()))
        assertTrue(ByteCodec.keepPath("a/b.txt".toPath()))
    }

    @Test(expected = UnsupportedOperationException::class)
    fun koinFactoryKindRefuses() {
        ActionFunction(0, null, null).invoke()
    }
}
