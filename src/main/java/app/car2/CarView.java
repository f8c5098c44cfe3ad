/*
 * Holds what one car row in a list shows: names, box info, flags, images and menu links. All
 * fields are final and set once by the constructor, with id copied from carId. The only behaviour
 * beyond the accessors is toString, which prints every field except id.
 */
package app.car2;

import app.cars.CarListViewModel;
import app.car3.CarBoxInfoModel;
import com.prirotor.app.entity.menu.MenuLinkModel;

import java.util.List;

public final class CarView {

    public final long carId;

    public final String singleLineName;

    public final String title;

    public final String subtitle;

    public final CarBoxInfoModel boxInfo;

    public final boolean active;

    /**
     * needsInspection and requestsTakeover are nullable Booleans, so unlike the primitive flags
     * they can also be unknown.
     */
    public final Boolean needsInspection;

    public final Boolean requestsTakeover;

    public final boolean favorite;

    public final String imageUrl;

    /**
     * A boxed Integer, so it can hold null as well as a resource ID.
     */
    public final Integer fallbackImageId;

    public final boolean canManageDefects;

    public final boolean canReturn;

    public final boolean hasSettings;

    /**
     * The constructor stores the list reference as passed, so later changes to that list show
     * through this view.
     */
    public final List<MenuLinkModel> menuLinks;

    /**
     * Kept with the data so the row can reach its CarListViewModel; toString prints it too.
     */
    public final CarListViewModel listener;

    /** carId under the name the list's readers use. */
    public final long id;

    /**
     * Takes every field in declaration order and does no checking, so nulls pass into the
     * reference fields.
     */
    public CarView(long carId, String singleLineName, String title, String subtitle, CarBoxInfoModel boxInfo, boolean active, Boolean needsInspection, Boolean requestsTakeover, boolean favorite, String imageUrl, Integer fallbackImageId, boolean canManageDefects, boolean canReturn, boolean hasSettings, List<MenuLinkModel> menuLinks, CarListViewModel listener) {
        this.carId = carId;
        this.singleLineName = singleLineName;
        this.title = title;
        this.subtitle = subtitle;
        this.boxInfo = boxInfo;
        this.active = active;
        this.needsInspection = needsInspection;
        this.requestsTakeover = requestsTakeover;
        this.favorite = favorite;
        this.imageUrl = imageUrl;
        this.fallbackImageId = fallbackImageId;
        this.canManageDefects = canManageDefects;
        this.canReturn = canReturn;
        this.hasSettings = hasSettings;
        this.menuLinks = menuLinks;
        this.listener = listener;
        this.id = carId;
    }

    /** The readers' names: isFavorite is the favorite flag, isHasSettings hasSettings, getName singleLineName. */
    public final boolean isFavorite() {
        return this.favorite;
    }

    public final boolean isHasSettings() {
        return this.hasSettings;
    }

    public final String getName() {
        return this.singleLineName;
    }

    @Override
    public final String toString() {
        return "CarView(carId=" + this.carId + ", singleLineName=" + this.singleLineName + ", title=" + this.title + ", subtitle=" + this.subtitle + ", boxInfo=" + this.boxInfo + ", active=" + this.active + ", needsInspection=" + this.needsInspection + ", requestsTakeover=" + this.requestsTakeover + ", favorite=" + this.favorite + ", imageUrl=" + this.imageUrl + ", fallbackImageId=" + this.fallbackImageId + ", canManageDefects=" + this.canManageDefects + ", canReturn=" + this.canReturn + ", hasSettings=" + this.hasSettings + ", menuLinks=" + this.menuLinks + ", listener=" + this.listener + ")";
    }
}
