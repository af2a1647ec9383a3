package app.adapter

import androidx.recyclerview.widget.RecyclerView
import databinding.ItemImageBinding

// Holds references to UI elements in item_image.xml layout (thumbnail gallery items)

class ImageViewHolder (val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root)
