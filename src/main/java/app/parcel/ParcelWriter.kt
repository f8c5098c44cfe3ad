package app.parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * Shared helpers of the hand-written writeToParcel methods. A present nullable value is written
 * as its presence flag (the int the caller passes, always 1) followed by the value; a boolean
 * value is written as the int 1 or 0. The list helpers write the flag and the size and return the
 * list's iterator, through which the caller writes each element.
 */
object ParcelWriter {

    @JvmStatic
    fun writeLong(dest: Parcel, flag: Int, value: Long) {
        dest.writeInt(flag)
        dest.writeLong(value)
    }

    @JvmStatic
    fun writeDouble(dest: Parcel, flag: Int, value: Double) {
        dest.writeInt(flag)
        dest.writeDouble(value)
    }

    @JvmStatic
    fun writeBoolean(dest: Parcel, flag: Int, value: Boolean) {
        dest.writeInt(flag)
        dest.writeInt(if (value) 1 else 0)
    }

    @JvmStatic
    fun <T> writeListHeader(dest: Parcel, flag: Int, list: Collection<T>): Iterator<T> {
        dest.writeInt(flag)
        dest.writeInt(list.size)
        return list.iterator()
    }

    /**
     * The reading side of a list: reads element [index] with [creator] into [list] and returns the
     * index of the next one ([index] + [step]). The merged creators loop on it until the count.
     */
    @JvmStatic
    fun <T> e(creator: Parcelable.Creator<T>, parcel: Parcel, list: MutableList<T>, index: Int, step: Int): Int {
        list.add(creator.createFromParcel(parcel))
        return index + step
    }

    // The same helpers under the other names the callers use.

    @JvmStatic fun writeLongValue(dest: Parcel, flag: Int, value: Long) = writeLong(dest, flag, value)
    @JvmStatic fun writeLongEntry(dest: Parcel, flag: Int, value: Long) = writeLong(dest, flag, value)
    @JvmStatic fun writeFlagAndLong(dest: Parcel, flag: Int, value: Long) = writeLong(dest, flag, value)
    @JvmStatic fun writeFlaggedLong(dest: Parcel, flag: Int, value: Long) = writeLong(dest, flag, value)
    @JvmStatic fun writeIntAndLong(dest: Parcel, flag: Int, value: Long) = writeLong(dest, flag, value)

    @JvmStatic fun writeDoubleValue(dest: Parcel, flag: Int, value: Double) = writeDouble(dest, flag, value)
    @JvmStatic fun writeFlagAndDouble(dest: Parcel, flag: Int, value: Double) = writeDouble(dest, flag, value)

    @JvmStatic fun writeBooleanValue(dest: Parcel, flag: Int, value: Boolean) = writeBoolean(dest, flag, value)
    @JvmStatic fun writeFlagAndBoolean(dest: Parcel, flag: Int, value: Boolean) = writeBoolean(dest, flag, value)
    @JvmStatic fun writeFlaggedBoolean(dest: Parcel, flag: Int, value: Boolean) = writeBoolean(dest, flag, value)
    @JvmStatic fun writeIntAndBoolean(dest: Parcel, flag: Int, value: Boolean) = writeBoolean(dest, flag, value)

    @JvmStatic fun <T> writeListValue(dest: Parcel, flag: Int, list: Collection<T>) = writeListHeader(dest, flag, list)
    @JvmStatic fun <T> writeListStart(dest: Parcel, flag: Int, list: Collection<T>) = writeListHeader(dest, flag, list)
    @JvmStatic fun <T> writeFlagAndListHeader(dest: Parcel, flag: Int, list: Collection<T>) = writeListHeader(dest, flag, list)
    @JvmStatic fun <T> writeFlaggedList(dest: Parcel, flag: Int, list: Collection<T>) = writeListHeader(dest, flag, list)

    // String and type helpers that share this class.

    /** prefix, number, suffix. */
    @JvmStatic
    fun surroundInt(value: Int, prefix: String, suffix: String): String = prefix + value + suffix

    @JvmStatic
    fun concat(first: String, second: String, third: String): String = first + second + third

    /** The prefix followed by the value, e.g. a URL ending in "?idCar=" and the car id. */
    @JvmStatic
    fun buildUrl(value: Any?, prefix: String): String = prefix + value

    @JvmStatic
    fun isX509Certificate(certificate: Any?): Boolean = certificate is java.security.cert.X509Certificate
}
