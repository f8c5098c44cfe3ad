/*
 * Row holder that keeps a ProfileHeaderBinding together with its owning CarListAdapter2.
 */
package app.ui.list

import androidx.recyclerview.widget.RecyclerView
import app.databinding.CarItemBinding as ProfileHeaderBinding

class SummaryViewHolder(val adapter: CarListAdapter2, val binding: ProfileHeaderBinding) : RecyclerView.ViewHolder(binding.e)
