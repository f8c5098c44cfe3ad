package app.car2

import app.car3.CarBoxInfoModel
import app.cars.CarListViewModel
import com.prirotor.app.entity.menu.MenuLinkModel

private typealias CarViewRow = CarView

/**
 * CarView by the names CarStateFactory.buildCarList passes, in the constructor's order: the
 * selected car is the active row, the takeover request fills needsInspection and requestsTakeover,
 * the stored favourite the favorite flag, the type icon the fallback image, the fleet flags
 * canManageDefects and canReturn, and the manual setup hasSettings.
 */
fun CarView(
    carId: Long,
    singleLineName: String?,
    title: String?,
    subtitle: String?,
    boxInfo: CarBoxInfoModel?,
    isFavorite: Boolean,
    showDropBox: Boolean,
    hasGroup: Boolean,
    isConnected: Boolean,
    imageUrl: String?,
    carTypeIcon: Int?,
    canTransport: Boolean,
    canRceivedTakeover: Boolean,
    manualCorrect: Boolean,
    menuLinks: List<MenuLinkModel>?,
    viewModel: CarListViewModel?,
): CarView = CarViewRow(
    carId, singleLineName, title, subtitle, boxInfo, isFavorite, showDropBox, hasGroup, isConnected,
    imageUrl, carTypeIcon, canTransport, canRceivedTakeover, manualCorrect, menuLinks, viewModel
)
