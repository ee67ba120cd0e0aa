/*
 * RecyclerView adapter that shows each SliderItem's URL as an image. onCreateViewHolder inflates
 * image_slider_layout, onBindViewHolder takes the item at the position, and the holder's bind
 * loads its URL through Glide into the imageSlide view, centre-cropped, with all disk caching and
 * high priority.
 */
package com.bralalin.fakecalling.huggywuggy.slider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bralalin.fakecalling.huggywuggy.R

class SliderAdapter(
    private val context: Context,
    private val items: ArrayList<SliderAdapter.SliderItem>
) : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = super.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.image_slider_layout, parent, false)

        return SliderViewHolder(view)
    }

    /**
     * Returning the position makes every item its own view type, so a holder is only reused for
     * the same position.
     */
    override fun getItemViewType(position: Int): Int =
        position
    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }
    inner class SliderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val image: ImageView = itemView.findViewById(R.id.imageSlide)

        fun bind(item: SliderItem) {

            val options = RequestOptions()

                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .priority(Priority.HIGH)

                // applyDefaultRequestOptions sets these options as defaults on the RequestManager
                // for this context, not just on this one request.
                Glide.with(context)
                .applyDefaultRequestOptions(options)
                .load(item.imgUrl)
                .into(image)


        }
    }



     data class SliderItem(val imgUrl: String) {
        override fun toString(): String = "ImageSlider1_Item(imgUrl=$imgUrl)"
    }

}
