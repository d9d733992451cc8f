/*
 * Collects written feedback, a phone number and optional photos, then submits them through
 * HttpHelper. The add tile in the image grid opens a bottom dialog that leads either to the camera
 * or to the Matisse picker. Each result comes back through onActivityResult and is compressed by
 * Luban into cacheDir, then appended to mList, which the adapter shares and displays. A throttled
 * send tap uploads the files one after another, collecting the returned strings in mImageUrlList,
 * and then posts the text, the phone number and those strings. A successful post reveals the
 * success overlay.
 */
package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.ImageSelectAdapter
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.tool.Glide4Engine
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding2.view.RxView
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_feedback.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.toast
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Screen logic lives in initUIData, which BaseActivity invokes after inflating the layout from
 * getLayoutId.
 */
class FeedBackActivity : BaseActivity() {

    /**
     * Compressed image files in the order their compression finished; the same list instance is
     * handed to ImageSelectAdapter, so an add here is part of the grid's data before any notify
     * call.
     */
    private var mList: MutableList<File> = ArrayList()
    /**
     * Strings returned by image uploads, kept in mList order; its current size also serves as the
     * index of the next file to upload.
     */
    private var mImageUrlList: MutableList<String> = ArrayList()
    private lateinit var mImageSelectAdapter: ImageSelectAdapter

    private val PHOTO_FILE_NAME = "photo.jpg"
    /**
     * Public Pictures folder on external storage; with the fixed file name, each capture reuses
     * the same temporary file.
     */
    private val DIR_TAKE_PHOTO = Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_PICTURES
    private lateinit var mPhotoUri: Uri
    /**
     * Request codes that let onActivityResult tell a camera result from a picker result.
     */
    private val RC_TAKE_PHOTO = 0x65
    private val REQUEST_CODE_CHOOSE = 0x64
    /**
     * 获取界面ID 由子类根据实际需求提供
     *
     * @return 界面ID
     */
    override fun getLayoutId(): Int {

        return R.layout.activity_feedback
    }

    /**
     * 初始化UI 由子类根据实际需求提供
     */
    override fun initUIData() {
        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.text = "意见反馈"
        val iv_back: ImageView = findViewById(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }

        // throttleFirst passes only the first tap in each three-second window, so a double tap
        // inside that window cannot start two uploads.
        RxView.clicks(sendBtn).throttleFirst(3, TimeUnit.SECONDS).subscribe({
            if (input.text.toString().isEmpty()) {
                toast("请填写反馈意见")
            } else {
                // Cleared so a retry after a failed upload starts again at index 0 instead of
                // continuing past stale entries.
                mImageUrlList.clear()
                // When images exist, the upload chain calls sendFeedBack itself after the last
                // file; without images the feedback goes out at once with an empty array.
                if (mList.isNotEmpty()) uploadPhoto(mList[0])
                else sendFeedBack()
            }
        })
        returnBtn.setOnClickListener {
            finish()
        }
        // Swallow clicks so the views below the success overlay stay untouched
        succeedLayout.setOnClickListener { }

        rvImage.layoutManager = GridLayoutManager(this, 3)
        mImageSelectAdapter = ImageSelectAdapter(this, mList)
        mImageSelectAdapter.setOnAddClickListener {
            NiceDialog.init()
                    .setLayoutId(R.layout.layout_select_take_picture)
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                            holder.getView<TextView>(R.id.takePhoto).setOnClickListener {
                                // takePhoto runs only after CAMERA is granted, while the dialog is
                                // dismissed immediately without waiting for the permission result.
                                askPermission(android.Manifest.permission.CAMERA) {
                                    takePhoto()
                                }
                                dialog.dismiss()
                            }
                            holder.getView<TextView>(R.id.gallery).setOnClickListener {
                                // The picker also requests CAMERA because capture(true) offers
                                // taking a photo inside Matisse.
                                askPermission(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                                    album()
                                }
                                dialog.dismiss()
                            }
                            holder.getView<TextView>(R.id.cancel).setOnClickListener{
                                dialog.dismiss()
                            }
                        }
                    })
                    .setDimAmount(0.3f)
                    .setShowBottom(true)
                    .show(supportFragmentManager)
        }
        rvImage.adapter = mImageSelectAdapter

    }

    private fun sendFeedBack() {
        showPrgDialog()
        val advice = input.text.toString()
        val phoneNumber = phone.text.toString()
        // Image strings are sent in upload order, so an empty array is sent when no photos were
        // chosen.
        HttpHelper.sendFeedBack(advice, phoneNumber, mImageUrlList.toTypedArray())
                .subscribe(HttpSubsciber(object : HttpCallback<List<String>>() {
                    override fun onSuccess(t: List<String>) {
                        // The overlay covers the form; its empty click listener absorbs touches,
                        // so returnBtn is left as the way out.
                        succeedLayout.visibility = View.VISIBLE
                        hidePrgDialog()
                    }

                    override fun onError(vararg msg: String) {
                        // The toast shows the second element passed to onError.
                        toast(msg[1])
                        hidePrgDialog()
                    }
                }, lifecycle))
    }

    /**
     * Uploads the selected images one at a time, in list order. Each success stores the returned
     * string in mImageUrlList, and that list's size is the index of the next file to send. With
     * three files, the third success brings the size to 3, which equals mList.size, so
     * sendFeedBack runs. On error the chain stops with no retry, and no progress dialog has been
     * shown yet; each tap of send starts the chain with mImageUrlList empty.
     */
    private fun uploadPhoto(avatar: File) {
        // The whole file becomes the request body, labelled with the multipart/form-data media
        // type.
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), avatar)
        HttpHelper.uploadFeedBackImg(requestBody).subscribe(HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                mImageUrlList.add(t)
                if (mImageUrlList.size < mList.size) {
                    uploadPhoto(mList[mImageUrlList.size])
                }else {
                    sendFeedBack()
                }
            }

            override fun onError(vararg msg: String) {
                toast(msg[1])
            }
        }, lifecycle))
    }

    /**
     * Lets the user pick at most three JPEG or PNG images in portrait; in-picker captures use the
     * same FileProvider authority that takePhoto uses.
     */
    fun album() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .captureStrategy(CaptureStrategy(true, getString(R.string.m_authorities)))
                .countable(true)
                .maxSelectable(3)
                .gridExpectedSize(256)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())
                .theme(R.style.Matisse_Zhihu)
                .forResult(REQUEST_CODE_CHOOSE)
    }

    fun takePhoto() {
        val file: File = createImageFile()
        val uriForFile: Uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(this, getString(R.string.m_authorities), file)
        } else {
            Uri.fromFile(file)
        }
        mPhotoUri = uriForFile
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 指定照片保存路径（SD卡），photo.jpg为一个临时文件，每次拍照后这个图片都会被替换
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
        startActivityForResult(intent, RC_TAKE_PHOTO)
    }

    private fun createImageFile(): File {
        val file = File(DIR_TAKE_PHOTO, PHOTO_FILE_NAME)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        // An existing file is deleted and not recreated, so the returned File may not exist yet;
        // the camera app writes to it through EXTRA_OUTPUT.
        if (file.exists()) {
            file.delete()
        } else {
            file.createNewFile()
        }
        // Stored for onActivityResult, which rebuilds the File from this path.
        mPhotoPath = file.absolutePath
        return file
    }

    private lateinit var mPhotoPath: String
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The captured image is read from mPhotoPath rather than from the result Intent, because
        // the camera wrote to the URI supplied in EXTRA_OUTPUT.
        if (requestCode == RC_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            imgZip(File(mPhotoPath))
        } else if (requestCode == REQUEST_CODE_CHOOSE && Activity.RESULT_OK == resultCode && data != null) {
            // Each picked path gets its own compression; with three picks, three compressions run
            // and add to mList as each one finishes.
            val selectUri: List<String> = Matisse.obtainPathResult(data)
            selectUri.forEach {
                imgZip(File(it))
            }
        }
    }

    private fun imgZip(image: File) {
        Luban.with(this)
                .load(image)
                .ignoreBy(100)
                .setTargetDir(cacheDir.absolutePath)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File) {
                        //自定义显示
                        mList.add(file)
                        // The file is already in the adapter's list, and this refresh starts at
                        // the new last index; for example, adding a second file makes the range
                        // start at index 1.
                        mImageSelectAdapter.notifyItemRangeChanged(mList.size - 1, mList.size)
                    }

                    // A failed compression adds nothing, so that image never appears in the grid
                    // or the upload.
                    override fun onError(e: Throwable) {
                    }

                }).launch()

    }

}
