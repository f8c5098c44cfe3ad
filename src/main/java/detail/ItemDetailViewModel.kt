package detail

/**
 * A row of the inspection's car summary (status_item, ItemDetailBinding2): the car's status text
 * with an icon before it (resource) and one after it (icon).
 */
class ItemDetailViewModel(status: CharSequence?, resource: Int?, icon: Int?) {
    @JvmField val title: CharSequence? = status
    @JvmField val primaryIconRes: Int? = resource
    @JvmField val secondaryIconRes: Int? = icon

    override fun toString(): String = "ItemDetailViewModel(title=$title)"
}
