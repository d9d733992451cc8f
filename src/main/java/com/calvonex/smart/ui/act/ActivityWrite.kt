/*
 * Collects the visitors for one activity session and submits them as a booking. Visitors go into
 * persons, either typed into the manual form or picked from the saved contacts in addPerson, and
 * PersonAdapter shows that list. The is_type of the activity sets the limits: type 2 takes one
 * adult and one child, and other types take up to three adults. viewAniSecond switches between the
 * form (0), the result (1), manual entry (2) and contact editing (3), while viewButton swaps the
 * next and confirm buttons. Each network call subscribes through HttpSubsciber bound to the
 * activity lifecycle and updates the lists and views in its callback.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.ContactsAdapter
import com.calvonex.smart.adapter.PersonAdapter
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.extend.checkLoginToExecute
import com.calvonex.smart.m.bean.ActivityDetailsBean
import com.calvonex.smart.m.bean.ContactsBean
import com.calvonex.smart.m.bean.Person
import com.calvonex.smart.m.bean.WriteSuccess
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import kotlinx.android.synthetic.main.activity_write.*

import org.jetbrains.anko.startActivity

import java.util.Calendar

/**
 * Acts as the listener for both adapters, so row deletions from PersonAdapter and contact actions
 * from the dialog's ContactsAdapter arrive here by position.
 */
class ActivityWrite : BaseActivity(), PersonAdapter.onPositionChange, ContactsAdapter.ImageClickListener {
    lateinit var adapter: PersonAdapter
    lateinit var activityDetailsBean: ActivityDetailsBean
    lateinit var dialogAdapter: ContactsAdapter
    lateinit var dialog: BaseNiceDialog
    /**
     * The four name and ID lists are cleared and refilled from persons on each press of btnDone;
     * each name is appended together with its ID, so the two lists of a pair stay index-aligned.
     */
    var adultName: MutableList<String> = arrayListOf()//成人姓名
    var adultNum: MutableList<String> = arrayListOf()//成人身份证号码
    var childName: MutableList<String> = arrayListOf()//儿童姓名
    var childNum: MutableList<String> = arrayListOf()//儿童身份证号码
    /**
     * Each Person carries a status: 1 for an adult, 0 for a child, and 2 only for the header row
     * that btnNext inserts.
     */
    var persons: MutableList<Person> = mutableListOf()//填写的信息
    var addPerson: MutableList<ContactsBean> = mutableListOf()//常用联系人
    var addListPerson: MutableList<ContactsBean> = mutableListOf()//添加完的联系人
    /**
     * The current calendar year, set in initUIData before the contacts load; subtracting a card's
     * birth year from it gives that contact's age.
     */
    var year = 0
    /**
     * The session id taken from the intent, or -1 when the extra is absent; sendInfo sends it
     * unchanged.
     */
    var timeId = -1
    var time = ""//时间

    /**
     * Positions index addPerson, which is the list handed to dialogAdapter, so the dialog rows and
     * this list must stay in the same order.
     */
    override fun deleteListener(position: Int) {
        deleteContact(addPerson[position])
    }

    /**
     * Toggles the check mark in place and hands the whole list back so the dialog redraws; the
     * dialog's confirm button considers only checked contacts.
     */
    override fun selectListener(position: Int) {
        addPerson[position].is_check = !addPerson[position].is_check
        dialogAdapter.setNewData(addPerson)
    }

    /**
     * The dialog is closed first because editing happens in view 3 behind it; addOrChange reopens
     * the dialog once the save succeeds.
     */
    override fun changeListener(position: Int) {

        dialog.dismiss()
        addOrChangeInfo(addPerson[position])
    }

    /**
     * For type 2 the adult and child form one pair, so deleting either row clears the whole list
     * and brings the add row back. Otherwise only the tapped row is removed, and the list hides
     * once it is empty.
     */
    override fun onPositionListener(position: Int) {
        if (activityDetailsBean.is_type == 2) {
            persons.clear()
            adapter.setNewData(persons)
            recyclerView.visibility = View.GONE
            reAdd.visibility = View.VISIBLE
            btnNext.setBackgroundResource(R.drawable.bg_activity_btn_other)
        } else {
            persons.remove(persons[position])
            adapter.setNewData(persons)
            reAdd.visibility = View.VISIBLE
            if (persons.isEmpty()) {
                recyclerView.visibility = View.GONE
                btnNext.setBackgroundResource(R.drawable.bg_activity_btn_other)
            }
        }

    }

    companion object {
        /**
         * Extra keys; open writes under them and initUIData reads back under the same ones.
         */
        val DETAILS = "ActivityWrite.DETAILS"
        val TIME_ID = "ActivityWrite.TIME_ID"
        val TIME = "ActivityWrite.TIME"
        fun open(context: Context, activityDetails: ActivityDetailsBean, time_id: Int, time: String) {
            context.startActivity<ActivityWrite>(DETAILS to activityDetails, TIME_ID to time_id, TIME to time)
        }
    }

    /**
     * The details bean must be read before initView, writeInfo and getContactsList run, because
     * all three read it; year must be set before the contacts arrive, because their age check uses
     * it.
     */
    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        tvTitle.text = "填写信息"
        activityDetailsBean = intent.getSerializableExtra(DETAILS) as ActivityDetailsBean
        timeId = intent.getIntExtra(TIME_ID, -1)
        time = intent.getStringExtra(TIME)
        year = Calendar.getInstance().get(Calendar.YEAR)
        initView()
        writeInfo()
        getContactsList()
        dialogAdapter = ContactsAdapter(R.layout.item_dialog_constants, this, activityDetailsBean.is_type)

        // Rows are built from persons, and every change to that list is followed by setNewData so
        // the rows are redrawn.
        adapter = PersonAdapter(R.layout.item_write_peoson_info, activityDetailsBean.is_type, this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setNewData(persons)
        textView11.text = activityDetailsBean.special_remark
        //获取特别重申的数据
        tvContent.text = if (activityDetailsBean.is_type == 2) {
            "(最多添加一成人一儿童)"
        } else {
            "(最多添加三人)"
        }
        // Opens the manual entry form; the adult label shows only for type 2, where the form also
        // has the child fields.
        tvAdd.setOnClickListener(View.OnClickListener {
            tvTitle.text = "填写信息"
            viewAniSecond.displayedChild = 2
            if (activityDetailsBean.is_type == 2) {
                tvAdult.visibility = View.VISIBLE
            } else {
                tvAdult.visibility = View.GONE
            }
        })
        // Moving to confirmation inserts a header Person with status 2 at index 0 and hides the
        // edit controls on every row. btnFormer undoes this by removing index 0, so the two
        // buttons must alternate.
        btnNext.setOnClickListener(View.OnClickListener {
            if (persons.isEmpty()) {
                Toast.makeText(this, "请添加参观者", Toast.LENGTH_SHORT).show()
            } else {
                tvTitle.text = "信息确认"
                persons.add(0, Person("订单详情", "", 2, false))
                persons.forEach { it.isShow = false }
                reAdd.visibility = View.GONE
                adapter.setNewData(persons)
                viewButton.displayedChild = 1
            }
        })
        // Splits persons into parallel name and ID lists. For type 2 the status picks adult (1) or
        // child (0), and the header row (2) matches neither branch; for other types everything
        // except the header counts as an adult. Example: header, adult A and child C give
        // adultName [A] and childName [C].
        btnDone.setOnClickListener(View.OnClickListener {
            childName.clear()
            childNum.clear()
            adultName.clear()
            adultNum.clear()
            for (person in persons) {
                if (activityDetailsBean.is_type == 2) {


                    when (person.status) {
                        0 -> {
                            childName.add(person.name)
                            childNum.add(person.idCard)
                        }
                        1 -> {
                            adultName.add(person.name)
                            adultNum.add(person.idCard)
                        }
                    }
                } else {
                    if (person.status != 2) {
                        adultName.add(person.name)
                        adultNum.add(person.idCard)
                    }

                }
            }
            sendInfo(adultName, adultNum, childName, childNum)
        })
        // Removing index 0 drops the header row, which sits there only after btnNext has run.
        btnFormer.setOnClickListener {
            persons.remove(persons[0])
            persons.forEach { it.isShow = true }
            if (activityDetailsBean.is_type != 2) {
                if (persons.size < 3) {
                    reAdd.visibility = View.VISIBLE
                }
            }
            adapter.setNewData(persons)
            tvTitle.text = "信息填写"
            viewButton.displayedChild = 0
        }
        // Back navigation depends on the view shown: from contact editing it returns to the form
        // and reopens the contact dialog, and from manual entry it returns to the form. From the
        // result view it resets everything, and from the form it closes the screen.
        ivLeft.setOnClickListener {
            if (viewAniSecond.displayedChild == 3) {
                viewAniSecond.displayedChild = 0
                showAddDialog()
            } else if (viewAniSecond.displayedChild == 2) {
                viewAniSecond.displayedChild = 0
            } else if (viewAniSecond.displayedChild == 1) {
                initData()
            } else
                finish()
        }
        // Resets the screen for another booking once a submission has succeeded.
        btnContinue.setOnClickListener {
            initData()
        }
        imbAdd.setOnClickListener {
            showAddDialog()
        }
        btnCheck.setOnClickListener {
            checkLoginToExecute {
                startActivity<MyContentActivity>(
                        "MyContentActivity:TITLE" to "我的预约",
                        "MyContentActivity:TYPE" to 3
                )
            }
        }
    }

    fun initView() {
        tvName.text = activityDetailsBean.active_name
        tvTime.text = time
        tvPlace.text = activityDetailsBean.active_place
        // The age range line shows only for type 2, the only type that takes a child.
        if (activityDetailsBean.is_type == 2) {
            tvYear.visibility = View.VISIBLE
            viewYear.visibility = View.VISIBLE
            tvYear.text = "${activityDetailsBean.children_age_limit_min}—${activityDetailsBean.children_age_limit_max}岁"
        }
        tvPhone.text = "手机号码:${AppConfig.phone}"
    }

    /**
     * Clears persons and the four submit lists and turns both flippers back to their first child,
     * leaving an empty form.
     */
    fun initData() {
        persons.clear()
        adultName.clear()
        adultNum.clear()
        childNum.clear()
        childName.clear()
        adapter.setNewData(persons)
        reAdd.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        tvTitle.text = "填写信息"
        viewAniSecond.displayedChild = 0
        viewButton.displayedChild = 0
    }


    /**
     * The child block of the form shows only for type 2.
     */
    private fun writeInfo() {
        if (activityDetailsBean.is_type == 2) {
            reChild.visibility = View.VISIBLE
        }
        // For type 2 both the adult and the child fields are checked on each press. The adult is
        // added to persons whenever its fields are filled, but the list is refreshed and the form
        // closed only in the child branch. For other types each press adds one adult, and the add
        // row hides at three.
        btnWrite.setOnClickListener(View.OnClickListener {
            if (etAdultName.text.isNotEmpty() && etAdultNum.text.isNotEmpty()) {
                persons.add(Person(etAdultName.text.toString(), etAdultNum.text.toString(), 1, true))
                etAdultName.setText("")
                etAdultNum.setText("")
                if (activityDetailsBean.is_type != 2) {
                    btnNext.setBackgroundResource(R.drawable.bg_actviviry_btn)
                    adapter.setNewData(persons)
                    if (persons.size == 3) {
                        reAdd.visibility = View.GONE
                    }
                    recyclerView.visibility = View.VISIBLE
                    viewAniSecond.displayedChild = 0
                }

            } else {
                Toast.makeText(this, "成人姓名或者证件号不能为空", Toast.LENGTH_SHORT).show()
            }
            if (activityDetailsBean.is_type == 2) {
                if (etChildName.text.isNotEmpty() && etChildNum.text.isNotEmpty()) {
                    btnNext.setBackgroundResource(R.drawable.bg_actviviry_btn)
                    persons.add(Person(etChildName.text.toString(), etChildNum.text.toString(), 0, true))
                    etChildName.setText("")
                    etChildNum.setText("")

                    adapter.setNewData(persons)
                    reAdd.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    viewAniSecond.displayedChild = 0

                } else {
                    Toast.makeText(this, "儿童姓名或者证件号不能为空", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Loads the saved contacts and marks each as adult or child by the birth year in its card
     * number.
     */
    private fun getContactsList() {
        val observable = HttpHelper.getContactsList()
        val callback = object : HttpCallback<List<ContactsBean>>() {
            override fun onSuccess(t: List<ContactsBean>) {
                super.onSuccess(t)
                addPerson.clear()
                t.forEach {
                    //证件号中的出生年份
                    val y = it.card_num.substring(6, 10)
                    if (year - y.toInt() > activityDetailsBean.children_age_limit_max) {
                        it.is_children = 1
                    } else {
                        it.is_children = 2
                    }
                }
                // The list is replaced only after every entry is marked, so addPerson never holds
                // unmarked contacts.
                addPerson.addAll(t)
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                // Shows the second message passed to the error callback.
                Toast.makeText(this@ActivityWrite, msg[1].toString(), Toast.LENGTH_SHORT).show()
            }
        }
        observable.subscribe(HttpSubsciber<List<ContactsBean>>(callback, lifecycle))

    }

    /**
     * The parameters shadow the fields of the same names; btnDone passes those fields in.
     */
    fun sendInfo(adultName: MutableList<String>, adultNum: MutableList<String>, childName: MutableList<String>, childNum: MutableList<String>) {
        // Builds one type entry per name, each "1", so every type list has the same length as its
        // name list. Example: two adults give adultType ["1","1"].
        val adultType: MutableList<String> = arrayListOf()
        val childType: MutableList<String> = arrayListOf()
        if (adultName.isNotEmpty()) {
            for (index in adultName) {
                adultType.add("1")
            }
        }
        if (childName.isNotEmpty()) {
            for (index in childName) {
                childType.add("1")
            }
        }
        val observable = HttpHelper.sendWriteInfo(activityDetailsBean.active_id, timeId, adultName, adultType, adultNum, childName, childType, childNum)
        val callback = object : HttpCallback<WriteSuccess>() {
            // View 1 is the result page; btnContinue, or going back from there, calls initData.
            override fun onSuccess(t: WriteSuccess) {
                super.onSuccess(t)
                tvTitle.text = "报名结果"
                viewAniSecond.displayedChild = 1
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                Toast.makeText(this@ActivityWrite, msg[1].toString(), Toast.LENGTH_SHORT).show()
            }
        }
        observable.subscribe(HttpSubsciber<WriteSuccess>(callback, lifecycle))
    }

    /**
     * Builds a new dialog on each call and stores it in dialog, which changeListener dismisses;
     * the same dialogAdapter and addPerson are attached again on every show.
     */
    fun showAddDialog() {
        val niceDialog = NiceDialog.init()

        dialog = niceDialog
                .setLayoutId(R.layout.dialog_add_connect)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val recyclerView = holder.getView<RecyclerView>(R.id.recylerViewN)
                        recyclerView.layoutManager = LinearLayoutManager(this@ActivityWrite)
                        recyclerView.adapter = dialogAdapter
                        dialogAdapter.setNewData(addPerson)
                        holder.getView<TextView>(R.id.tvCancel).setOnClickListener {
                            dialog.dismiss()
                        }
                        holder.getView<TextView>(R.id.tvOk).setOnClickListener {
                            // Collects the checked contacts whose card number is not already among
                            // persons and hands them to setPerson; a contact already in the list
                            // is skipped without a message.
                            addListPerson.clear()
                            for (add in addPerson) {
                                if (add.is_check) {
                                    var duplicate = false
                                    for (p in persons) {


                                        if (p.idCard == add.card_num) {
                                            duplicate = true
                                        }
                                    }
                                    if (!duplicate) {
                                        addListPerson.add(add)
                                    }
                                }
                            }
                            setPerson()
                            dialog.dismiss()
                        }
                        holder.getView<RelativeLayout>(R.id.reAddN).setOnClickListener {
                            dialog.dismiss()
                            // A blank contact opens the edit view; addOrChange appends the
                            // returned contact to addPerson when the reply carries an id not found
                            // in the list.
                            val de = ContactsBean(0, 0, "", 1, 1, "", "", false)
                            addOrChangeInfo(de)
                        }
                    }
                })
                .setHeight(400)
                .setOutCancel(false)
                .setShowBottom(true)
                .show(supportFragmentManager)
    }

    /**
     * The click listener is replaced on each call, so it saves the contact passed in last. The
     * contact object itself takes the edited name and number before the request is sent.
     */
    fun addOrChangeInfo(person: ContactsBean) {
        viewAniSecond.displayedChild = 3
        etChangeName.setText(person.name)
        etChangeNum.setText(person.card_num)
        btnChangeOk.setOnClickListener {
            if (etChangeName.text.isNotEmpty() && etChangeNum.text.isNotEmpty()) {
                person.name = etChangeName.text.toString()
                person.card_num = etChangeNum.text.toString()
                addOrChange(person)
            }

        }
    }

    private fun addOrChange(person: ContactsBean) {
        val observable = HttpHelper.addOrChange(person)
        val callback = object : HttpCallback<ContactsBean>() {
            // Matches by id: an existing contact takes the returned name and number, and otherwise
            // the reply is appended. The form then comes back and the dialog reopens with the
            // updated list.
            override fun onSuccess(t: ContactsBean) {
                super.onSuccess(t)
                var decide = false
                for (p in addPerson) {
                    if (p.id == t.id) {
                        decide = true
                        p.card_num = t.card_num
                        p.name = t.name
                    }
                }
                if (!decide) {
                    addPerson.add(t);
                }
                viewAniSecond.displayedChild = 0
                showAddDialog()
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                Toast.makeText(this@ActivityWrite, msg[1].toString(), Toast.LENGTH_SHORT).show()
            }
        }
        observable.subscribe(HttpSubsciber(callback, lifecycle))
    }

    /**
     * Moves the contacts picked in the dialog into persons, mapping is_children 1 to status 1
     * (adult) and any other value to status 0 (child).
     */
    fun setPerson() {
        if (addListPerson.isNotEmpty()) {
            if (activityDetailsBean.is_type == 2) {
                // For type 2 the picked contacts plus existing visitors must total exactly two.
                if (addListPerson.size + persons.size == 2) {
                    // Requires one adult and one child, a visitor already entered counting by its
                    // status; two of the same kind are rejected with the same message as a wrong
                    // count.
                    val kinds = persons.map { it.status } + addListPerson.map { if (it.is_children == 1) 1 else 0 }
                    if (kinds[0] != kinds[1]) {
                        for (list in addListPerson) {
                            var children = if (list.is_children == 1) {
                                1
                            } else {
                                0
                            }
                            persons.add(Person(list.name, list.card_num, children, true))
                            recyclerView.visibility = View.VISIBLE
                            adapter.setNewData(persons)
                            btnNext.setBackgroundResource(R.drawable.bg_actviviry_btn)
                        }
                    } else {
                        Toast.makeText(this, "请添加一个成人一个儿童", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "请添加一个成人一个儿童", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Example for other types: two visitors already entered plus two picked gives 4 >
                // 3, so nothing is added and a toast is shown.
                if (addListPerson.size + persons.size > 3) {
                    Toast.makeText(this, "最多添加3人", Toast.LENGTH_SHORT).show()
                } else {
                    // This check counts only the picked contacts; the check after the branches
                    // sets the final state from the total.
                    if (addListPerson.size == 3) {
                        reAdd.visibility = View.GONE
                    } else {
                        reAdd.visibility = View.VISIBLE
                    }
                    for (list in addListPerson) {
                        var children = if (list.is_children == 1) {
                            1
                        } else {
                            0
                        }
                        persons.add(Person(list.name, list.card_num, children, true))
                        recyclerView.visibility = View.VISIBLE
                        adapter.setNewData(persons)
                        btnNext.setBackgroundResource(R.drawable.bg_actviviry_btn)
                    }
                }
            }
            // Final visibility of the add row depends on the total, so three visitors, or the
            // adult and child of type 2, hide it regardless of what the branch above set.
            if (persons.size > 2 || activityDetailsBean.is_type == 2 && persons.size == 2) {
                reAdd.visibility = View.GONE
            } else {
                reAdd.visibility = View.VISIBLE
            }
        }

    }

    /**
     * The contact leaves addPerson only after the server confirms the deletion, and then the
     * dialog list is redrawn.
     */
    fun deleteContact(contactsBean: ContactsBean) {
        val observable = HttpHelper.deleteContacts(contactsBean.id)
        val callback = object : HttpCallback<MutableList<Any>>() {
            override fun onSuccess(t: MutableList<Any>) {
                super.onSuccess(t)
                addPerson.remove(contactsBean)
                dialogAdapter.setNewData(addPerson)
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                Toast.makeText(this@ActivityWrite, msg[1].toString(), Toast.LENGTH_SHORT).show()
            }
        }
        observable.subscribe(HttpSubsciber(callback, lifecycle))
    }

    /**
     * Mirrors the back arrow in the title bar and also resets the title when leaving an edit view.
     * It returns false for every key, including back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewAniSecond.displayedChild == 3) {
                viewAniSecond.displayedChild = 0
                tvTitle.text = "填写信息"
                showAddDialog()
            } else if (viewAniSecond.displayedChild == 2) {
                viewAniSecond.displayedChild = 0
                tvTitle.text = "填写信息"
            } else if (viewAniSecond.displayedChild == 1) {
                initData()
            } else
                finish()
        }
        return false
    }

    override fun getLayoutId(): Int = R.layout.activity_write
}
