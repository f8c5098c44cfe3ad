/*
 * Works as a suspend function. It keeps each car whose title and subtitle, lowercased in the
 * primary collation locale and passed through removeAccents and removeWhitespace, contain the
 * search text normalized the same way. It then hands the kept cars to the view model's
 * statusLiveData.
 */
package app.cars

import android.text.TextUtils
import app.car2.CarView
import app.locale.CollationLocale
import app.util.removeAccents
import app.util.removeWhitespace

/** Filters [cars] by the current search text and publishes the matching ones. */
class FilterCarsAction(
	val cars: List<CarView>?,
	val viewModel: CarListViewModel
) : suspend (Any?) -> Unit {

	override suspend fun invoke(scope: Any?) {
		var filtered: ArrayList<CarView>? = null
		if (cars != null) {
			val iterable = cars
			val averagedDistance = ArrayList<CarView>()
			val iterator = iterable.iterator()
			while (iterator.hasNext()) {
				val car = iterator.next()
				// The search text is read again for every car, so the query follows the current
				// searchState.
				val search = (viewModel.searchState.text as CharSequence?)?.toString()
				val lowercase = search?.lowercase(CollationLocale.PRIMARY_LOCALE)
				val query = removeWhitespace(removeAccents(lowercase))
				// A search text that is not empty but normalizes to null or empty skips every car,
				// so an empty list is passed on.
				if (search != null && search.length != 0 && (query == null || query.length == 0)) {
					continue
				}
				val sb = StringBuilder()
				val title = car.title
				if (!TextUtils.isEmpty(title)) {
					sb.append(title)
				}
				val description = car.subtitle
				if (!TextUtils.isEmpty(description)) {
					sb.append(description)
				}
				// Title and subtitle are joined with no separator, so title "ab" and subtitle "cd"
				// match the query "bc".
				val target = sb.toString().lowercase(CollationLocale.PRIMARY_LOCALE)
				val normalizedTarget = removeWhitespace(removeAccents(target))
				// An empty or null query keeps every car.
				if (query != null && query.length != 0 && (normalizedTarget == null || !normalizedTarget.contains(query))) {
					continue
				}
				averagedDistance.add(car)
			}
			filtered = averagedDistance
		}
		// filtered stays null when cars is null.
		viewModel.statusLiveData.k(filtered)
	}

}
