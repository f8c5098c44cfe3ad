package app.talvevan

import com.prirotor.app.entity.TalveVan.TripsSettingsModel
import com.prirotor.app.entity.codelist.CodeListItemModel
import com.prirotor.app.entity.driver.DriverModel

/**
 * Kind 0 fills the trip settings' form from the loaded settings, drivers and code list: the code
 * list and driver labels with the stored choice of each, the stored trip type among the fixed
 * labels, the code list's name and the purpose; loading ends.
 */
class TalveVanUpdate(val viewModel: TalveVanViewModel, val kind: Int) : (Any, Any, Any) -> Unit {
    override fun invoke(p1: Any, p2: Any, p3: Any) {
        when (kind) {
            0 -> {
                val settings = p1 as TripsSettingsModel
                val drivers = (p2 as List<*>).map { it as DriverModel }
                val codelist = (p3 as List<*>).map { it as CodeListItemModel }

                viewModel.firstItems.set(ArrayList<CharSequence>(codelist.map { it.description ?: it.value ?: "" }))
                val column = settings.idGeneralColumn?.toString()
                viewModel.firstCount.set(codelist.indexOfFirst { column != null && it.value == column }.takeIf { it >= 0 })

                viewModel.secondItems.set(ArrayList<CharSequence>(drivers.map { driver ->
                    listOfNotNull(driver.firstName, driver.lastName).joinToString(" ")
                }))
                val driverId = settings.idTabUserDriver
                viewModel.secondCount.set(drivers.indexOfFirst { driverId != null && it.idUser == driverId }.takeIf { it >= 0 })

                val routeType = settings.routeTypeName
                viewModel.thirdCount.set(viewModel.thirdItems.value?.indexOfFirst { routeType != null && it.toString() == routeType }?.takeIf { it >= 0 })

                viewModel.title.set(settings.generalColumnCodelistName)
                viewModel.subtitle.set(settings.purpose)
                viewModel.isLoading.set(false)
            }
            else -> throw IllegalArgumentException("TalveVanUpdate kind $kind")
        }
    }
}
