/*
 * Runs one RecyclerView adapter in one of two fixed modes, chosen by the private viewType: 0 shows
 * Deal objects as cards, and 1 shows image URL strings as gallery tiles. That mode decides every
 * cast in onCreateViewHolder, onBindViewHolder and onViewRecycled, so items must hold only Deal
 * objects in mode 0 and only strings in mode 1. Deal mode turns on stable ids derived from each
 * threadID, the same key DealDiffCallback uses to match items. Binding fills each card, loads its
 * picture through Glide and attaches a DealClickListener, and recycling cancels that load.
 */
package app.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bravoto.app.R
import com.bravoto.app.data.model.Deal
import com.google.android.material.card.MaterialCardView
import databinding.ItemDealBinding
import databinding.ItemImageBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// RecyclerView Adapter = bridge between data (list of deals or images) and UI (recyclerview in screen)
// Converts each deal in list to a visual deal card on screen, or each image url to a gallery item

class DealAdapter private constructor(
    val viewType: Int,
    val items: MutableList<Any>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Secondary constructor for image mode: DealAdapter(list of image urls)
    constructor(images: MutableList<Any>) : this(1, images)

    // Secondary constructor for deal mode: DealAdapter()
    constructor() : this(0, mutableListOf()) {
        // Only deal mode declares stable ids; image mode keeps the default, which fits getItemId
        // returning -1 (RecyclerView.NO_ID) there.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = this.items.size

    /**
     * In deal mode the id is the hash code of the deal's threadID, so a deal keeps its id when the
     * list is reordered or refreshed; image mode returns -1 for every position.
     */
    override fun getItemId(i: Int): Long {
        return if (viewType != 0) -1L else (items[i] as Deal).threadID.hashCode().toLong()
    }

    // Called to link data to the views (already created)
    // Glide loads the image URL into the ImageView of the deal card or gallery item
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Disk cache strategy ALL keeps both the downloaded original and the resized, cropped
        // result, and both modes below use it.
        val options = DiskCacheStrategy.ALL
        when (viewType) {
            0 -> {
                // The cast holds only while the holder came from onCreateViewHolder() of this same adapter, since
                // both switch on viewType.
                val holder = viewHolder as DealViewHolder
                val deal = items[position] as Deal
                val binding = holder.binding

                binding.tvTitle.text = deal.title
                val context = binding.root.context
                // Both branches set a color because a recycled holder still carries the color of
                // the deal it showed before; the same reason applies to every visibility toggle
                // below.
                if (deal.isHotDeal) {
                    binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.error))
                } else {
                    binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                }

                val category = deal.category
                if (category == null || category.isBlank()) {
                    binding.tvCategory.visibility = View.GONE
                } else {
                    binding.tvCategory.text = category
                    binding.tvCategory.visibility = View.VISIBLE
                }

                binding.ratingBar.rating = deal.starRating
                // String.format uses the default locale, so 3.76 shows as 3.8 or 3,8 depending on
                // the device; the star bar reads starRating, a separate field from this number.
                binding.tvRating.text = String.format("%.1f", deal.rating)
                binding.tvReplies.text = "${deal.replies} replies"

                val postedBy = deal.poster
                if (postedBy == null || postedBy.isBlank()) {
                    binding.tvPoster.visibility = View.GONE
                } else {
                    binding.tvPoster.text = "Posted by ${deal.poster}"
                    binding.tvPoster.visibility = View.VISIBLE
                }

                // Relative time for recent posts, the date for older ones; an unparsable date is shown as is
                val date = deal.postedDate
                val formatted = if (date != null && date.isNotBlank()) {
                    try {
                        // The parser is built on every bind and expects a UTC timestamp with
                        // milliseconds and a literal Z; any other shape throws and is caught
                        // below.
                        val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                            timeZone = TimeZone.getTimeZone("UTC")
                        }
                        val parsed = utcFormat.parse(date)
                        if (parsed != null) {
                            val now = Date()
                            // Each unit is truncated from the one before, so a post 90 minutes old
                            // gives 5400 seconds, 90 minutes, 1 hour and 0 days and reads "1 hour
                            // ago"; a timestamp in the future gives negative values and falls
                            // through to "Just now".
                            val diffMillis = now.time - parsed.time
                            val seconds = diffMillis / 1000L
                            val minutes = seconds / 60L
                            val hours = minutes / 60L
                            val days = hours / 24L
                            when {
                                // More than 7 whole days means 8 or more, so exactly 7 still reads
                                // "7 days ago"; this formatter has no time zone set, so it prints
                                // the date in the device's default zone, not UTC.
                                days > 7L -> SimpleDateFormat("MMM d, yyyy", Locale.US).format(parsed)
                                days > 0L ->
                                    if (days > 1L) "$days days ago" else "$days day ago"
                                hours > 0L ->
                                    if (hours > 1L) "$hours hours ago" else "$hours hour ago"
                                minutes > 0L ->
                                    if (minutes > 1L) "$minutes minutes ago" else "$minutes minute ago"
                                else -> "Just now"
                            }
                        } else date
                    } catch (e: Exception) {
                        date
                    }
                } else null

                if (formatted != null) {
                    binding.tvDate.text = formatted
                    binding.tvDate.visibility = View.VISIBLE
                } else {
                    binding.tvDate.visibility = View.GONE
                }

                val content = deal.content
                if (content == null || content.isBlank()) {
                    binding.tvContent.visibility = View.GONE
                } else {
                    // Html.fromHtml strips tags and decodes entities, so the blank check is
                    // repeated on the plain text and content made only of markup is hidden too.
                    val plainText = Html.fromHtml(deal.content, Html.FROM_HTML_MODE_COMPACT).toString().trim()
                    if (plainText.isEmpty()) {
                        binding.tvContent.visibility = View.GONE
                    } else {
                        // A 250-character text becomes its first 200 characters plus "...", 203 in
                        // all, while 200 or fewer are shown whole.
                        val preview = if (plainText.length > 200) plainText.substring(0, 200) + "..." else plainText
                        binding.tvContent.text = preview
                        binding.tvContent.visibility = View.VISIBLE
                    }
                }

                val imageUrl = deal.firstImage
                val ivDealImage = binding.ivDealImage
                if (imageUrl == null || imageUrl.isBlank()) {
                    // The pending Glide request is cleared before the view is hidden; otherwise a
                    // load started for the deal this holder showed earlier could still finish into
                    // it.
                    Glide.with(ivDealImage.context).clear(DrawableImageViewTarget(ivDealImage))
                    ivDealImage.setImageDrawable(null)
                    ivDealImage.visibility = View.GONE
                } else {
                    // override decodes at 400 by 300 pixels instead of the view size, centerCrop
                    // fills that box, and dontAnimate drops the crossfade.
                    val request = Glide.with(ivDealImage.context).asDrawable()
                        .load(imageUrl)
                        .override(400, 300)
                        .diskCacheStrategy(options)
                        .centerCrop()
                        .dontAnimate()
                    // DISABLE_ANIMATION turns off Glide's GIF decoders, so an animated image is
                    // shown as a still picture.
                    request.set(GifOptions.DISABLE_ANIMATION, true).into(ivDealImage)
                    ivDealImage.visibility = View.VISIBLE
                }

                binding.card.setCardBackgroundColor(
                    if (deal.isHighlyRated) ContextCompat.getColor(context, R.color.highly_rated_background) else ContextCompat.getColor(context, R.color.white)
                )

                // A new listener is attached on each bind, so a recycled card opens the deal it
                // now shows, not the one it held before.
                binding.root.setOnClickListener(DealClickListener(0, binding, deal))
            }
            else -> {
                val holder = viewHolder as ImageViewHolder
                val imageUrl = items[position] as String
                val binding = holder.binding
                val ivImage = binding.ivImage
                // Gallery tiles use the same request decoded at 500 by 400; there is no blank-URL
                // branch, so the view stays visible for every item.
                val request = Glide.with(ivImage.context).asDrawable()
                    .load(imageUrl)
                    .override(500, 400)
                    .diskCacheStrategy(options)
                    .centerCrop()
                    .dontAnimate()
                request.set(GifOptions.DISABLE_ANIMATION, true).into(ivImage)
            }
        }
    }

    // Inflates the item layout (item_deal.xml or item_image.xml) and wraps it in its ViewHolder
    // Throws if a required child view is missing from the layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The adapter's own mode field picks the layout and the viewType argument is ignored,
        // which keeps creation in step with the casts in onBindViewHolder and onViewRecycled.
        return when (this.viewType) {
            0 -> {
                val inflated = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_deal, parent, false)
                // The item layout's root must be a MaterialCardView; it is passed twice to
                // ItemDealBinding, as root and as card.
                val card = inflated as MaterialCardView
                // Id of the child view looked up last, reported when it is missing
                var missingId = R.id.ivDealImage
                // Each lookup runs only after the previous one succeeded, and missingId is moved
                // on just before it, so on failure missingId names the first view not found.
                val ivDealImage = ViewBindings.findChildViewById<ImageView>(inflated, R.id.ivDealImage)
                if (ivDealImage != null) {
                    missingId = R.id.ratingBar
                    val ratingBar = ViewBindings.findChildViewById<RatingBar>(inflated, R.id.ratingBar)
                    if (ratingBar != null) {
                        missingId = R.id.tvCategory
                        val tvCategory = ViewBindings.findChildViewById<TextView>(inflated, R.id.tvCategory)
                        if (tvCategory != null) {
                            missingId = R.id.tvContent
                            val tvContent = ViewBindings.findChildViewById<TextView>(inflated, R.id.tvContent)
                            if (tvContent != null) {
                                missingId = R.id.tvDate
                                val tvDate = ViewBindings.findChildViewById<TextView>(inflated, R.id.tvDate)
                                if (tvDate != null) {
                                    missingId = R.id.tvPoster
                                    val tvPoster = ViewBindings.findChildViewById<TextView>(inflated, R.id.tvPoster)
                                    if (tvPoster != null) {
                                        missingId = R.id.tvRating
                                        val tvRating = ViewBindings.findChildViewById<TextView>(inflated, R.id.tvRating)
                                        if (tvRating != null) {
                                            missingId = R.id.tvReplies
                                            val tvReplies = ViewBindings.findChildViewById<TextView>(inflated, R.id.tvReplies)
                                            if (tvReplies != null) {
                                                missingId = R.id.tvTitle
                                                val tvTitle = ViewBindings.findChildViewById<TextView>(inflated, R.id.tvTitle)
                                                if (tvTitle != null) {
                                                    val binding = ItemDealBinding(
                                                        card,
                                                        card,
                                                        ivDealImage,
                                                        ratingBar,
                                                        tvCategory,
                                                        tvContent,
                                                        tvDate,
                                                        tvPoster,
                                                        tvRating,
                                                        tvReplies,
                                                        tvTitle,
                                                    )
                                                    return DealViewHolder(binding)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when some lookup returned null; the message carries the resource
                // name rather than the raw id number.
                val resourceName = inflated.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            else -> {
                val inflated = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_image, parent, false)
                // The gallery layout needs only ivImage, and its root is cast to MaterialCardView
                // just like the deal card.
                val ivImage = ViewBindings.findChildViewById<ImageView>(inflated, R.id.ivImage)
                if (ivImage == null) {
                    val resourceName = inflated.resources.getResourceName(R.id.ivImage)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                }
                val binding = ItemImageBinding(
                    inflated as MaterialCardView,
                    ivImage,
                )
                ImageViewHolder(binding)
            }
        }
    }

    // Cleanup when a holder is recycled: the Glide load is cancelled and the image is cleared
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        when (viewType) {
            0 -> {
                val holder = viewHolder as DealViewHolder
                val binding = holder.binding
                val ivDealImage = binding.ivDealImage
                // A new DrawableImageViewTarget on the same view is enough for clear, because
                // Glide's view targets keep the running request in the view's tag, where it is
                // found and cancelled.
                Glide.with(ivDealImage.context).clear(DrawableImageViewTarget(ivDealImage))
                ivDealImage.setImageDrawable(null)
            }
            else -> {
                val holder = viewHolder as ImageViewHolder
                val binding = holder.binding
                val ivImage = binding.ivImage
                Glide.with(ivImage.context).clear(DrawableImageViewTarget(ivImage))
                ivImage.setImageDrawable(null)
            }
        }
    }
}
