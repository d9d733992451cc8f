/*
 * Binds exhibit rows and marks the one whose exhibit_name equals the shared AppConfig.playingMp3,
 * using AppConfig.isPlaying to choose between the play icon and the FrequencyView animation. The
 * play and animation clicks drive OkPlayer, update those two shared fields and then call
 * notifyDataSetChanged, so convert runs again for every row and the highlight moves to the current
 * exhibit. Image and audio paths from Exhibit are relative and get a fixed host prefix. A click on
 * the row itself opens DetailActivity for the exhibit and passes 100 to the callback given to the
 * constructor.
 */
package com.calvonex.smart.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.R
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.Exhibit
import com.calvonex.smart.tool.GlideApp
import com.calvonex.smart.ui.act.DetailActivity
import com.calvonex.smart.ui.wdg.FrequencyView
import com.tailyou.okplayer.OkPlayer

class HallAdapter(private var callback: Callback<Any>) : BaseQuickAdapter<Exhibit, BaseViewHolder>(R.layout.item_exhibit_hall) {
    override fun convert(helper: BaseViewHolder, item: Exhibit) {

        helper.setText(com.calvonex.smart.m.gskjg.R.id.tvName, item.exhibit_name)
        helper.setText(com.calvonex.smart.m.gskjg.R.id.tvIntro, item.content)
        GlideApp.with(mContext)
                .load("http://test.exhibit.example" + item.exhibit_list_img)
                .transform(CircleCrop())
                .into(helper.getView<ImageView>(R.id.ivPic))
        // Rows are matched by exhibit_name, not exhibit_id, so any row with the same name as the
        // playing one is styled as current.
        if (AppConfig.playingMp3 == item.exhibit_name) {
            if (AppConfig.isPlaying) {
                helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_colorAccent))
                helper.setTextColor(com.calvonex.smart.m.gskjg.R.id.tvName, ContextCompat.getColor(mContext, R.color.common_white))
                helper.setTextColor(com.calvonex.smart.m.gskjg.R.id.tvIntro, ContextCompat.getColor(mContext, R.color.common_white))
                helper.setVisible(R.id.ivPlay, false)
                helper.setVisible(R.id.fvAnim, true)
            } else {
                helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_white))
                helper.setTextColor(com.calvonex.smart.m.gskjg.R.id.tvName, ContextCompat.getColor(mContext, R.color.common_blackLight))
                helper.setTextColor(com.calvonex.smart.m.gskjg.R.id.tvIntro, ContextCompat.getColor(mContext, R.color.common_blackLight))
                helper.setVisible(R.id.ivPlay, true)
                helper.setVisible(R.id.fvAnim, false)
            }
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_white))
            helper.setTextColor(com.calvonex.smart.m.gskjg.R.id.tvName, ContextCompat.getColor(mContext, R.color.common_blackLight))
            helper.setTextColor(com.calvonex.smart.m.gskjg.R.id.tvIntro, ContextCompat.getColor(mContext, R.color.common_blackLight))
            helper.setVisible(R.id.ivPlay, true)
            helper.setVisible(R.id.fvAnim, false)
        }
        // These listeners are set again on each bind, which replaces the ones a recycled holder
        // got for its earlier item.
        helper.getView<ImageView>(R.id.ivPlay).setOnClickListener {
            // Null or empty audio shows a toast and leaves the player and AppConfig untouched.
            if (item.audio.isNullOrEmpty()) {
                Toast.makeText(mContext, "暂无讲解", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Another exhibit loads its audio URL and becomes the current one. The same exhibit
            // only resumes through notifyPlay.
            if (AppConfig.playingMp3 != item.exhibit_name) {
                OkPlayer.notifyNewMp3(mContext, "http://test.exhibit.example" + item.audio)
                AppConfig.playingMp3 = item.exhibit_name
                AppConfig.isPlaying = true
                // A full refresh is needed because the row that was highlighted before must also
                // be rebound to its idle look.
                notifyDataSetChanged()
            } else {
                AppConfig.isPlaying = true
                OkPlayer.notifyPlay(mContext)
                notifyDataSetChanged()
            }
        }
        // Pausing clears only isPlaying and keeps playingMp3. The row then shows the play icon,
        // and its next click takes the resume branch.
        helper.getView<FrequencyView>(R.id.fvAnim).setOnClickListener {
            AppConfig.isPlaying = false
            OkPlayer.notifyPause(mContext)
            notifyDataSetChanged()
        }
        helper.itemView.setOnClickListener {
            DetailActivity.open(mContext, item.exhibit_id)
            callback.call(100)
        }
    }
}
