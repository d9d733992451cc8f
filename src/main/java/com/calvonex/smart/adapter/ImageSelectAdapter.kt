/*
 * Shows picked image files followed by an add tile, with at most three rows in total. getItemCount
 * and getItemViewType both derive the layout from mList.size: the add tile sits at index size and
 * exists only while fewer than three files are held. Deleting removes the file from the caller's
 * list in place and notifies the removal. Tapping add only calls the optional listener, so the
 * caller must add the file to that same list and refresh the adapter.
 */
package com.calvonex.smart.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.calvonex.smart.R

import java.io.File

class ImageSelectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private val ITEM_TYPE_IMAGE = 1
    private val ITEM_TYPE_ADD = 2
    /**
     * Caps the total row count, add tile included.
     */
    private val MAX_ITEM_COUNT = 3

    private lateinit var mContext: Context
    private lateinit var mList: MutableList<File>

    private var mOnAddClickListener: (() -> Unit)? = null

    /**
     * This constructor leaves mContext and mList uninitialized, so the adapter is only usable
     * through the two-argument one.
     */
    constructor()

    constructor(mContext: Context, mList: MutableList<File>) : this() {
        this.mContext = mContext
        this.mList = mList
    }


    /**
     * Any unknown view type falls back to the image row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        if (viewType == ITEM_TYPE_IMAGE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_image_select, parent, false)
            return ImageViewHolder(view)
        } else if (viewType == ITEM_TYPE_ADD) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_image_add, parent, false)
            return AdderViewHolder(view)
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_image_select, parent, false)
            return ImageViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageViewHolder -> {
                // mList[position] relies on image rows only appearing at indices below mList.size.
                Glide.with(mContext).load(mList[position]).into(holder.ivPhoto!!)
                holder.ivDelete?.setOnClickListener {
                    // The position is read at click time, since earlier removals shift rows and
                    // the bound position may be stale; a row already removed has none.
                    val p = holder.adapterPosition
                    if (p == RecyclerView.NO_POSITION) return@setOnClickListener
                    mList.removeAt(p)
                    notifyItemRemoved(p)
                }
            }
            is AdderViewHolder -> {
                holder.ivAdd?.setOnClickListener {
                    // With no listener set, tapping add does nothing.
                    if (mOnAddClickListener != null) mOnAddClickListener?.invoke()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: two files give three rows with the add tile at position 2. Three files give
        // three image rows and no tile.
        return if (mList.size < MAX_ITEM_COUNT) mList.size + 1 else MAX_ITEM_COUNT
    }

    override fun getItemViewType(position: Int): Int {
        // position equals mList.size only when getItemCount left room for the tile.
        return if (position == mList.size) ITEM_TYPE_ADD else ITEM_TYPE_IMAGE
    }


    fun setOnAddClickListener(l: () -> Unit) {
        mOnAddClickListener = l
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivPhoto: ImageView? = itemView?.findViewById(R.id.ivPhoto)
        var ivDelete: ImageView? = itemView?.findViewById(R.id.ivDelete)

    }

    inner class AdderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivAdd: ImageView? = itemView?.findViewById(R.id.ivAdd)

    }

}
