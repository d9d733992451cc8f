package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.calvonex.smart.R
import com.calvonex.smart.StandIn
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.ui.MeScreens
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.logIn
import com.calvonex.smart.ui.MeScreens.retriesAFailedPage
import com.calvonex.smart.ui.MeScreens.tap
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.ui.MeScreens.tree
import com.calvonex.smart.ui.MeScreens.type
import com.calvonex.smart.adapter.ScienceAdapter
import com.calvonex.smart.ui.frg.ScienceFragment
import com.sendtion.xrichtext.RichTextEditor
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/**
 * The Science tab's jobs (S1–S6) against the stand-in server: from the tab in MainActivity, then on
 * the screens it opens, started as the tab starts them.
 */
@RunWith(RobolectricTestRunner::class)
class ScienceJobsTest {

    @Before
    fun setUp() = MeScreens.start()

    /**
     * Clears any scheduler hooks a test installed, so a replaced scheduler never carries over into
     * the next test.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** S1 from the tab: 科学故事 comes ten at a time down to its end, 科技常识 lists its own; a story opens under its kind. */
    @Test
    fun browseScienceFromTheTab() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        main.tap(R.id.rbTab2)
        val (stories, knowledge) = lists(main)
        // A lambda, so each check reads the adapter's current size rather than a count taken once.
        val loaded = { (stories.adapter as ScienceAdapter).data.size }
        // The first page brings ten stories.
        await { loaded() >= 10 }
        // Eleven after the retry means the second page held a single story, fewer than ten, so the
        // list has reached its end.
        stories.retriesAFailedPage { loaded() == 11 }
        // Position 11 lies past the eleven stories; the test then waits for the request with
        // skip=11, and the count must stay at 11.
        stories.row(11)
        await { StandIn.server.calls.any { it.contains("cate_id=9&skip=11") } }
        assertEquals(11, loaded())
        // The second list shows its own entries, not the stories.
        assertEquals("为什么天空是蓝色的", knowledge.row(0).findViewById<TextView>(R.id.tv_title).text.toString())
        stories.row(0).tap()
        val story = shadowOf(main).nextStartedActivity
        // Row 0 carries article 7, and the detail is titled with the list's kind.
        assertEquals(7, story.getIntExtra(ScienceDetailActivity.ARTICLE_ID, 0))
        assertEquals("科学故事", story.getStringExtra(ScienceDetailActivity.TITLE))
    }

    /** S2, S3 from the tab: logged out, a learning sheet and the smart pen lead to log-in; logged in, they open. */
    @Test
    fun learningSheetsAndThePenAskForALogIn() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        main.tap(R.id.rbTab2)
        val strip = main.findViewById<RecyclerView>(R.id.rv_learn)
        await { strip.adapter?.itemCount == 2 }
        // Logged out, a learning sheet leads to log-in instead of opening.
        strip.row(1).tap()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The pen first shows a dialog; its btn_know button is what leads on to log-in.
        main.tap(R.id.tv_pen)
        (main.supportFragmentManager.fragments.last() as DialogFragment).dialog!!.findViewById<View>(R.id.btn_know).tap()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        logIn()
        strip.row(1).tap()
        val sheet = shadowOf(main).nextStartedActivity
        // Row 1 is the sheet with class 2, so row index and class ID differ.
        assertEquals(2, sheet.getIntExtra(LearnSheetActivity.CLASS_ID, 0))
        assertEquals("能源学习单", sheet.getStringExtra(LearnSheetActivity.TITLE))
        main.tap(R.id.tv_pen)
        assertEquals(SmartPenActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** S1: a science story shows its kind, its title and its page. */
    @Test
    fun readAScienceStory() {
        // Started with the same extras the tab puts in.
        val detail = open(ScienceDetailActivity::class.java, ScienceDetailActivity.ARTICLE_ID to 6, ScienceDetailActivity.TITLE to "科学故事")
        // The article comes from the server, so the name is waited for before anything else is
        // checked.
        await { detail.text(R.id.tv_name) == "牛顿与苹果" }
        assertEquals("科学故事", detail.text(R.id.tv_title))
        assertEquals("http://test.museum.example/article/6.html", detail.page())
    }

    /** S2: a learning sheet opens its page for the logged-in user. */
    @Test
    fun openALearningSheet() {
        logIn()
        val sheet = open(LearnSheetActivity::class.java, LearnSheetActivity.CLASS_ID to 1, LearnSheetActivity.TITLE to "航天学习单")
        assertEquals("航天学习单", sheet.text(R.id.tv_title))
        // The URL is built from AppConfig.api_token as it stands after logIn().
        assertEquals("https://museum-server.example/api/learn_content_info?p=a&class_id=1&api_token=${AppConfig.api_token}", sheet.page())
    }

    /** S3: the pen's record by ID number: checks, the record by day, folding a day, opening an exhibit. */
    @Test
    fun lookUpTheSmartPenRecord() {
        logIn()
        val pen = Robolectric.setupActivity(SmartPenActivity::class.java)
        pen.tap(R.id.tv_confirm)
        // An empty field is refused before any request is made.
        assertEquals("请输入身份证号", toast())
        pen.type(R.id.et_input, "620102199001010000")
        pen.tap(R.id.tv_confirm)
        // A number with no binding stays on this screen with a toast.
        await { toast() == "未搜索到该用户的绑定信息" }
        pen.type(R.id.et_input, "620102199001011234")
        pen.tap(R.id.tv_confirm)
        // A bound number opens the record and closes this screen.
        await { pen.isFinishing }
        // Built from the intent the pen screen started, so it gets the same extras.
        val record = Robolectric.buildActivity(SmartPenRecordActivity::class.java, shadowOf(pen).nextStartedActivity).setup().get()
        val rows = record.findViewById<RecyclerView>(R.id.recyclerView)
        // Each day's row comes first, then its visits: 2 on the 20th and 1 on the 28th make 5
        // rows.
        assertEquals(listOf("2026-11-20 收起", "10:05:00", "10:20:00", "2026-11-28 收起", "14:10:00"), rows.lines())
        rows.row(0).tap()
        // Folding the 20th drops its two visit rows, and its label turns to 展开.
        assertEquals(listOf("2026-11-20 展开", "2026-11-28 收起", "14:10:00"), rows.lines())
        rows.row(0).tap()
        // Unfolded again, row 2 is the 20th's second visit, which links to exhibit 3.
        rows.row(2).tap()
        val exhibit = shadowOf(record).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, exhibit.component!!.className)
        assertEquals(3, exhibit.getIntExtra("exhibitId", 0))
    }

    /** S4: my notes are listed; a note opens its page. */
    @Test
    fun readMyNotes() {
        logIn()
        val notes = Robolectric.setupActivity(NoteListActivity::class.java)
        val rows = notes.findViewById<RecyclerView>(R.id.rv_note)
        await { rows.adapter?.itemCount == 1 }
        assertEquals("航天展厅参观笔记", rows.row(0).findViewById<TextView>(R.id.tv_nt_name).text.toString())
        rows.row(0).tap()
        // The note opens after an asynchronous step, so the started intent is waited for.
        await { shadowOf(notes).peekNextStartedActivity() != null }
        val page = shadowOf(notes).nextStartedActivity
        assertEquals("航天展厅参观笔记", page.getStringExtra("HomeWebActivity:TITLE"))
        assertEquals("http://test.museum.example/note/1.html", page.getStringExtra("HomeWebActivity:URL"))
    }

    /** S5, S6: a note with a title, a cover, pictures and a video is written, published and listed. */
    @Test
    fun writeAndPublishANote() {
        logIn()
        val notes = Robolectric.setupActivity(NoteListActivity::class.java)
        notes.tap(R.id.img_edit)
        val edit = Robolectric.buildActivity(BwgEditArticleActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        val editor = edit.findViewById<RichTextEditor>(R.id.et_main)
        edit.tap(R.id.tvRight)
        // The title is checked before the cover.
        assertEquals("请填写文章标题", toast())
        // The first EditText in the editor's tree is the title field.
        editor.tree().filterIsInstance<EditText>()[0].setText("恐龙化石")
        edit.tap(R.id.tvRight)
        assertEquals("请选择封面", toast())

        // The label itself is not the clickable view; its parent is.
        editor.tree().first { it is TextView && it.text == "+ 添加封面" }.let { (it.parent as View).tap() }
        edit.pick(picture(edit, "cover.png"))
        await { editor.buildEditData().headImg.isNotEmpty() }
        val cover = editor.buildEditData().headImg
        // The bytes the server holds for the cover equal the cropped file in the cache, so the
        // crop is what gets uploaded.
        assertTrue(URL("http://127.0.0.1:${StandIn.server.port()}$cover").readBytes()
                .contentEquals(edit.cacheDir.listFiles()!!.first { it.name.startsWith("crop_") }.readBytes()))
        // a large video is compressed first; with no room for the compressed copy it fails and says so
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).apply { mkdirs() }
        // An empty file at DCIM/phoenix takes the place the compressed copy needs.
        val noRoom = File(dcim, "phoenix").apply { writeText("") }
        edit.tap(R.id.tv_video)
        // 6 shl 20 is 6,291,456 bytes (6 MiB).
        edit.pick(File(edit.cacheDir, "big.mp4").apply { writeBytes(ByteArray(6 shl 20)) })
        assertEquals("视频压缩过程中出现损坏，请重试", toast())
        MeScreens.idle()
        // After the failure no upload dialog is left showing.
        assertTrue(edit.supportFragmentManager.findFragmentByTag("uploadloading")?.isAdded != true)
        // Removed so the next video can be compressed.
        noRoom.delete()
        edit.tap(R.id.tv_img)
        // Two files in one pick, handed over as a clip with two items.
        edit.pick(picture(edit, "a.png"), picture(edit, "b.png"))
        edit.tap(R.id.tv_video)
        // 2,048 bytes, far below the 6 MiB clip above.
        edit.pick(File(edit.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) })
        // Splitting on "<img" gives one part more than there are tags, so 3 parts mean two
        // pictures.
        await { editor.buildEditData().mainBody.contains("<video") && editor.buildEditData().mainBody.split("<img").size == 3 }
        assertEquals(3, StandIn.server.calls.count { it.startsWith("POST /api/note_upload") && it.contains("type=1") })
        // The video's src points at the media host with a word-character file name.
        assertTrue(editor.buildEditData().mainBody.contains(Regex("<video src=\"http://media.example/note/\\w+\\.mp4\"")))

        edit.tap(R.id.tvRight)
        // Publishing closes the editor and opens the success screen.
        await { edit.isFinishing }
        val done = Robolectric.buildActivity(ArticleSuccessActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        assertEquals("完成笔记", done.text(R.id.tv_title))
        done.tap(R.id.iv_back)
        // Back on the success screen opens my notes anew.
        val mine = Robolectric.buildActivity(NoteListActivity::class.java, shadowOf(done).nextStartedActivity).setup().get()
        val rows = mine.findViewById<RecyclerView>(R.id.rv_note)
        await { rows.adapter?.itemCount == 2 }
        // The new note is listed first.
        assertEquals("恐龙化石", rows.row(0).findViewById<TextView>(R.id.tv_nt_name).text.toString())
    }

    /** The two story lists on the main screen's Science tab, once shown. */
    private fun lists(main: MainActivity): List<RecyclerView> {
        // single() fails unless exactly one Science fragment is attached.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ScienceFragment>().single()
        // Re-walks the tree on each call, since the lists appear only after the tab is shown.
        val found = { tab.requireView().tree().filter { it.id == R.id.recyclerView }.map { it as RecyclerView } }
        // Tree order puts the story list first, which the destructuring in browseScienceFromTheTab
        // relies on.
        await { found().size == 2 }
        return found()
    }

    /** The screen [type] started with [extras], as its caller starts it. */
    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // Only Int and String extras are supported; any other value fails the String cast.
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The url the screen's web view loaded. */
    private fun Activity.page() = shadowOf(window.decorView.tree().filterIsInstance<WebView>().single()).lastLoadedUrl

    /** A small picture file in the cache, as the system picker would hand it over. */
    private fun picture(activity: Activity, name: String) = File(activity.cacheDir, name).apply {
        // A 40×20 ARGB picture written as PNG at quality 100.
        outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Answers the picker the screen opened last with [files]. */
    private fun Activity.pick(vararg files: File) {
        val picker = shadowOf(this).nextStartedActivityForResult
        // Fails unless the last screen started for a result is a GET_CONTENT picker.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // files must hold at least one file; the first starts the clip and the rest are added
        // after it.
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0]))
        files.drop(1).forEach { clip.addItem(ClipData.Item(Uri.fromFile(it))) }
        // The files go in clipData, not data, so even a single file arrives the multi-pick way.
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    }

    /** Row [i] of the list, once laid out. */
    private fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        await {
            // Layout is forced at 1080×1920 inside the wait, so a holder for position i exists
            // without waiting for a frame.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            findViewHolderForAdapterPosition(i) != null
        }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Each row as its time and, on a day's row, its fold state. */
    private fun RecyclerView.lines() = (0 until adapter!!.itemCount).map { i ->
        row(i).tree().filterIsInstance<TextView>().filter { it.id == R.id.tv_time || it.id == R.id.tv_status }.joinToString(" ") { it.text }
    }
}
