package app.adapter

import androidx.recyclerview.widget.RecyclerView
import databinding.ItemDealBinding

// Holds references to all UI elements in a single deal card
// Binding provides access to all views defined in item_deal.xml (title, image, etc.)


class DealViewHolder  (val binding: ItemDealBinding) : RecyclerView.ViewHolder(binding.root)
