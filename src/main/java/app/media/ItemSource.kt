package app.media

import model.SecureBodyModel

/**
 * The requests of AccountRepository that take no argument, and its cache reads, picked by kind:
 * 0 cached cars, 1 GET cars, 3 GET info/extend, 7 POST image/initSet (a new photo set), 9 GET
 * users/current.
 */
class ItemSource(val repository: AccountRepository, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> repository.database.carDao().loadAll()
        1 -> repository.melrorioApi.getCars()
        3 -> repository.melrorioApi.getExtendedInfo()
        7 -> repository.melrorioApi.initImageSet(SecureBodyModel())
        9 -> repository.melrorioApi.getCurrentUser()
        else -> throw IllegalArgumentException("ItemSource kind $kind")
    }
}
