package app.profile

/**
 * One agreement of an inspection's requirements (agreement_item, SwitchItemBinding): its id, its
 * text (label) and whether the driver checked it. The switch writes checked back.
 */
class ProfileModel(
    @JvmField val id: Long?,
    @JvmField val label: String?,
    @JvmField var checked: Boolean?,
    @JvmField val engine: Any?,
) {
    val text: String?
        get() = label

    /** Whether the agreement is checked (unset counts as not). */
    val state: Boolean
        get() = checked == true

    override fun toString(): String = "ProfileModel(id=$id, checked=$checked)"
}
