package app.selection

/** Told which row of a dropdown (RecyclerBindings.bindSpinnerItemsToTextView) was picked. */
fun interface ItemSelectionListener {
    fun onItemSelected(position: Int)
}
