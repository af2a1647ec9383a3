package app.adapter

import androidx.recyclerview.widget.r1_2
import com.google.android.material.card.MaterialCardView
import viewbinding.ItemImageBinding

// Holds references to UI elements in item_image.xml layout (thumbnail gallery items)

class ImageViewHolder (val binding: ItemImageBinding) : r1_2(binding.root as MaterialCardView)
