/*
 * Shows one museum exhibit and drives its audio guide, reaction buttons and two arc menus. The
 * exhibit id comes in through open(). initUIData wires the views and starts two requests: one
 * loads the detail and one records the visit. When the detail arrives, renderExhibit fills the
 * banner, web content and counters. It also decides whether to start a new track or only sync the
 * play icon with the shared AppConfig.playingMp3/isPlaying state. That state is also changed by
 * playReceiver callbacks, the play button, doShare and onDestroy, so all five must keep it
 * consistent.
 */
package com.calvonex.smart.ui.act

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dinuscxj.progressbar.CircleProgressBar
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.CommonUtil
import com.calvonex.basic.tool.RxTool
import com.calvonex.smart.R
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.ExhibitDetail
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.tool.GlideApp
import com.calvonex.smart.tool.rotation
import com.calvonex.smart.tool.translationX
import com.calvonex.smart.tool.translationY
import com.calvonex.smart.ui.frg.ShareFragment
import com.jaeger.library.StatusBarUtil
import com.ogaclejapan.arclayout.ArcLayout
import com.tailyou.okplayer.OkPlayer
import com.tailyou.okplayer.PlayReceiver
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import org.jetbrains.anko.error
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Any later change to the shared audio flags must keep playReceiver, the play button and onDestroy
 * in agreement.
 */
class DetailActivity : BaseActivity() {


    companion object {
        /**
         * Puts the id under the "exhibitId" extra, which initUIData reads back before any request
         * is made.
         */
        fun open(context: Context, exhibitId: Int) = context.startActivity<DetailActivity>("exhibitId" to exhibitId)
    }

    /**
     * Replaced on every successful detail request, including the refetch after a like or collect.
     */
    private lateinit var exhibitDetail: ExhibitDetail
    /**
     * Stays 0 until initUIData reads it from the intent.
     */
    private var exhibitId = 0

    /**
     * Registered in initUIData and unregistered in onDestroy, so its callbacks only touch views
     * while the activity exists.
     */
    private val playReceiver: PlayReceiver = object : PlayReceiver() {
        override fun onProgressUpdate(duration: Int, progress: Int) {
            // The ring and label count down the time left. For duration 90000 and progress 30000,
            // d is 60000, the ring sits at two thirds full and the label reads 01'00.
            val d = duration - progress
            findViewById<CircleProgressBar>(R.id.cp).apply {
                max = duration
                this.progress = d
            }
            findViewById<TextView>(R.id.tvTime).text = getFormatPlayTime(d)
        }

        override fun onStateIdle() {
        }

        // Starts the ring full with the whole length shown, ready for onProgressUpdate to count it
        // down.
        override fun onPlayPrepared(duration: Int) {
            findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_pause)

            findViewById<TextView>(R.id.tvTime).text = getFormatPlayTime(duration)
            findViewById<CircleProgressBar>(R.id.cp).apply {
                max = duration
                this.progress = duration
            }
        }

        // Pauses playback and clears the shared flag so the play button resumes the track on its
        // next tap.
        override fun onStateRinging() {
            OkPlayer.notifyPause(this@DetailActivity)
            findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_play)
            AppConfig.isPlaying = false
        }

        // Clears the label and flag but leaves AppConfig.playingMp3 set, so re-rendering the same
        // exhibit does not restart the track.
        override fun onPlayCompleted() {
            findViewById<TextView>(R.id.tvTime).text = ""
            findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_play)
            AppConfig.isPlaying = false
        }

    }

    /**
     * Treats the value as milliseconds: 75500 gives 75 seconds, formatted as minutes 01 and
     * seconds 15, so 01'15.
     */
    private fun getFormatPlayTime(progress: Int) = String.format("%02d'%02d", progress / 1000 / 60, (progress / 1000) % 60)

    override fun getLayoutId() = R.layout.activity_detail

    override fun initUIData() {
        adapterScreen(this)

        // Alpha 0 makes the status bar fully transparent over the banner image.
        StatusBarUtil.setTranslucentForImageView(this, 0, imgBanner)
        // Must come before getExhibitDetail, whose render may call notifyNewMp3, so no early
        // progress update is lost.
        OkPlayer.registerPlayReceiver(this, playReceiver)
        ivBack.setOnClickListener {
            finish()
        }
        ivShare.setOnClickListener {
            if (::exhibitDetail.isInitialized) doShare()
        }
        // Reads the extra stored by open().
        exhibitId = intent.getEntity<Number>("exhibitId").toInt()
        getExhibitDetail(exhibitId)
        // Runs alongside the detail request and does not depend on its result.
        visitExhibit(exhibitId)

        ivMedia.setOnClickListener {
            // isSelected stores whether the menu is open; it is flipped after the animation
            // starts, so each tap alternates show and hide.
            if (ivMedia.isSelected) {
                hideMenu(arcMedia, ivMedia)
            } else {
                showMenu(arcMedia, ivMedia)
            }
            ivMedia.isSelected = !ivMedia.isSelected
        }
        ivMore.setOnClickListener {
            if (ivMore.isSelected) {
                hideMenu(arcMore, ivMore)
            } else {
                showMenu(arcMore, ivMore)
            }
            ivMore.isSelected = !ivMore.isSelected
        }
        // Type 1 is used for like and 2 for collect; the server response decides the new state.
        RxTool.rxClick(ivLike, Callback<Any> {
            detailDoLike(exhibitId, 1)
        })
        RxTool.rxClick(ivCollect, Callback<Any> {
            detailDoLike(exhibitId, 2)
        })
        RxTool.rxClick(llComment, Callback<Any> {
            // exhibitDetail is lateinit and only assigned when the detail request succeeds, so
            // comment, video, 2D, 3D and share do nothing before that.
            if (!::exhibitDetail.isInitialized) return@Callback
            CommentEXActivity.open(this, exhibitDetail.exhibit_id, exhibitDetail.comment_num)
        })
        RxTool.rxClick(ivVedioPlay, Callback<Any> {
            if (!::exhibitDetail.isInitialized) return@Callback
            // The server path is appended to a fixed host prefix. The MIME type is guessed from
            // the file extension so ACTION_VIEW can pick an outside app. With no extension, the
            // type is null and only the URI is passed.
            val url = "http://test.museum.example" + exhibitDetail.video
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            val mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            val intent1 = Intent(Intent.ACTION_VIEW)
            intent1.setDataAndType(Uri.parse(url), mimeTypeFromExtension)
            startActivity(intent1)
        })
        RxTool.rxClick(iv2d, Callback<Any> {
            if (!::exhibitDetail.isInitialized) return@Callback
            val url = "http://test.museum.example" + exhibitDetail.path_2d
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            val mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            val intent1 = Intent(Intent.ACTION_VIEW)
            intent1.setDataAndType(Uri.parse(url), mimeTypeFromExtension)
            startActivity(intent1)
        })
        RxTool.rxClick(iv3d, Callback<Any> {
            if (!::exhibitDetail.isInitialized) return@Callback
            val url = "http://test.museum.example" + exhibitDetail.path_3d
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            val mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            val intent1 = Intent(Intent.ACTION_VIEW)
            intent1.setDataAndType(Uri.parse(url), mimeTypeFromExtension)
            startActivity(intent1)
        })
    }

    /**
     * Sends a like or collect request and, on success, refetches the whole detail instead of
     * patching counts locally.
     */
    private fun detailDoLike(exhibitId: Int, typeId: Int) {
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.detailDoLike(exhibitId, typeId).subscribe(HttpSubsciber(object : HttpCallback<Int>() {
                override fun onSuccess(t: Int) {
                    // The refetch re-runs renderExhibit. Because AppConfig.playingMp3 already
                    // matches this exhibit, audio is only re-synced and not restarted.
                    getExhibitDetail(exhibitId)
                }

                override fun onError(vararg msg: String) {
                    // Error code 405 shows a message and opens LoginActivity; any other error
                    // shows msg[1] as its text.
                    if (msg[0] == "405") {
                        toast("登录过期，请重新登录")
                        startActivity<LoginActivity>()
                    } else {
                        toast(msg[1])
                    }
                }
            }, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }

    }

    /**
     * Lazy views are looked up on first use, so they must not be read before the layout is in
     * place.
     */
    private val ivLike: ImageView by lazy { findViewById<ImageView>(R.id.ivLike) }
    private val ivCollect: ImageView by lazy { findViewById<ImageView>(R.id.ivCollect) }
    private val tvCollect: TextView by lazy { findViewById<TextView>(R.id.tvCollect) }
    private val tvLike: TextView by lazy { findViewById<TextView>(R.id.tvLike) }
    private val tvComment: TextView by lazy { findViewById<TextView>(R.id.tvComment) }


    /**
     * Shows a progress dialog while loading. Each callback hides it before doing anything else, so
     * a failure does not leave it open.
     */
    private fun getExhibitDetail(exhibitId: Int) {
        if (CommonUtil.isNetworkConnected()) {
            showPrgDialog("正在加载数据...")
            HttpHelper.exhibitInfo(exhibitId).subscribe(HttpSubsciber(object : HttpCallback<ExhibitDetail>() {
                override fun onSuccess(t: ExhibitDetail) {
                    hidePrgDialog()
                    // The field is set before rendering so the click handlers guarded in
                    // initUIData can use it from then on.
                    exhibitDetail = t
                    renderExhibit(t)
                }

                override fun onError(vararg msg: String) {
                    hidePrgDialog()
                    toast(msg[1])
                }
            }, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    private val imgBanner: Banner by lazy { findViewById<Banner>(R.id.imgBanner) }
    private val ivMedia: ImageView by lazy { findViewById<ImageView>(R.id.ivMedia) }
    private val arcMedia: ArcLayout by lazy { findViewById<ArcLayout>(R.id.arcMedia) }
    private val ivMore: ImageView by lazy { findViewById<ImageView>(R.id.ivMore) }
    private val arcMore: ArcLayout by lazy { findViewById<ArcLayout>(R.id.arcMore) }
    private val ivBack: ImageView by lazy { findViewById<ImageView>(R.id.ivBack) }
    private val ivShare: ImageView by lazy { findViewById<ImageView>(R.id.ivShare) }
    private val llComment: LinearLayout by lazy { findViewById<LinearLayout>(R.id.llComment) }
    private val ivVedioPlay: ImageView by lazy { findViewById<ImageView>(R.id.ivVedioPlay) }
    private val iv2d: ImageView by lazy { findViewById<ImageView>(R.id.iv2d) }
    private val iv3d: ImageView by lazy { findViewById<ImageView>(R.id.iv3d) }


    /**
     * Rebuilds every view from one response. It is safe to run again after each refetch: the
     * listeners it sets replace the previous ones.
     */
    private fun renderExhibit(exhibitDetail: ExhibitDetail) {

        imgBanner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                GlideApp.with(context).load(path).into(imageView!!)
            }
        })
        val arrayList = arrayListOf<String>()
        exhibitDetail.exhibit_imgs.forEach {
            // Each relative image path is joined to the host with a slash, unlike the other URLs
            // here, which are joined directly.
            arrayList.add("http://test.museum.example/" + it)
        }

        imgBanner.setImages(arrayList)
        // Pages advance by themselves every 3000 ms.
        imgBanner.isAutoPlay(true)
        imgBanner.setDelayTime(3000)
        imgBanner.setIndicatorGravity(6)
        imgBanner.start()
        imgBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The video button appears only on the first page and only when a video path is
                // set, so swiping away hides it.
                findViewById<ImageView>(R.id.ivVedioPlay).visibility = if (position == 0 && !exhibitDetail.video.isBlank()) View.VISIBLE else View.GONE
            }

        })
        // Passes the raw image paths and the tapped index, not the prefixed URLs shown in the
        // banner.
        imgBanner.setOnBannerListener {
            ImgActivity.open(this@DetailActivity, exhibitDetail.exhibit_imgs, it)
        }

        // Sets the initial state to match page 0 before any page change has fired.
        findViewById<ImageView>(R.id.ivVedioPlay).visibility = if (exhibitDetail.video.isBlank()) View.GONE else View.VISIBLE
        tvTitle.text = exhibitDetail.exhibit_name
        tvLocation.text = exhibitDetail.exhibition_name
        // Transparent background lets the page layout show through behind the loaded content.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.loadUrl("http://test.museum.example" + exhibitDetail.content_url)
        // If this exhibit's track is already loaded, the play icon is only synced with the flag.
        // This keeps reopening or refetching from restarting the audio.
        if (AppConfig.playingMp3 == exhibitDetail.exhibit_name) {
            if (AppConfig.isPlaying) {
                findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_pause)
            } else {
                findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_play)
            }
        } else {
            // Null or empty audio only shows a message and leaves any other exhibit's track and
            // the flags unchanged.
            if (exhibitDetail.audio == null || exhibitDetail.audio.isEmpty()) {
                toast("暂无讲解")
            } else {
                val mp3 = "http://test.museum.example" + exhibitDetail.audio
                // Loading a new track also records this exhibit's name as the loaded one and marks
                // playback as running.
                OkPlayer.notifyNewMp3(this, mp3)
                AppConfig.playingMp3 = exhibitDetail.exhibit_name
                findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_pause)
                AppConfig.isPlaying = true
            }
        }
        // Toggles pause and play using the shared flag, which the receiver callbacks and doShare
        // also change.
        findViewById<ImageView>(R.id.ivPlayCtrl).setOnClickListener {
            if (exhibitDetail.audio == null || exhibitDetail.audio.isEmpty()) {
                toast("暂无讲解")
            } else {
                if (AppConfig.isPlaying) {
                    OkPlayer.notifyPause(this)
                    findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_play)
                    AppConfig.isPlaying = false
                } else {
                    OkPlayer.notifyPlay(this)
                    findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_pause)
                    AppConfig.isPlaying = true
                }

            }
        }
        // Buttons whose path is empty are disabled.
        findViewById<ImageView>(R.id.iv2d).isEnabled = exhibitDetail.path_2d.length > 0
        findViewById<ImageView>(R.id.iv3d).isEnabled = exhibitDetail.path_3d.length > 0
        findViewById<ImageView>(R.id.ivAR).isEnabled = exhibitDetail.ar_path.length > 0


        // Counters are shown as plain numbers straight from the response.
        tvLike.text = "${exhibitDetail.like_num}"
        tvComment.text = "${exhibitDetail.comment_num}"
        tvCollect.text = "${exhibitDetail.collection_num}"
        //0: 未点赞 1:已点赞
        if (exhibitDetail.is_like == 0) {
            ivLike.setImageResource(R.mipmap.ic_like_normal)
        } else {
            ivLike.setImageResource(R.mipmap.ic_like_active)
        }
        //0: 未收藏 1:已收藏
        if (exhibitDetail.is_collection == 0) {
            ivCollect.setImageResource(R.mipmap.ic_collect_normal)
        } else {
            ivCollect.setImageResource(R.mipmap.ic_collect_active)
        }
    }

    private val webView: WebView by lazy { findViewById<WebView>(R.id.webView) }
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvLocation: TextView by lazy { findViewById<TextView>(R.id.tvLocation) }



    /**
     * Records the visit; both outcomes are only logged, and the user sees nothing unless there is
     * no network.
     */
    private fun visitExhibit(exhibitId: Int) {
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.visitExhibit(exhibitId).subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                override fun onSuccess(t: Any) {
                    error("上传浏览记录成功")
                }

                override fun onError(vararg msg: String) {

                    error("上传浏览记录失败")
                }
            }, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }


    /**
     * Makes the arc visible first so its children have positions to animate from. All items then
     * fly out from the button together.
     */
    private fun showMenu(arcLayout: ArcLayout, fab: ImageView) {
        arcLayout.visibility = View.VISIBLE

        val menuItemAnimators = ArrayList<Animator>()

        val itemCount = arcLayout.childCount
        for (i in 0 until itemCount) {
            val item = arcLayout.getChildAt(i)
            val animator = createShowItemAnimator(item, fab)
            menuItemAnimators.add(animator)
        }

        AnimatorSet().apply {
            // OvershootInterpolator lets each item pass its resting place slightly before
            // settling.
            duration = 400L
            interpolator = OvershootInterpolator()
            playTogether(menuItemAnimators)
            start()
        }
    }

    /**
     * The arc is hidden only after every item has flown back. Items are built in reverse order,
     * but playTogether still starts them all at once.
     */
    private fun hideMenu(arcLayout: ArcLayout, fab: ImageView) {
        val menuItemAnimatorList = ArrayList<Animator>()

        val itemCount = arcLayout.childCount
        for (i in itemCount - 1 downTo 0) {
            val item = arcLayout.getChildAt(i)
            val animator = createHideItemAnimator(item, fab)
            menuItemAnimatorList.add(animator)
        }

        AnimatorSet().apply {
            duration = 400L
            interpolator = AnticipateInterpolator()
            playTogether(menuItemAnimatorList)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // INVISIBLE keeps the children laid out, so their x and y stay valid for the
                    // next showMenu.
                    arcLayout.visibility = View.INVISIBLE
                }
            })
            start()
        }

    }


    /**
     * Each item starts on top of the button and slides back to its own place while turning twice.
     * For example, with the button at x 500 and the item at x 300, dx is 200, so the item starts
     * 200 px to the right.
     */
    private fun createShowItemAnimator(item: View, fab: ImageView): Animator {
        val dx = fab.x - item.x
        val dy = fab.y - item.y

        // The item is moved to the start values right away so it does not flash in its resting
        // place before the first frame.
        item.rotation = 0f
        item.translationX = dx
        item.translationY = dy

        val anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                rotation(0f, 360f * 2),
                translationX(dx, 0f),
                translationY(dy, 0f)
        )

        return anim
    }

    /**
     * Mirrors the show animation, moving the item from where it rests onto the button and turning
     * it back twice.
     */
    private fun createHideItemAnimator(item: View, fab: ImageView): Animator {
        val dx = fab.x - item.x
        val dy = fab.y - item.y

        val anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                rotation(360f * 2, 0f),
                translationX(0f, dx),
                translationY(0f, dy)
        )

        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // View.getX includes translation, so leaving the item over the button would make
                // the next dx zero and the item would not move.
                item.translationX = 0f
                item.translationY = 0f
            }
        })

        return anim
    }

    /**
     * When nothing is playing, the loaded track name is cleared so the next visit to this exhibit
     * loads its audio again. A running track is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        OkPlayer.unregisterPlayReceiver(this, playReceiver)
        if (!AppConfig.isPlaying) {
            AppConfig.playingMp3 = ""
        }
    }

    /**
     * Opens the share dialog with the share link, using the name as title and text and the default
     * image as the picture.
     */
    private fun doShare() {
        supportFragmentManager.beginTransaction().apply {
            // commitAllowingStateLoss does not throw if the state was already saved; the
            // transaction may then be lost.
            add(ShareFragment.newInstance("http://test.museum.example" + exhibitDetail.share_url, exhibitDetail.exhibit_name, exhibitDetail.exhibit_name, "http://test.museum.example" + exhibitDetail.exhibit_default_img), "ShareDialog")

        }.commitAllowingStateLoss()
        // Pauses any running guide audio while the share dialog is shown and resets the icon and
        // flag to match.
        if (AppConfig.isPlaying) {
            OkPlayer.notifyPause(this)
            findViewById<ImageView>(R.id.ivPlayCtrl).setImageResource(R.drawable.ic_play)
            AppConfig.isPlaying = false
        }
    }
}
