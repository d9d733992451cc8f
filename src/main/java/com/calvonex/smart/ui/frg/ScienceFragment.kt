/*
 * Builds a science screen with two tabbed list pages and a horizontal strip of learning sheets
 * fetched from the network. initUIData wires the note and pen buttons, attaches both
 * ScienceListFragment pages to the pager, then calls loadData. On success, showData binds the
 * lazily created adapter to rv_learn, and tapping an item opens LearnSheetActivity. Notes and
 * sheets go through checkLoginToExecute, while the pen button checks AccountTool directly and
 * otherwise shows a dialog leading to LoginActivity.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.adapter.LearningSheetAdapter
import com.calvonex.smart.bean.LearningSheetBean
import com.calvonex.smart.extend.checkLoginToExecute
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.LearnSheetActivity
import com.calvonex.smart.ui.act.LoginActivity
import com.calvonex.smart.ui.act.NoteListActivity
import com.calvonex.smart.ui.act.SmartPenActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.fragment_science.*
import org.jetbrains.anko.startActivity

class ScienceFragment : BaseFragment() {


    /**
     * Tab titles; the tab at index i labels fragments[i], so this order must match the order of
     * the two pages added in initUIData.
     */
    private val mTabs = arrayListOf("科学故事", "科技常识")

    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun initUIData(view: View) {
        btn_note.setOnClickListener {
            context!!.checkLoginToExecute {
                context!!.startActivity<NoteListActivity>()
            }

        }
        tv_pen.setOnClickListener {
            if (AccountTool.isLogined()) {
                _mActivity.startActivity<SmartPenActivity>()
            } else {
                checkLogin()
            }
        }

        fragments.add(ScienceListFragment.newInstance(9))
        fragments.add(ScienceListFragment.newInstance(10))
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragments, mTabs)
        // With only two pages, a limit of 2 keeps both pages alive while swiping instead of
        // recreating them.
        viewPager.offscreenPageLimit = 2
        tab_menu.setupWithViewPager(viewPager)
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_science
    }

    /**
     * Touching outside does not dismiss this dialog because setOutCancel(false) is set, so
     * btn_know, which starts LoginActivity and then dismisses, is the intended way out.
     */
    private fun checkLogin() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_login)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
                        holder?.setOnClickListener(R.id.btn_know) {
                            _mActivity.startActivity<LoginActivity>()
                            dialog?.dismiss()
                        }
                    }
                })
                .setDimAmount(0.8f)
                .setMargin(60)
                .setOutCancel(false)
                .show(fragmentManager)

    }

    companion object {
        fun newInstance(): ScienceFragment {

            // The bundle is attached empty, and this fragment reads no arguments from it.
            val args = Bundle()

            val fragment = ScienceFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Runs after each successful load; every call rebinds the adapter and replaces its whole list
     * with t, so an empty list leaves an empty strip.
     */
    private fun showData(t: List<LearningSheetBean>) {
        rv_learn.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter.bindToRecyclerView(rv_learn)
        mAdapter.setNewData(t)

        mAdapter.setOnItemClickListener { _, _, position ->
            context!!.checkLoginToExecute {
                // Reads from mAdapter.data at click time, so id and title come from the list
                // currently bound rather than from the captured t.
                val id = mAdapter.data[position].id
                val title = mAdapter.data[position].title
                context!!.startActivity<LearnSheetActivity>(LearnSheetActivity.CLASS_ID to id,
                        LearnSheetActivity.TITLE to title)
            }

        }
    }

    private fun loadData() {

        // The lifecycle is handed to HttpSubsciber with the callback; onError only forwards to the
        // base callback, so a failed request leaves rv_learn without data.
        HttpHelper.getLearnList().subscribe(HttpSubsciber(object : HttpCallback<List<LearningSheetBean>>() {
            override fun onSuccess(t: List<LearningSheetBean>) {
                super.onSuccess(t)
                showData(t)
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
            }
        }, lifecycle))
    }

    /**
     * Built on first access, which happens inside showData after a successful load.
     */
    internal val mAdapter by lazy { LearningSheetAdapter(R.layout.item_sc_learn_sheet) }

}
