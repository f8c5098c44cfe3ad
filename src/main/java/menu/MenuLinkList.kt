package menu

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelWriter
import com.prirotor.app.entity.menu.MenuLinkModel

/**
 * What the help screen keeps across recreation (and hands its view model through Koin): the
 * manual links loaded from GET manual/link. Written as ParcelCreator(8) reads it: 0 when null,
 * else 1, the size and the links.
 */
class MenuLinkList(val links: List<MenuLinkModel>?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val links = links
        if (links == null) {
            dest.writeInt(0)
            return
        }
        val iterator = ParcelWriter.writeListHeader(dest, 1, links)
        while (iterator.hasNext()) {
            iterator.next().writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "MenuLinkList(links=$links)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuLinkList> = object : Parcelable.Creator<MenuLinkList> {
            override fun createFromParcel(parcel: Parcel): MenuLinkList {
                if (parcel.readInt() == 0) return MenuLinkList(null)
                val size = parcel.readInt()
                val links = ArrayList<MenuLinkModel>(size)
                var i = 0
                while (i != size) i = ParcelWriter.e(MenuLinkModel.CREATOR, parcel, links, i, 1)
                return MenuLinkList(links)
            }

            override fun newArray(size: Int): Array<MenuLinkList?> = arrayOfNulls(size)
        }
    }
}
