/*
 * Lets the user write an article in a rich-text editor, pick a cover image plus inline images and
 * videos through PictureSelector, upload each file and publish the result. Pickers are opened from
 * listeners set in initListeners, and their results come back through onActivityResult by request
 * code. insertImagesSync then filters and size-checks the files before uploadPhoto or uploadMp4
 * send them and insert the returned path into the editor. Videos that fail the size check are
 * first transcoded by compressMP4, whose listener uploads the compressed temp file. mPictureNum
 * and mVideoNum are shared counters that rise on selection, fall on drops, failures and deletions,
 * and cap further picks.
 */
package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.guoxiaoxing.phoenix.compress.video.VideoCompressor
import com.guoxiaoxing.phoenix.compress.video.format.MediaFormatStrategyPresets
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.tool.KeyboardUtil
import com.calvonex.smart.tool.FileUtils
import com.calvonex.smart.ui.wdg.UploadLoadingDialog
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.sendtion.xrichtext.RichTextEditor
import okhttp3.MediaType
import okhttp3.RequestBody

import java.io.File
import java.io.IOException

import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

//富文本编辑器
class BwgEditArticleActivity : BaseActivity() {

    /**
     * Holds the latest picker result; each onActivityResult branch replaces it before passing it
     * on.
     */
    private var selectList = mutableListOf<LocalMedia>()
    /**
     * Request codes tell the three pickers apart in onActivityResult and are reused as the
     * TAKETYPE tag that decides how an upload result is inserted.
     */
    private val REQUEST_HEADER = 1000
    private val REQUEST_IMAGE = 1001
    private val REQUEST_VIDEO = 1002
    /**
     * Caps on inline media, checked against mPictureNum and mVideoNum before a picker opens; the
     * image picker allows only the remainder, e.g. 9 - 6 already counted = 3 more.
     */
    private val MAX_PICTURE_NUM = 9
    private val MAX_VIDEO_NUM = 3
    /**
     * Running counts of inline images and videos; they are raised on selection, before upload, and
     * lowered again on every drop, rejection, failure or editor deletion.
     */
    private var mPictureNum = 0
    private var mVideoNum = 0
    /**
     * Tags that the editor's delete callback is compared with to decide which counter to lower.
     */
    private val MAIN_IMAGE = "main_image"
    private val MAIN_VIDEO = "main_video"
    /**
     * Target of the current video transcode, set in compressMP4 and read by the listener's
     * completion callback, so it must be set before transcoding starts.
     */
    var compressFile: File? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_article
    }

    override fun initUIData() {
        // The status bar and keyboard handling are set up first, then the editor and button
        // listeners, then the title bar.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        KeyboardUtil.assistActivity(this)
        initListeners()
        initData()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "编辑文稿"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvRight).text = "发布"
        //发布文章
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            val buildEditData = findViewById<RichTextEditor>(R.id.et_main).buildEditData()//获得编辑好的文本
            info("标题：${buildEditData.title}封面：${buildEditData.headImg}正文${buildEditData.mainBody}")
            // Title is checked before cover, so only the first missing field is reported; the body
            // is not checked.
            if (buildEditData.title.equals("")) {
                Toast.makeText(this, "请填写文章标题", Toast.LENGTH_SHORT).show()
            } else if (buildEditData.headImg.equals("")) {
                Toast.makeText(this, "请选择封面", Toast.LENGTH_SHORT).show()
            } else {
                articlePush(buildEditData.title, buildEditData.headImg, buildEditData.mainBody.toString())
            }
        }
    }

    private fun initListeners() {
        // Cover picker: exactly one image, cropped at a 2:1 ratio and compressed; its result
        // returns under REQUEST_HEADER.
        findViewById<RichTextEditor>(R.id.et_main).setOnRtAddHeaderImageListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .withAspectRatio(2, 1)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .minimumCompressSize(100)
                .forResult(REQUEST_HEADER)
        }
        //设置视频播放监听
        findViewById<RichTextEditor>(R.id.et_main).setOnVideoPlayListene {
            //将图片地址转换为视频真实地址
            val replace = it.replace(".jpg", ".mp4", false)
            //使用PictureSelector播放
            PictureSelector.create(this@BwgEditArticleActivity).externalPictureVideo("http://media.example${replace}")
        }
        // Closes the loading dialog when the editor signals upload completion; the upload success
        // callbacks here do not close it themselves.
        findViewById<RichTextEditor>(R.id.et_main).setUploadComplete {
            dismissUploadDialog()
        }
        //删除图片或视频时更新计数
        findViewById<RichTextEditor>(R.id.et_main).setOnDeleteImg {
            // Any other tag leaves both counts unchanged.
            if (it.equals(MAIN_IMAGE)) {
                mPictureNum = mPictureNum-1
            } else if (it.equals(MAIN_VIDEO)) {
                mVideoNum = mVideoNum-1
            }
        }
        findViewById<TextView>(R.id.tv_img).setOnClickListener {
            // Once 9 images are counted the picker is not opened at all.
            if (mPictureNum >= MAX_PICTURE_NUM) {
                Toast.makeText(this, "最多上传${MAX_PICTURE_NUM}张图片", Toast.LENGTH_SHORT).show()
            } else {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(MAX_PICTURE_NUM - mPictureNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .synOrAsy(false)
                    .glideOverride(160, 160)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(false)
                    .minimumCompressSize(100)
                    .forResult(REQUEST_IMAGE)
            }
        }
        findViewById<TextView>(R.id.tv_video).setOnClickListener {
            // Videos are picked one at a time, so each pick raises mVideoNum by at most one.
            if (mVideoNum >= MAX_VIDEO_NUM) {
                Toast.makeText(this, "最多上传${MAX_VIDEO_NUM}个视频", Toast.LENGTH_SHORT).show()
            } else {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true)
                    .previewVideo(true)
                    .videoQuality(1)
                    .recordVideoSecond(10)
                    .enablePreviewAudio(true)
                    .forResult(REQUEST_VIDEO)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns another result code and changes nothing, so counters rise
        // only for real selections.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == REQUEST_IMAGE) {
                selectList = PictureSelector.obtainMultipleResult(data)
                // The count is raised by everything selected, before any upload. Files later
                // rejected for size or dropped by the existence filter are subtracted in
                // insertImagesSync.
                mPictureNum += selectList.size
                insertImagesSync(REQUEST_IMAGE, selectList)
            } else if (requestCode == REQUEST_VIDEO) {
                selectList = PictureSelector.obtainMultipleResult(data)
                // Raised before the existence filter and size checks, which take it back down for
                // dropped or failed files.
                mVideoNum += selectList.size
                insertImagesSync(REQUEST_VIDEO, selectList)
            } else if (requestCode == REQUEST_HEADER) {
                selectList = PictureSelector.obtainMultipleResult(data)
                // The cover counts toward neither limit.
                insertImagesSync(REQUEST_HEADER, selectList)
            }
        }
    }

    /**
     * 异步方式插入图片
     *
     * @param type       选择类型（封面、图片或视频）
     * @param selectList 选中的文件
     */
    private fun insertImagesSync(type: Int, selectList: MutableList<LocalMedia>) {
        // The dialog is shown once for the whole batch, before any file is checked, so each branch
        // must close it when nothing gets uploaded.
        showUploadDialog()
        if (type == REQUEST_IMAGE) {
            // Compressed copies that no longer exist are dropped and taken off the count, e.g. 3
            // selected with 1 missing lowers mPictureNum by 1; if none remain, the dialog closes.
            selectList
                .filter {
                    // 判断文件是否存在
                    FileUtils.isFileExists(it.compressPath)
                }
                .also { mPictureNum -= selectList.size - it.size; if (it.isEmpty()) dismissUploadDialog() }
                .forEach {
                    //判断文件大小
                    if (isFileSizeAllowed(it.compressPath, REQUEST_IMAGE)) {
                        // 压缩好的文件开始异步网络上传
                        val photo = FileUtils.getFileByPath(it.compressPath)
                        // Each remaining image within the limit is uploaded as a separate request.
                        uploadPhoto(photo, 1, REQUEST_IMAGE)
                    } else {
                        Toast.makeText(this, "您上传的照片大于5M", Toast.LENGTH_SHORT).show()
                        // A rejected image gives back its slot and closes the dialog.
                        mPictureNum -= 1
                        dismissUploadDialog()
                    }
                }
        } else if (type == REQUEST_VIDEO) {
            // Videos use the original file path rather than a compressed copy; missing files are
            // dropped and taken off mVideoNum the same way as images.
            selectList
                .filter {
                    // 判断文件是否存在
                    FileUtils.isFileExists(it.path)
                }
                .also { mVideoNum -= selectList.size - it.size; if (it.isEmpty()) dismissUploadDialog() }
                .forEach {
                    //判断文件大小
                    if (isFileSizeAllowed(it.path, REQUEST_IMAGE)) {
                        // 原文件开始异步网络上传
                        val photo = FileUtils.getFileByPath(it.path)
                        // Files that pass go up unchanged; the rest go to compressMP4, whose
                        // listener later uploads or rejects them.
                        uploadMp4(photo, 2, REQUEST_VIDEO)
                    } else {
                        //视频较大时先压缩
                        compressMP4(it.path)
                    }
                }
        } else if (type == REQUEST_HEADER) {
            // The cover picker allows exactly one image, so anything other than a single result is
            // ignored. In that case the upload dialog shown above stays open; a missing cropped
            // file closes it.
            if (!selectList.isNullOrEmpty() && selectList.size == 1) {
                // Uses the cropped and compressed copy of the single selected cover.
                val headerPath = selectList[0].compressPath
                if (FileUtils.isFileExists(headerPath)) {
                    val photo = FileUtils.getFileByPath(headerPath)
                    uploadPhoto(photo, 1, REQUEST_HEADER)
                } else dismissUploadDialog()
            }
        }
    }

    //上传照片
    private fun uploadPhoto(photo: File, type: Int, TAKETYPE: Int) {
        //创建请求体
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), photo)
        // Each upload gets its own subscriber, created with the activity lifecycle; onSuccess
        // receives the path returned by the server.
        HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                // TAKETYPE chooses the insert: the cover goes to the header slot and an inline
                // image through insertImage, both with the same media host prefix.
                if (TAKETYPE == REQUEST_HEADER) {
                    findViewById<RichTextEditor>(R.id.et_main).insertHeaderImage(t, TAKETYPE, "http://media.example")
                } else if (TAKETYPE == REQUEST_IMAGE) {
                    findViewById<RichTextEditor>(R.id.et_main).insertImage(t, "http://media.example", TAKETYPE)
                }
            }

            override fun onError(vararg msg: String) {
                // Shows the second message passed to onError, so the callback needs at least two.
                Toast.makeText(this@BwgEditArticleActivity, msg[1], Toast.LENGTH_SHORT).show()
                dismissUploadDialog()
            }

        }, lifecycle).let {
            HttpHelper.uploadNoteImg(requestBody, type).subscribe(it)
        }
    }

    //上传视频
    private fun uploadMp4(photo: File, type: Int, TAKETYPE: Int) {
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), photo)
        HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                if (TAKETYPE == REQUEST_VIDEO) {
                    // The editor stores a video under a thumbnail path, the returned name with
                    // .mp4 turned into .jpg, e.g. v/1.mp4 becomes v/1.jpg; the playback listener
                    // turns it back.
                    val replace = t.replace(".mp4", ".jpg", false)
                    findViewById<RichTextEditor>(R.id.et_main).insertImage(replace, "http://media.example", TAKETYPE)
                }
            }

            override fun onError(vararg msg: String) {
                Toast.makeText(this@BwgEditArticleActivity, msg[1], Toast.LENGTH_SHORT).show()
                dismissUploadDialog()
            }

        }, lifecycle).let {
            HttpHelper.uploadNoteMp4(requestBody, type).subscribe(it)
        }
    }

    //发布文章
    private fun articlePush(title: String, cover: String, article_content: String) {
        // Publishing uses the same shared dialog; on success the next screen opens and this one
        // finishes, so the dialog is dismissed only on error.
        showUploadDialog()
        HttpSubsciber(object : HttpCallback<Int>() {
            override fun onSuccess(t: Int) {
                super.onSuccess(t)
                startActivity<ArticleSuccessActivity>()
                //销毁本页
                finish()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                dismissUploadDialog()
            }

        }, lifecycle).let {
            HttpHelper.notePush(title, cover, article_content).subscribe(it)
        }
    }

    //filePath图片地址，distinguish区分图片和视频
    private fun isFileSizeAllowed(filepath: String, distinguish: Int): Boolean {
        // The size arrives as formatted text, so the unit decides: any KB size passes, and an MB
        // size is judged by its whole part, e.g. 4.8MB gives 4, under 5 for images; 19.9MB gives
        // 19, under 20 for videos. Any other unit, or another distinguish value, returns false.
        val fileSize = FileUtils.getFileSize(filepath)
        if (fileSize.contains("KB")) {
            return true
        }
        if (fileSize.contains("MB")) {
            val substringBefore = fileSize.substringBefore(".")
            if (distinguish == REQUEST_IMAGE) {
                if (substringBefore.toInt() < 5) {
                    return true
                }
            } else if (distinguish == REQUEST_VIDEO) {
                if (substringBefore.toInt() < 20) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * One dialog instance, created on first use, serves every show and dismiss.
     */
    private val loadingDialog by lazy {
        UploadLoadingDialog()
    }

    private fun showUploadDialog() {
        loadingDialog.show(supportFragmentManager, "uploadloading")
    }

    private fun dismissUploadDialog() {
        loadingDialog.dismiss()
    }

    //压缩视频
    private fun compressMP4(localpath: String) {
        try {
            // Output goes in a phoenix folder under the public DCIM directory; the result of mkdir
            // is ignored, since the folder may already exist, and createTempFile gives each run a
            // unique name.
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "phoenix"
            )
            file.mkdir()
            compressFile = File.createTempFile("compress", ".mp4", file)
        } catch (e: IOException) {
            // Without a temp file there is nothing to compress into: it ends as a failed compression.
            listener.onTranscodeFailed(e)
            return
        }
        try {
            // Transcoding to the 480p preset runs asynchronously, so the outcome reaches the
            // listener and not this method.
            VideoCompressor.with().asyncTranscodeVideo(
                localpath,
                compressFile!!.absolutePath,
                MediaFormatStrategyPresets.createAndroid480pFormatStrategy(),
                listener
            )
        } catch (e: IOException) {
            e.printStackTrace()
            listener.onTranscodeFailed(e)
        }
    }

    //视频压缩监听
    var listener: VideoCompressor.Listener = object : VideoCompressor.Listener {
        // Progress, like cancel, is ignored, and the dialog is left as it is.
        override fun onTranscodeProgress(progress: Double) {

        }

        override fun onTranscodeCompleted() {
            val absolutePath = compressFile!!.absolutePath
            // The compressed file must be under the 20 MB video limit, e.g. 18.4MB reads as 18 and
            // is uploaded.
            if (isFileSizeAllowed(absolutePath, REQUEST_VIDEO)) {
                val file = FileUtils.getFileByPath(absolutePath)
                //如果视频压缩完成
                uploadMp4(file, 2, REQUEST_VIDEO)
            } else {
                Toast.makeText(this@BwgEditArticleActivity, "您上传的视频大于20M", Toast.LENGTH_SHORT).show()
                // Still too large after compression: the video is not inserted, so its slot is
                // given back.
                mVideoNum -= 1
                dismissUploadDialog()
            }
        }

        override fun onTranscodeCanceled() {
        }

        override fun onTranscodeFailed(exception: Exception) {
            // As for a video too large: it is not inserted, so its count is taken back off.
            Toast.makeText(this@BwgEditArticleActivity, "视频压缩过程中出现损坏，请重试", Toast.LENGTH_LONG).show()
            mVideoNum -= 1
            dismissUploadDialog()
        }
    }
}
