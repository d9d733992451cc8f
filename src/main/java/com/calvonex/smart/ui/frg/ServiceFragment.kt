/*
 * Builds a service menu: a RecyclerView of five fixed MainService rows under a one-image banner
 * header, where tapping a row opens the matching screen or web page. initUIData must run first
 * because addData dereferences inflater, and addData fills serviceList and bannerList and creates
 * mAdapter, which the click handler uses. The questionnaire row fetches the question list from the
 * server and opens the first entry's URL in HomeWebActivity, or shows a toast when the list is
 * empty.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.EXBannerViewHolder
import com.calvonex.smart.adapter.MainServiceAdapter
import com.calvonex.smart.bean.MainService
import com.calvonex.smart.bean.Question
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.AllActivity
import com.calvonex.smart.ui.act.ExplainActivity
import com.calvonex.smart.ui.act.HomeWebActivity
import com.calvonex.smart.ui.act.TrafficActivity
import com.calvonex.smart.ui.wdg.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder
import org.jetbrains.anko.startActivity

/**
 * 服务
 */
class ServiceFragment : BaseFragment() {


    /**
     * Assigned in initUIData; addData uses it with !! to inflate the banner header, so it must be
     * set before addData runs.
     */
    var inflater: LayoutInflater? = null

    override fun initUIData(view: View) {
        inflater = LayoutInflater.from(_mActivity)
        addData()
    }

    fun addData() {
        var mLinearLayoutManager = LinearLayoutManager(_mActivity)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // requireView throws if the fragment has no view yet, so addData only works once the
        // layout is inflated.
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = mLinearLayoutManager
        // The order of these adds fixes the click positions handled below, so reordering them
        // changes which screen each row opens.
        serviceList.add(MainService(R.mipmap.ic_service_type1, "活动预约", "团队用户讲解预约", 0))
        serviceList.add(MainService(R.mipmap.ic_service_type2, "交通信息", "前往星河展览中心的路线指引与导航", 0))
        serviceList.add(MainService(R.mipmap.ic_service_type3, "调查问卷", "诚邀您填写调查问卷", 0))
        serviceList.add(MainService(R.mipmap.ic_service_type5, "参观指南", "开放时间、注意事项等馆务信息", 0))
        serviceList.add(MainService(R.mipmap.ic_service_type4, "讲解预约", "个人与团队讲解预约", 0))
        mAdapter = MainServiceAdapter(serviceList)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        bannerList.add(R.mipmap.ic_service_banner1)
        var headerView = inflater!!.inflate(R.layout.head_service, null)
        var banner = headerView.findViewById<MZBannerView>(R.id.banner)

        // Each banner page is an image resource ID shown by EXBannerViewHolder.
        banner.setPages(bannerList, object : MZHolderCreator<MZViewHolder<*>> {
            override fun createViewHolder(): MZViewHolder<Int> {
                return EXBannerViewHolder()
            }
        })

        // Click positions leave out the banner header, so the rows above are positions 0 to 4.
        mAdapter.addHeaderView(headerView)
        // Positions outside 0 to 4 match no branch of the when and do nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                1 -> {
                    //交通信息
                    _mActivity.startActivity<TrafficActivity>()
                }
                2 -> {
                    //调查问卷
                    getQuestion()
                }
                3 -> {
                    //参观指南
                    HomeWebActivity.open(_mActivity, "参观指南", "http://test.museum.example/api/visit?p=i")
                }
                4 -> {
                    _mActivity.startActivity<ExplainActivity>()
                }
                0 -> {
                    _mActivity.startActivity<AllActivity>()
                }
            }
        }


    }



    /**
     * addData appends without clearing, so each call adds five more rows, and bannerList gains
     * another image the same way.
     */
    var serviceList: MutableList<MainService> = ArrayList()
    /**
     * Created in addData; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: MainServiceAdapter



    val bannerList: MutableList<Int> = ArrayList()

    private fun getQuestion() {
        val observable = HttpHelper.questionList()
        //订阅观察者
        observable.subscribe(HttpSubsciber(object : HttpCallback<List<Question>>() {
            // The first question's relative url is appended to the server root to form the page
            // address.
            override fun onSuccess(t: List<Question>) {
                super.onSuccess(t)
                // An empty list has no questionnaire to open.
                if (t.isEmpty()) Toast.makeText(_mActivity, R.string.service_empty, Toast.LENGTH_SHORT).show()
                else HomeWebActivity.open(_mActivity, "调查问卷", "http://test.museum.example" + t[0].url)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                Toast.makeText(_mActivity, msg[1], Toast.LENGTH_SHORT).show()
            }
        }, lifecycle))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_service
    }

    companion object {
        /**
         * The arguments Bundle stays empty because this fragment takes no parameters.
         */
        fun newInstance(): ServiceFragment {
            val args = Bundle()
            val fragment = ServiceFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
