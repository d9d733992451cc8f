/*
 * Shows a full-screen share sheet that slides in, lets the user pick one of four share targets,
 * and slides out again before it closes. The companion factories pack the link, title, description
 * and either an image URL or raw image bytes into the arguments bundle. onCreate copies these into
 * the public fields and substitutes empty strings for any that are missing. Each target button
 * first checks that the matching app is installed, and only then calls doShare. doShare builds the
 * thumbnail off the main thread and hands a ShareContent to ShareLoginClient on the UI thread.
 * Every share outcome shows a toast and plays the slide-out animation, whose end listener is what
 * dismisses the dialog.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import com.calvonex.basic.tool.BitmapUtil
import com.calvonex.basic.tool.Callback
import com.calvonex.basic.tool.RxTool
import com.calvonex.smart.R
import com.calvonex.zwf.sharelogin.IShareListener
import com.calvonex.zwf.sharelogin.ShareLoginClient
import com.calvonex.zwf.sharelogin.content.ShareContent
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ShareFragment : DialogFragment() {

    private lateinit var inAnim: Animation
    private lateinit var outAnim: Animation
    /**
     * Stays null unless the byte-array factory was used, and that null is what makes doShare fall
     * back to loading shareImg.
     */
    var shareImgBytes: ByteArray? = null
    var shareUrl: String = ""
    var shareTitle: String = ""
    var shareDesc: String = ""
    var shareImg: String = ""

    companion object {

        const val URL: String = "ShareFragment:URL"
        const val TITLE: String = "ShareFragment:TITLE"
        const val DESC: String = "ShareFragment:DESC"
        const val IMG: String = "ShareFragment:IMG"
        const val IMG_BYTE: String = "ShareFragment:IMG_BYTE"

        /**
         * Stores only the URL, so title, description and image all read as empty strings in
         * onCreate.
         */
        fun newInstance(url: String): ShareFragment {
            return ShareFragment().apply {
                this.arguments = Bundle().apply {
                    putString(URL, url)
                }
            }
        }

        fun newInstance(url: String, title: String, desc: String, img: String): ShareFragment {
            return ShareFragment().apply {
                this.arguments = Bundle().apply {
                    putString(URL, url)
                    putString(TITLE, title)
                    putString(DESC, desc)
                    putString(IMG, img)
                }
            }
        }

        /**
         * IMG is not set here, so shareImg ends up empty and the thumbnail comes only from these
         * bytes.
         */
        fun newInstance(url: String, title: String, desc: String, img: ByteArray): ShareFragment {
            return ShareFragment().apply {
                this.arguments = Bundle().apply {
                    putString(URL, url)
                    putString(TITLE, title)
                    putString(DESC, desc)
                    putByteArray(IMG_BYTE, img)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called in onCreate so the style is set before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)

        shareUrl = arguments?.getString(URL) ?: ""
        shareTitle = arguments?.getString(TITLE) ?: ""
        shareDesc = arguments?.getString(DESC) ?: ""
        shareImg = arguments?.getString(IMG) ?: ""
        // getByteArray returns null when the key is absent, which leaves shareImgBytes null for
        // the first two factories.
        shareImgBytes = arguments?.getByteArray(IMG_BYTE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lateinit animations must be assigned here before any click handler or share
        // callback starts them. Loading them needs a context, so they cannot be field
        // initializers.
        initDialogAnim()
        getView()!!.findViewById<ConstraintLayout>(R.id.llContainer).startAnimation(inAnim)

        RxTool.rxClick(getView()!!.findViewById(R.id.ivClose), object : Callback<Any> {
            override fun call(vararg obj: Any) {
                // Close does not dismiss directly; dismissal happens in outAnim's end listener
                // once the slide-out finishes.
                getView()!!.findViewById<ConstraintLayout>(R.id.llContainer).startAnimation(outAnim)
            }
        })

        RxTool.rxClick(getView()!!.findViewById(R.id.ivQQ), object : Callback<Any> {
            override fun call(vararg obj: Any) {
                // activity!! requires the fragment to still be attached when the click arrives.
                // The toast fallback says the app is not installed.
                if (ShareLoginClient.isQQInstalled(activity!!)) {
                    doShare("QQ_FRIEND")
                } else {
                    activity?.let {
                        Toast.makeText(it, "应用未安装", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        RxTool.rxClick(getView()!!.findViewById(R.id.ivSina), object : Callback<Any> {
            override fun call(vararg obj: Any) {
                if (ShareLoginClient.isWBInstalled(activity!!)) {
                    doShare("WEIBO_TIME_LINE")
                } else {
                    activity?.let {
                        Toast.makeText(it, "应用未安装", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        RxTool.rxClick(getView()!!.findViewById(R.id.ivWechat), object : Callback<Any> {
            override fun call(vararg obj: Any) {
                if (ShareLoginClient.isWXInstalled(activity!!)) {
                    doShare("WEIXIN_FRIEND")
                } else {
                    activity?.let {
                        Toast.makeText(it, "应用未安装", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        RxTool.rxClick(getView()!!.findViewById(R.id.ivWCircle), object : Callback<Any> {
            override fun call(vararg obj: Any) {
                // Reuses the same install check as ivWechat; only the platform key passed to
                // doShare differs.
                if (ShareLoginClient.isWXInstalled(activity!!)) {
                    doShare("WEIXIN_FRIEND_ZONE")
                } else {
                    activity?.let {
                        Toast.makeText(it, "应用未安装", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    private fun initDialogAnim() {
        inAnim = AnimationUtils.loadAnimation(context, R.anim.share_dialog_slide_in_top)

        outAnim = AnimationUtils.loadAnimation(context, R.anim.share_dialog_slide_out_top)
        // The listener is attached once, so every path that starts outAnim ends in dismiss():
        // close, success, error or cancel.
        outAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                dismiss()
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
    }

    private fun doShare(platform: String) {
        // Runs the block on a background thread, because getting the thumbnail can involve loading
        // and encoding the image at shareImg.
        doAsync {
            // Bytes passed in via newInstance take priority; shareImg is only fetched and encoded
            // when no bytes were supplied. A thumbnail that can't be had is left out.
            val thumbBmpBytes: ByteArray = if (shareImgBytes != null) {
                shareImgBytes!!
            } else {
                val thumbBmp = BitmapUtil.url2Bitmap(shareImg)
                // The elvis fallback keeps thumbBmpBytes non-null. For example, a null bitmap from
                // url2Bitmap gives a zero-length array instead of a null value.
                thumbBmp?.let { BitmapUtil.bitmap2ByteArray(it) } ?: ByteArray(0)
            }

            // Switches back to the main thread, because share needs the activity and the callbacks
            // start a view animation.
            uiThread {
                // shareImg is passed even when it is empty, which is the case when bytes were
                // supplied, so ShareContent always receives both an image string and a byte array.
                val shareContent = ShareContent(shareTitle, shareDesc, shareUrl, shareImg, thumbBmpBytes)

                ShareLoginClient.share(requireActivity(), platform, shareContent, object : IShareListener {
                    override fun onSuccess() {
                        activity?.let {
                            Toast.makeText(it, "分享成功", Toast.LENGTH_SHORT).show()
                        }
                        // view!! expects the view to still exist when the callback fires, while
                        // the toast above is skipped if the fragment has detached.
                        view!!.findViewById<ConstraintLayout>(R.id.llContainer).startAnimation(outAnim)
                    }

                    override fun onError(msg: String?) {
                        activity?.let {
                            Toast.makeText(it, "分享失败", Toast.LENGTH_SHORT).show()
                        }
                        // Failure closes the sheet the same way as success; the msg argument is
                        // not shown to the user.
                        view!!.findViewById<ConstraintLayout>(R.id.llContainer).startAnimation(outAnim)
                    }

                    override fun onCancel() {
                        activity?.let {
                            Toast.makeText(it, "分享已取消", Toast.LENGTH_SHORT).show()
                        }
                        view!!.findViewById<ConstraintLayout>(R.id.llContainer).startAnimation(outAnim)
                    }
                })
            }
        }
    }
}
