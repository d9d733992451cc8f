/*
 * Walks the Discover tab and the screens it opens, against the StandIn server: news, films,
 * education, search, the introduction, detail pages, comments and sharing. Assertions cover shown
 * text, icons, loaded web pages and started intents. setUp calls MeScreens.start, which points the
 * computation scheduler at its clock and resets the server data, and empties the ShareSdk record;
 * tearDown restores the schedulers and the default share answer. Helpers at the end find a
 * ViewPager page, the rows of a RecyclerView after a layout pass, the share sheet fragment, and
 * the next started activity, built and set up from its intent. Most waits go through
 * MeScreens.await, because server replies come on another thread.
 */
package com.calvonex.smart.ui.act

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.androidkun.xtablayout.XTabLayout
import com.calvonex.smart.R
import com.calvonex.smart.ui.MeScreens
import com.calvonex.smart.ui.MeScreens.await
import com.calvonex.smart.ui.MeScreens.logIn
import com.calvonex.smart.ui.MeScreens.offline
import com.calvonex.smart.ui.MeScreens.retriesAFailedPage
import com.calvonex.smart.ui.MeScreens.tap
import com.calvonex.smart.ui.MeScreens.toast
import com.calvonex.smart.ui.MeScreens.tree
import com.calvonex.smart.ui.MeScreens.type
import com.calvonex.smart.ui.frg.DiscoverFragment
import com.calvonex.smart.ui.frg.FragmentAdapter
import com.calvonex.smart.ui.frg.ShareFragment
import com.calvonex.zwf.sharelogin.ShareSdk
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zhy.view.flowlayout.TagFlowLayout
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

/**
 * The Discover tab's jobs (issue 8): its home through MainActivity's fourth tab, then the screens it
 * opens, against the museum stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverJobsTest {

    @Before
    fun setUp() {
        // Later taps go through MeScreens.tap, which advances this clock five seconds each time.
        MeScreens.start()
        // Shares left from another test would upset the counts in share().
        ShareSdk.shared.clear()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        // share() switches the answer to SUCCESS; this sets it back.
        ShareSdk.answer = ShareSdk.Answer.CANCEL
    }

    /** Job 1: the Discover tab shows the latest news, activity and films; each entry and section button opens its screen. */
    @Test
    fun discoverHome() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        // The fourth tab is Discover, and its fragment is then found by type.
        main.tap(R.id.rbTab4)
        val home = main.supportFragmentManager.fragments.first { it is DiscoverFragment }.view!!
        // The latest news title appears only once the home reply has been bound, so later reads
        // can run without waiting.
        await { home.text(R.id.tv_new_title) == "新春科普嘉年华开幕" }
        assertEquals("2026-11-20 09:00:00", home.text(R.id.tv_new_time))
        assertEquals("小小科学家实验课", home.text(R.id.tv_ac_title))
        assertEquals("2026-11-18 08:00:00", home.text(R.id.tvActivityTime))
        val films = home.findViewById<RecyclerView>(R.id.rv_movie)
        // The film strip holds six entries from the seed data.
        assertEquals(6, films.data().size)
        films.row(0).tap()
        // The first film row opens the film detail with that film's article_id, 9.
        assertEquals(9, main.next<MovieDetailActivity>().intent.getIntExtra("article_id", 0))
        // The news block and the activity block both open NewsDetailActivity, with ids 1 and 12.
        home.findViewById<View>(R.id.cl_news).tap()
        assertEquals(1, main.next<NewsDetailActivity>().intent.getIntExtra("article_id", 0))
        home.findViewById<View>(R.id.cl_ac).tap()
        assertEquals(12, main.next<NewsDetailActivity>().intent.getIntExtra("article_id", 0))
        // Each section button paired with the screen it should start. rb_news appears twice, so it
        // is tapped again after the others.
        val sections = listOf(R.id.rb_news to NewsActivity::class.java, R.id.rb_movie to MovieActivity::class.java,
                R.id.rb_ac to EduActivity::class.java, R.id.rb_intr to MuseumIntroduceActivity::class.java, R.id.rb_news to NewsActivity::class.java,
                R.id.tv_new_mor to NewsActivity::class.java, R.id.tv_ac_mor to EduActivity::class.java,
                R.id.tv_moive_mor to MovieActivity::class.java, R.id.et_search to FoundSearchActivity::class.java)
        for ((button, screen) in sections) {
            home.findViewById<View>(button).tap()
            // nextStartedActivity also removes the intent it returns, so each check sees only the
            // start from its own tap.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    /** Job 2: news by category, ten a page; an article's title, date, counts and page. */
    @Test
    fun browseNewsAndReadAnArticle() {
        val news = Robolectric.setupActivity(NewsActivity::class.java)
        assertEquals("场馆资讯", news.text(R.id.tv_title))
        // Page 0 of the pager is the first category's fragment, and its list first fills to ten,
        // one page.
        val list = news.page(0)
        await { list.data().size == 10 }
        // The second page is asked for while offline and fails; the retry brings the last two
        // items, twelve in all.
        list.retriesAFailedPage { list.data().size == 12 }
        assertEquals("新春科普嘉年华开幕", list.row(0).text(R.id.tv_title))
        list.row(0).tap()
        // The tapped row's intent is used to build the detail screen.
        val detail = news.next<NewsDetailActivity>()
        await { detail.text(R.id.tv_name) == "新春科普嘉年华开幕" }
        // The detail shows the date part only, while the home showed time of day too.
        assertEquals("2026-11-20", detail.text(R.id.tv_time))
        // Comment, like and collect counts come from the seed data for article 1.
        assertEquals("1", detail.text(R.id.tv_comment))
        assertEquals("1", detail.text(R.id.tv_like))
        assertEquals("0", detail.text(R.id.tv_fa))
        // The article body is a web page; page() reads the URL the first WebView loaded.
        assertEquals("http://test.museum.example/article/1.html", detail.page())

        val tabs = news.findViewById<XTabLayout>(R.id.tab_menu)
        assertEquals("馆际交流", tabs.getTabAt(1)!!.text)
        // Selecting the second tab brings up its page, which has a single item.
        tabs.getTabAt(1)!!.select()
        assertEquals("与兄弟馆联合办展", news.page(1).row(0).text(R.id.tv_title))
        assertEquals(1, news.page(1).data().size)
    }

    /** Job 3: like and collect an article, a film and an activity; logged out the server's message shows. */
    @Test
    fun likeAndCollect() {
        // Opened while logged out: the like is sent, and the server refuses it with the
        // expired-login message.
        val loggedOut = open(NewsDetailActivity::class.java, 1)
        loggedOut.tap(R.id.tv_like)
        await { toast() == "登录已过期，请重新登录" }
        // After the refusal the count stays as it was.
        assertEquals("1", loggedOut.text(R.id.tv_like))

        logIn()
        // The same like-and-collect flow for a news article, a film and an activity, each opened
        // by its article id.
        for ((screen, id) in listOf(NewsDetailActivity::class.java to 1, MovieDetailActivity::class.java to 9, EduDetailActivity::class.java to 12)) {
            val detail = open(screen, id)
            // The count is read from the screen rather than fixed, so each pass can expect one
            // more.
            val likes = detail.text(R.id.tv_like).toInt()
            detail.tap(R.id.tv_like)
            await { detail.text(R.id.tv_like) == "${likes + 1}" }
            // The icon follows the state and becomes ic_like_sel once liked.
            assertEquals(R.mipmap.ic_like_sel, detail.icon(R.id.tv_like))
            detail.tap(R.id.tv_fa)
            await { detail.text(R.id.tv_fa) == "1" }
            assertEquals(R.mipmap.ic_fa_sel, detail.icon(R.id.tv_fa))

            // A freshly opened copy shows the like and collect that the server kept.
            val again = open(screen, id)
            assertEquals("${likes + 1}", again.text(R.id.tv_like))
            assertEquals(R.mipmap.ic_like_sel, again.icon(R.id.tv_like))
            assertEquals(R.mipmap.ic_fa_sel, again.icon(R.id.tv_fa))
            // A second tap on collect removes it: the count goes back to 0 and the plain icon
            // returns.
            again.tap(R.id.tv_fa)
            await { again.text(R.id.tv_fa) == "0" }
            assertEquals(R.mipmap.ic_fa_nor, again.icon(R.id.tv_fa))
            // A third opening confirms the removal was stored.
            assertEquals("0", open(screen, id).text(R.id.tv_fa))
        }
    }

    /** Job 4: the comments of an article, film and activity; writing one needs a log-in; an empty one is refused. */
    @Test
    fun readAndWriteComments() {
        val detail = open(NewsDetailActivity::class.java, 1)
        // The comment count opens CommentActivity, which next builds from the started intent.
        detail.tap(R.id.tv_comment)
        val comments = detail.next<CommentActivity>()
        await { comments.text(R.id.tvNum) == "1" }
        assertEquals("访客", comments.list(R.id.rv).row(0).text(R.id.tvName))
        assertEquals("带孩子去了，很热闹。", comments.list(R.id.rv).row(0).text(R.id.tvContent))
        comments.tap(R.id.etComment)
        // While logged out, tapping the comment field opens log-in instead of the editor.
        assertEquals(LoginActivity::class.java.name, shadowOf(comments).nextStartedActivity.component!!.className)

        logIn()
        // After log-in, the same tap opens the editor.
        comments.tap(R.id.etComment)
        val write = comments.next<CommentContentActivity>()
        write.tap(R.id.ivRight)
        await { toast() == "评论内容不能为空" }
        write.type(R.id.etComment, "讲解很生动")
        write.tap(R.id.ivRight)
        await { write.isFinishing }
        // The server accepts the comment for review.
        assertEquals("评论成功，审核中", toast())
        detail.tap(R.id.tv_comment)
        val listed = detail.next<CommentActivity>()
        // Reopened from the article, the list counts two, with the new comment first, under the
        // logged-in member's name.
        await { listed.text(R.id.tvNum) == "2" }
        assertEquals("讲解很生动", listed.list(R.id.rv).row(0).text(R.id.tvContent))
        assertEquals("王小明", listed.list(R.id.rv).row(0).text(R.id.tvName))

        // Film 9 and activity 12 start with no comments. The user is still logged in, so the
        // editor opens straight away.
        for ((screen, id) in listOf(MovieDetailActivity::class.java to 9, EduDetailActivity::class.java to 12)) {
            val item = open(screen, id)
            assertEquals("0", item.text(R.id.tv_comment))
            item.tap(R.id.tv_comment)
            val none = item.next<CommentActivity>()
            await { none.text(R.id.tvNum) == "0" }
            none.tap(R.id.etComment)
            val another = none.next<CommentContentActivity>()
            another.type(R.id.etComment, "值得一看")
            another.tap(R.id.ivRight)
            await { another.isFinishing }
            // Reopened, the detail's count includes the new comment.
            assertEquals("1", open(screen, id).text(R.id.tv_comment))
        }
    }

    /** Job 5: films by theatre tab, ten a page; a film's details. */
    @Test
    fun browseFilmsAndOpenOne() {
        val films = Robolectric.setupActivity(MovieActivity::class.java)
        assertEquals("影片推荐", films.text(R.id.tv_title))
        val tabs = films.findViewById<XTabLayout>(R.id.tab_menu)
        // Three theatre tabs, in this order.
        assertEquals(listOf("球幕影院", "巨幕影院", "梦幻剧场"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        val dome = films.page(0)
        await { dome.data().size == 10 }
        // Ten items on the first page, and one more once the failed second page is retried.
        dome.retriesAFailedPage { dome.data().size == 11 }
        assertEquals("星空奇旅", dome.row(0).text(R.id.tv_title))
        assertEquals("放映时间：每日 10:00、14:00", dome.row(0).text(R.id.tv_time))
        // The ic_4d badge is INVISIBLE, keeping its space, on this row, and visible on the theatre
        // tab's first row.
        assertEquals(View.INVISIBLE, dome.row(0).findViewById<View>(R.id.ic_4d).visibility)

        tabs.getTabAt(2)!!.select()
        val theatre = films.page(2)
        assertEquals("恐龙时代", theatre.row(0).text(R.id.tv_title))
        assertEquals(View.VISIBLE, theatre.row(0).findViewById<View>(R.id.ic_4d).visibility)
        theatre.row(0).tap()
        val film = films.next<MovieDetailActivity>()
        await { film.text(R.id.tv_name) == "恐龙时代" }
        assertEquals("影片详情", film.text(R.id.tv_title))
        assertEquals("放映时间：周末 15:00", film.text(R.id.tv_time))
        assertEquals("放映地点：梦幻剧场", film.text(R.id.tv_site))
        // Showing times are listed one per line, each followed by a newline, the last one
        // included.
        assertEquals("15:00-15:20\n16:00-16:20\n", film.text(R.id.tv_list_time))
        assertEquals("http://test.museum.example/article/11.html", film.page())
    }

    /** Job 6: education activities and lectures; one opened. */
    @Test
    fun browseActivitiesAndLectures() {
        val edu = Robolectric.setupActivity(EduActivity::class.java)
        assertEquals("教育活动", edu.text(R.id.tv_title))
        // Page 0 holds activities and page 1 lectures.
        val activities = edu.page(0)
        assertEquals("小小科学家实验课", activities.row(0).text(R.id.tv_title))
        assertEquals("2026-12-01至2026-12-31", activities.row(0).text(R.id.tv_time))
        edu.findViewById<XTabLayout>(R.id.tab_menu).getTabAt(1)!!.select()
        val lectures = edu.page(1)
        assertEquals("院士讲堂：探月工程", lectures.row(0).text(R.id.tv_title))
        lectures.row(0).tap()
        val lecture = edu.next<EduDetailActivity>()
        await { lecture.text(R.id.tv_name) == "院士讲堂：探月工程" }
        // Start and end are both shown, even when they fall on the same day.
        assertEquals("活动时间：2026-12-20至2026-12-20", lecture.text(R.id.tv_time))
        assertEquals("活动地点：报告厅", lecture.text(R.id.tv_site))
        assertEquals("http://test.museum.example/article/13.html", lecture.page())
    }

    /** Job 7: search by hot tag and keyword, open a result of each type; a blank keyword and no match. */
    @Test
    fun search() {
        val search = Robolectric.setupActivity(FoundSearchActivity::class.java)
        val tags = search.findViewById<TagFlowLayout>(R.id.tflSearchRecord)
        // Four hot tags come from the server.
        await { tags.childCount == 4 }
        // A search with an empty box is refused with a hint toast.
        search.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("输入资讯/活动/影片名称", toast())

        // Tapping the second tag searches for it and returns two results of different kinds.
        tags.getChildAt(1).tap()
        val results = search.list(R.id.rvSearch)
        await { results.data().size == 2 }
        // Child 1 of the ViewAnimator shows results; child 2, checked at the end, shows that
        // nothing matched.
        assertEquals(1, search.findViewById<android.widget.ViewAnimator>(R.id.vaSearch).displayedChild)
        assertEquals("恐龙时代", results.row(0).text(R.id.tvName))
        results.row(0).tap()
        // Each result opens the detail screen of its own type: first a film, then a news article.
        assertEquals(11, search.next<MovieDetailActivity>().intent.getIntExtra("article_id", 0))
        results.row(1).tap()
        assertEquals(4, search.next<NewsDetailActivity>().intent.getIntExtra("article_id", 0))

        // A typed keyword that matches one activity.
        search.type(R.id.etSearch, "实验")
        search.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { results.data().size == 1 }
        results.row(0).tap()
        val lesson = search.next<EduDetailActivity>()
        await { lesson.text(R.id.tv_name) == "小小科学家实验课" }

        search.type(R.id.etSearch, "火星")
        search.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A keyword with no match switches the animator to child 2.
        await { search.findViewById<android.widget.ViewAnimator>(R.id.vaSearch).displayedChild == 2 }
    }

    /** Job 8: the introduction's two pages load into their web views. */
    @Test
    fun museumIntroduction() {
        val intro = Robolectric.setupActivity(MuseumIntroduceActivity::class.java)
        assertEquals("场馆简介", intro.text(R.id.tv_title))
        val tabs = intro.findViewById<XTabLayout>(R.id.tab_menu)
        assertEquals("展馆介绍", tabs.getTabAt(0)!!.text)
        // The introduction pages load their URLs directly, with cate_id 19 and 18, from another
        // host than the articles.
        assertEquals("http://test.exhibit-hall.example/api/intro_detail?p=a&cate_id=19", intro.pageView(0).page())
        tabs.getTabAt(1)!!.select()
        assertEquals("馆长致辞", tabs.getTabAt(1)!!.text)
        assertEquals("http://test.exhibit-hall.example/api/intro_detail?p=a&cate_id=18", intro.pageView(1).page())
    }

    /** Job 9: share an article, film and activity: not installed says so; installed gets link, text and thumbnail. */
    @Test
    fun share() {
        // Each case holds the detail screen, the link it should share and the image path expected
        // in largeImgPath.
        val cases = listOf(
                Triple(open(NewsDetailActivity::class.java, 1), "http://test.museum.example/#/newdetail?article_id=1", "/news/1.jpg"),
                Triple(open(MovieDetailActivity::class.java, 9), "http://test.museum.example/#/moviedetail?article_id=9", "/movie/9.jpg"),
                Triple(open(EduDetailActivity::class.java, 12), "http://test.museum.example/#/classdetail?article_id=12", "/edu/12.jpg"))
        val first = cases[0].first
        // Only the first screen opens its sheet here, and the loop taps share for the others.
        first.tap(R.id.iv_share)
        first.sheet().findViewById<View>(R.id.ivWechat).tap()
        assertEquals("应用未安装", toast())
        // With the app missing, nothing is recorded in ShareSdk.shared.
        assertTrue(ShareSdk.shared.isEmpty())

        shadowOf(first.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // From here on the share SDK reports success.
        ShareSdk.answer = ShareSdk.Answer.SUCCESS
        for ((n, case) in cases.withIndex()) {
            val (detail, link, img) = case
            // Case 0 still has its sheet from the failed attempt, so only the later cases open
            // one.
            if (n > 0) detail.tap(R.id.iv_share)
            detail.sheet().findViewById<View>(R.id.ivWechat).tap()
            // Waits until this share is recorded and the success toast shows.
            await { ShareSdk.shared.size == n + 1 && toast() == "分享成功" }
            val (platform, content) = ShareSdk.shared.last()
            assertEquals("WEIXIN_FRIEND", platform)
            // The shared title is the one shown on the screen.
            assertEquals(detail.text(R.id.tv_name), content.title)
            assertEquals(link, content.url)
            assertEquals("http://test.museum.example$img", content.largeImgPath)
            // A non-empty thumbnail, in contrast with the offline case below.
            assertTrue(content.thumbImgBytes.isNotEmpty())
        }
        // The shared text of article 1 comes from its data.
        assertEquals("二十余项互动活动陪你过大年。", ShareSdk.shared[0].second.text)

        // with no network the thumbnail can't be had: the link is shared without it
        offline {
            first.tap(R.id.iv_share)
            first.sheet().findViewById<View>(R.id.ivWechat).tap()
            // The fourth share still goes through.
            await { ShareSdk.shared.size == 4 }
        }
        // Its thumbnail is empty, because no image could be fetched.
        assertTrue(ShareSdk.shared.last().second.thumbImgBytes.isEmpty())
    }

    /**
     * Builds a detail screen for an article id. NewsDetailActivity.ARTICLE_ID is the extra used
     * for all three detail screens, and a shown name means the detail reply has arrived.
     */
    private fun <T : Activity> open(screen: Class<T>, id: Int): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra(NewsDetailActivity.ARTICLE_ID, id)
        val detail = Robolectric.buildActivity(screen, intent).setup().get()
        await { detail.text(R.id.tv_name).isNotEmpty() }
        return detail
    }

    /** The activity this one started last, built and shown. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> Activity.next(): T {
        val intent = shadowOf(this).nextStartedActivity
        // The class comes from the intent's component, so the caller's T must match it, or the
        // cast fails where the result is used.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The resource of the left icon of a text view. */
    private fun Activity.icon(id: Int) = shadowOf(findViewById<TextView>(id).compoundDrawables[0]).createdFromResId

    /** The view of pager page [i]. */
    private fun FragmentActivity.pageView(i: Int): View {
        // The page's view is null until the pager has attached its fragment, hence the wait.
        val page = (findViewById<ViewPager>(R.id.viewPager).adapter as FragmentAdapter).getItem(i)
        await { page.view != null }
        return page.view!!
    }

    /**
     * Every pager page keeps its list under R.id.recyclerView.
     */
    private fun FragmentActivity.page(i: Int) = pageView(i).findViewById<RecyclerView>(R.id.recyclerView)

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * The adapter's data, which includes rows that have not been laid out.
     */
    private fun RecyclerView.data() = (adapter as BaseQuickAdapter<*, *>).data

    /** The url the first web view below this view loaded. */
    private fun View.page() = shadowOf(tree().filterIsInstance<WebView>().first()).lastLoadedUrl

    /**
     * Searches the whole window for the first WebView.
     */
    private fun Activity.page() = window.decorView.page()

    /** The share sheet's view. */
    private fun FragmentActivity.sheet(): View {
        // Lets the pending dialog transaction run, so the fragment can be found by its tag.
        MeScreens.idle()
        return (supportFragmentManager.findFragmentByTag("ShareDialog") as ShareFragment).view!!
    }

    /**
     * A full-screen layout pass at 1080 by 1920, so the list creates view holders for the rows in
     * view.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** Row [i] of the list, once loaded and laid out. */
    private fun RecyclerView.row(i: Int): View {
        // Scrolls first, so that a row beyond the screen gets bound.
        scrollToPosition(i)
        // Lays out again on each round, because data may arrive between rounds.
        await {
            layOut()
            findViewHolderForAdapterPosition(i) != null
        }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
}
