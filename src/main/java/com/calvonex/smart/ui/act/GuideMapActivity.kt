/*
 * Shows the guided map for one floor and tracks the visitor on it. Location permission comes
 * first, and only then does BLE scanning start. Filtered beacons go to a CPS positioning server.
 * Points that come back are drawn on the current floor's MapFragment. When the nearest beacon
 * number changes, the activity uploads it and looks up its floor, and may offer a floor switch.
 * curFloor, curBleNo and routeShowing are shared by click handlers, CPS callbacks and setFloor,
 * which resets them on every floor change. Audio play state lives in shared AppConfig fields,
 * which the play receiver, the close button and onDestroy each clear.
 */
package com.calvonex.smart.ui.act

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.calvonex.basic.base.BasePermsActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.template.map.MapConfig
import com.calvonex.basic.tool.ServerSetting
import com.calvonex.basic.tool.Callback
import com.calvonex.cpslibrary.CPSActionCallback
import com.calvonex.cpslibrary.CPSBeacon
import com.calvonex.cpslibrary.CPSConfig
import com.calvonex.cpslibrary.CPSManager
import com.calvonex.cpslibrary.CPSPosition
import com.calvonex.library.ble.BleManager
import com.calvonex.library.ble.observer.BleObserver
import com.calvonex.library.ble.observer.OnBleChangeListener
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MultiAdapter
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.ConfigBean
import com.calvonex.smart.m.bean.Exhibit
import com.calvonex.smart.m.bean.MapInfo
import com.calvonex.smart.m.bean.PointBean
import com.calvonex.smart.m.bean.RouteType
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.tool.showFloorSwitchDialog
import com.calvonex.smart.ui.frg.MapFragment
import com.calvonex.smart.ui.wdg.FloorPopWindow
import com.calvonex.zwf.commonutil.DensityUtil
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding2.view.RxView
import com.qozix.tileview.widgets.ZoomPanLayout
import com.skybeacon.sdk.locate.SKYBeacon
import com.tailyou.okplayer.OkPlayer
import com.tailyou.okplayer.PlayReceiver
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_guide_map.*
import org.jetbrains.anko.error
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.util.concurrent.TimeUnit

class GuideMapActivity : BasePermsActivity(), OnBleChangeListener {


    companion object {
        /**
         * Passes the floor number under the "floor" extra, which initUIData reads back to choose
         * the first map.
         */
        fun open(context: Context, floor: Int) {
            context.startActivity<GuideMapActivity>("floor" to floor)
        }
    }

    /**
     * Runs only after the location permissions from initUIData are granted. Until then bleManager
     * stays null and no beacon callbacks reach this activity.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        //初始化蓝牙
        bleManager = BleManager(this@GuideMapActivity, BeaconConfigFactory)
        //监听蓝牙状态
        BleObserver.registerBleChangeListener(this)
    }


    /**
     * Nullable so that onDestroy skips it if permission was never granted.
     */
    private var bleManager: BleManager? = null


    /**
     * One-based floor number. showMap indexes AppConfig.mapInfos with curFloor - 1, so floor 2
     * reads the second entry.
     */
    private var curFloor: Int = 0

    override fun getLayoutId() = R.layout.activity_guide_map

    private var facilityShowing = false

    /**
     * Set by the CPS connection callback. While it is false, onFilteredBeaconsReceived drops
     * beacons instead of sending them.
     */
    private var isCPSAvailable = false

    private var routeShowing = false

    private var mapFragment: MapFragment? = null


    private var cpsManager: CPSManager? = null

    /**
     * Last nearest-beacon number reported by CPS, with 0 before any report. setFloor resets it, so
     * the next report counts as a change again.
     */
    private var curBleNo = 0

    /**
     * Only onProgressUpdate does any work: it updates the play bar and hides it near the end.
     */
    private var playReceiver: PlayReceiver = object : PlayReceiver() {
        override fun onStateRinging() {

        }


        override fun onStateIdle() {

        }

        override fun onProgressUpdate(duration: Int, progress: Int) {
            tvName.text = "正在播放的展项：" + AppConfig.playingMp3
            progressBar.max = duration
            progressBar.progress = progress
            //播放完自动隐藏播放界面
            val per = progress.toFloat() / duration.toFloat()
            // Completion is detected from progress rather than from onPlayCompleted. For example,
            // duration 200000 with progress 199000 gives 0.995, which is above 0.99, so the bar
            // hides and the active card stops. Float division means a zero duration does not
            // throw.
            if (per > 0.99) {
                AppConfig.isPlaying = false
                include1.visibility = View.GONE
                mapFragment?.stopActiveCard()
            }
        }

        override fun onPlayPrepared(duration: Int) {
        }

        override fun onPlayCompleted() {

        }

    }

    private val perms = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Request code passed to requestPermission. onPermissionsGranted does not check it.
     */
    private val reqPermBle = 111

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        // Registered before anything else so that progress updates can reach the play bar.
        OkPlayer.registerPlayReceiver(this, playReceiver)

        requestPermission(reqPermBle, "请授予蓝牙定位权限", *perms)

        ivLeft.setImageResource(R.mipmap.ic_back)
        ivRight2.setImageResource(R.mipmap.ic_guide_ar)
        ivRight.setImageResource(R.mipmap.ic_guide_search)



        // throttleFirst keeps the first click and ignores further clicks for two seconds, so a
        // double tap opens SearchActivity only once.
        RxView.clicks(ivRight)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                startActivity<SearchActivity>()
            }


        ivLeft.setOnClickListener {
            onBackPressedSupport()
        }
        tvTitle.text = "地图导览"

        // setFloor both labels the floor and loads its map.
        setFloor(intent.getEntity<Int>("floor"))




        //switch floor
        tvFloor.setOnClickListener {
            // The popup returns the chosen floor as the first element of the callback list. It
            // receives curFloor as the current floor.
            FloorPopWindow(
                this@GuideMapActivity, Callback { integers ->
                    setFloor(integers[0])
                },
                curFloor
            ).apply {
                // Anchors the popup at the floor label's on-screen coordinates.
                val location = IntArray(2)
                tvFloor.getLocationOnScreen(location)
                showPopupWindow(
                    root,
                    location[0],
                    location[1]
                )
            }
        }


        //路线
        ivRoute.setOnClickListener {
            // A tap while the route is shown hides it. Otherwise RouteActivity opens with request
            // code 2, and the route is drawn only when onActivityResult gets that code back.
            if (routeShowing) {
                ivRoute.setImageResource(R.mipmap.ic_route)
                mapFragment?.hideRoute()
                routeShowing = false
            } else {
                startActivityForResult<RouteActivity>(2,"floor" to curFloor)
            }
        }
        //设施
        ivFacility.setOnClickListener {
            // facilityShowing is also fed into MapConfig in showMap, so the facility layer keeps
            // its state across floor changes.
            if(facilityShowing){
                mapFragment?.hideFacility()
                ivFacility.setImageResource(R.mipmap.ic_facility)
                facilityShowing = false
            } else {
                mapFragment?.showFacility()
                ivFacility.setImageResource(R.mipmap.ic_facility_show)
                facilityShowing = true
            }
        }
        //定位
        ivPosition.setOnClickListener {
            mapFragment?.moveToCenter()
        }

        //关闭播放bar
        ivCloseBar.setOnClickListener {
            // Clearing both shared play fields here means onResume and showPlayBar will not bring
            // the bar back.
            include1.visibility = View.GONE
            OkPlayer.notifyPause(this)
            AppConfig.isPlaying = false
            AppConfig.playingMp3 = ""
            mapFragment?.stopActiveCard()
        }


        recyclerView.layoutManager =
                LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.common_colorDivider))
                .size(
                    DensityUtil.dp2px(this, 0.5F)
                ).build()
        )
        // Tapping the empty area closes the exhibit list and restores the play bar. showPlayBar
        // does this only while audio is still playing.
        empty.setOnClickListener {
            include2?.visibility = View.GONE
            showPlayBar(true)
        }


        // The config request and the CPS setup run independently of each other.
        reqCPSConfig()

        initCPSManager()
    }


    /**
     * Builds the CPS connection from the configured server host, or a fixed fallback host when
     * none is set, and identifies it by device model and Android ID. Its callbacks are wired into
     * this activity's state.
     */
    private fun initCPSManager() {
        val androidId = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val model = Build.MODEL
        val config = CPSConfig(
            true,
            ServerSetting.server?.host() ?: "192.168.10.158",
            8284,
            model,
            androidId
        )
        cpsManager = CPSManager(this, config)

        cpsManager?.setCPSActionCallback(object : CPSActionCallback {

            override fun onConnectionChange(available: Boolean) {
                isCPSAvailable = available
            }

            // Beacon change and point drawing are handled separately. Upload and lookup fire only
            // when near_autonum differs from curBleNo: reports of 12, then 12, then 13 trigger
            // them on the first and third report only. Points are drawn on every report for the
            // current floor.
            override fun onReceivePosition(cpsPosition: CPSPosition) {
                cpsPosition.near_autonum?.let {
                    if (curBleNo != it.toInt()) {
                        curBleNo = it.toInt()
                        uploadPosition()
                        dealPosition()
                    }
                }
                // Points for other floors are ignored.
                if (curFloor == cpsPosition.map_id) {
                    val pointBeans = ArrayList<PointBean>()
                    cpsPosition.point?.forEach { item ->
                        pointBeans.add(PointBean(item.x, item.y, item.show_time))
                    }
                    mapFragment?.onReceivePoints(
                        cpsPosition.map_id!!,
                        true,
                        pointBeans
                    )
                }

            }

            // The client id from CPS is registered with the HTTP backend together with this
            // device's model and Android ID.
            override fun bindDevice2ClientId(clientId: String) {
                bindDevice(clientId)
            }

        })

    }

    /**
     * Success needs no action; errors show a toast. As in the other requests here, the shown text
     * is msg[0] when one message arrives and msg[1] otherwise.
     */
    private fun bindDevice(clientId: String) {
        val androidId = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val model = Build.MODEL
        HttpHelper.bindDevice(androidId, clientId, model)
            .subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                override fun onSuccess(t: Any) {

                }

                override fun onError(vararg msg: String) {
                    val toast =
                        Toast.makeText(
                            this@GuideMapActivity,
                            if (msg.size == 1) msg[0] else msg[1],
                            Toast.LENGTH_SHORT
                        )
                    toast.show()
                }

            }, lifecycle))
    }


    /**
     * Copies the server config into AppConfig.onRoad and AppConfig.iconPath. Nothing in this
     * activity reads those fields back.
     */
    private fun reqCPSConfig() {
        HttpHelper.reqCPSConfig()
            .subscribe(HttpSubsciber(object : HttpCallback<ConfigBean>() {
                override fun onSuccess(t: ConfigBean) {
                    AppConfig.onRoad = t.nopen
                    AppConfig.iconPath = t.dp_icon
                }

                override fun onError(vararg msg: String) {
                    val toast =
                        Toast.makeText(
                            this@GuideMapActivity,
                            if (msg.size == 1) msg[0] else msg[1],
                            Toast.LENGTH_SHORT
                        )
                    toast.show()
                }

            }, lifecycle))
    }


    override fun onResume() {
        super.onResume()
        // Re-evaluated on every return to the screen, so play state that changed while away is
        // reflected.
        showPlayBar(AppConfig.isPlaying)
    }


    /**
     * Does nothing unless audio is playing with a non-blank title. So true cannot reveal an empty
     * bar, and false leaves the bar alone once playback has stopped.
     */
    fun showPlayBar(show: Boolean) {
        if (AppConfig.isPlaying && AppConfig.playingMp3.isNotBlank()) {
            include1?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Swaps the play bar for the exhibit list. Only the empty-area tap brings the bar back; back
     * navigation just closes the list.
     */
    fun showExhibit1toN(data: List<Exhibit>) {
        showPlayBar(false)
        adapter.setNewData(data)
        include2?.visibility = View.VISIBLE
        include1?.visibility = View.GONE
    }


    /**
     * Lazy, so it is built on first use in initUIData. Its callback closes the exhibit list.
     */
    private val adapter: MultiAdapter by lazy {
        MultiAdapter(Callback {
            include2?.visibility = View.GONE
        })
    }


    /**
     * Closes CPS and BLE, unregisters both listeners and pauses audio. It then clears the shared
     * AppConfig play fields so that no playing state outlives this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        cpsManager?.close()
        bleManager?.exit()
        BleObserver.unregisterBleChangeListener(this)
        OkPlayer.unregisterPlayReceiver(this, playReceiver)
        OkPlayer.notifyPause(this)
        AppConfig.isPlaying = false
        AppConfig.playingMp3 = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 together with result code 2 carries a RouteType. Its road_img path
        // is appended to the base URL and drawn, and the route icon switches to its shown state.
        if (requestCode == 2 && resultCode == 2) {
            val bundle = data?.extras
            val routeType = bundle!!.get("RouteType") as RouteType
            mapFragment?.showRoute("http://test.museum.example" + routeType.road_img)
            ivRoute.setImageResource(R.mipmap.ic_route_show)
            routeShowing = true
        }
    }


    /**
     * Back first closes an open exhibit list, and leaves the screen only when no list is showing.
     */
    override fun onBackPressedSupport() {
        if (include2 != null && include2.visibility == View.VISIBLE) {
            include2?.visibility = View.GONE
        } else {
            super.onBackPressedSupport()
        }
    }

    fun setAdapter() {
        // Lets callers refresh the exhibit list after changing its items in place.
        adapter.notifyDataSetChanged()
    }


    internal fun setFloor(floor: Int) {
        // Resets per-floor state, so a beacon already seen on the old floor is handled again and
        // the route toggle starts hidden.
        curBleNo = 0
        curFloor = floor
        routeShowing = false
        ivRoute.setImageResource(R.mipmap.ic_route)
        tvFloor.text = "${floor}F"
        // Map info is fetched once and cached in AppConfig.mapInfos. Later floor changes reuse it.
        if (AppConfig.mapInfos.isEmpty()) {
            reqMapInfo()
        } else {
            showMap()
        }
    }

    private fun reqMapInfo() {
        HttpHelper.reqMapInfo()
            .subscribe(HttpSubsciber(object : HttpCallback<List<MapInfo>>() {
                override fun onSuccess(t: List<MapInfo>) {
                    // Appends to the shared list, then draws curFloor as it is when the reply
                    // arrives. A floor changed during the request therefore draws the latest
                    // floor.
                    AppConfig.mapInfos.addAll(t)
                    showMap()
                }

                override fun onError(vararg msg: String) {
                    val toast =
                        Toast.makeText(this@GuideMapActivity, if (msg.size == 1) msg[0] else msg[1], Toast.LENGTH_SHORT)
                    toast.show()
                }
            }, lifecycle))
    }

    private fun showMap() {
        // For example, curFloor 3 reads mapInfos[2] and builds the map with mapId 3. A new
        // MapFragment is created and loaded into the container each time.
        AppConfig.mapInfos[curFloor - 1].apply {
            val mapConfig = MapConfig.Builder()
                .baseMapPath("http://test.museum.example" + map_path)
                .mapId(curFloor)
                .size(width, height)
                .minScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)
                .newFormat(true)
                .showFacility(facilityShowing)
                .create()
            mapFragment = MapFragment.newInstance(mapConfig)
            loadRootFragment(R.id.mapContainer, mapFragment!!, false, false)
        }
    }


    /**
     * Reused buffer that is cleared and refilled before each send, so each send carries only the
     * latest batch.
     */
    private val cpsBeacons = ArrayList<CPSBeacon>()
    override fun onFilteredBeaconsReceived(beacons: MutableList<SKYBeacon>) {

        // Scans that arrive before CPS reports a connection are discarded rather than queued.
        if (!isCPSAvailable) {
            return
        }

        // Empty batches are skipped, so an empty list is never sent. Each beacon is reduced to its
        // minor and rssi.
        if (beacons.isNotEmpty()) {
            cpsBeacons.clear()
            beacons.forEach {
                cpsBeacons.add(
                    CPSBeacon(
                        it.minor,
                        it.rssi
                    )
                )
            }
            cpsManager?.send(cpsBeacons)
        }

    }

    override fun onPositioningSucceed(num: Int, rssi: Int, dis: Double) {

    }

    override fun onRawBeaconsReceived(beacons: MutableList<SKYBeacon>?) {
    }

    private fun dealPosition() {
        // The reply marks the beacon that was looked up, even if a nearer one came meanwhile.
        val bleNo = curBleNo
        HttpHelper.reqMapIdByBleNo(bleNo)
            .subscribe(HttpSubsciber(object : HttpCallback<MapInfo>() {
                override fun onSuccess(t: MapInfo) {
                    // On the matching floor, the fragment gets the beacon number. Otherwise a
                    // dialog offers to switch to the beacon's floor.
                    if (t.map_id == curFloor) {
                        mapFragment?.onBleNo(bleNo)
                    } else {
                        showFloorSwitchDialog(
                            supportFragmentManager,
                            t.map_id,
                            Callback {
                               // Confirming switches only for map_id 1, 2 or 3. Any other id
                               // leaves the floor unchanged.
                               when(t.map_id){
                                   1 -> setFloor(1)
                                   2 -> setFloor(2)
                                   3 -> setFloor(3)
                               }
                            })
                    }
                }

                override fun onError(vararg msg: String) {
                    // Lookup errors are only logged, with no toast, because this request runs in
                    // the background on each beacon change.
                    error(if (msg.size == 1) msg[0] else msg[1])
                }
            }, lifecycle))

    }

    private fun uploadPosition() {
        // Sends curBleNo as it is at call time. The result and any error are ignored.
        HttpHelper.uploadPosition(curBleNo)
            .subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                override fun onSuccess(t: Any) {

                }

                override fun onError(vararg msg: String) {
                }
            }, lifecycle))
    }

}
