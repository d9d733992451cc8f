/*
 * Shows exhibits with their name, intro and picture, and lets each row start, pause or resume its
 * audio guide through OkPlayer. Playback state is shared by all rows and lives in AppConfig as the
 * current track's exhibit name and a playing flag. After any tap on the play control the whole
 * list is redrawn, so only the matching row shows the pause icon. Tapping elsewhere on a row opens
 * the exhibit's detail screen and then calls the callback.
 */
package com.calvonex.smart.adapter

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.R
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.Exhibit
import com.calvonex.smart.ui.act.DetailActivity
import com.tailyou.okplayer.OkPlayer

class MultiAdapter(private var callback: Callback<Any>) : BaseQuickAdapter<Exhibit, BaseViewHolder>(R.layout.item_exhibit_multi) {

    override fun convert(helper: BaseViewHolder, item: Exhibit) {
        helper.setText(R.id.tvName, item.exhibit_name)
                .setText(R.id.tvIntro, item.content)
        Glide.with(mContext).load("http://media.museum.example" + item.exhibit_list_img).into(helper.getView(R.id.ivPic))

        // A row shows pause only when its exhibit name equals AppConfig.playingMp3 and playback is
        // on. Every other row shows play.
        if (AppConfig.playingMp3 == item.exhibit_name && AppConfig.isPlaying) {
            helper.setImageResource(R.id.ivPlayCtrl, R.drawable.ic_pause)
        } else {
            helper.setImageResource(R.id.ivPlayCtrl, R.drawable.ic_play)
        }

        helper.getView<ImageView>(R.id.ivPlayCtrl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppConfig.playingMp3 == item.exhibit_name) {
                    if (AppConfig.isPlaying) {
                        OkPlayer.notifyPause(mContext)
                        AppConfig.isPlaying = false
                    } else {
                        OkPlayer.notifyPlay(mContext)
                        AppConfig.isPlaying = true
                    }
                } else {
                    // Tapping a different exhibit that has no audio path shows a toast and leaves
                    // the current track and flag untouched.
                    if (item.audio.isNullOrEmpty()) {
                        Toast.makeText(mContext, "暂无讲解", Toast.LENGTH_SHORT).show()
                    } else {
                        OkPlayer.notifyNewMp3(mContext, "http://media.museum.example" + item.audio)
                        AppConfig.playingMp3 = item.exhibit_name
                        AppConfig.isPlaying = true
                    }

                }
                // Redraws every row, so the previously playing row's icon goes back to play.
                notifyDataSetChanged()
            }

        })

        helper.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                DetailActivity.open(mContext, item.exhibit_id)
                callback.call()
            }
        })
    }
}
