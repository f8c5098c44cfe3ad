/*
 * Reads every stored car from the local database within the given coroutine and hands the list to
 * the callback on that same dispatcher.
 */
package app.media

import com.prirotor.app.entity.car.CarModel as CardDataModel
import kotlinx.coroutines.CoroutineScope

class ListLoadAction(private val callback: (List<CardDataModel>) -> Unit, private val repository: AccountRepository) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val result = repository.database.carDao().loadAll()
        callback.invoke(result)
    }
}
