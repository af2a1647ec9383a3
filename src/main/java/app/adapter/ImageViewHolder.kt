package app.adapter

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import viewbinding.ItemImageBinding

// Holds references to UI elements in item_image.xml layout (thumbnail gallery items)

class ImageViewHolder (val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root as MaterialCardView)
