package app.media

import kotlinx.coroutines.CoroutineScope

class ListLoadAction(private val callback: (List<CardDataModel>) -> Unit, private val repository: AccountRepository) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The callback runs in the loading coroutine; there is no switch to Main.
        val result = repository.database.getCardDao().loadAll()
        callback.invoke(result)
    }
}
