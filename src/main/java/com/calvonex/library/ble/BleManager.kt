/*
 * Runs continuous beacon scanning through the shared SKYBeaconManager and reports results to
 * BleObserver. Construction configures the SDK, installs a ranging listener and registers a
 * Bluetooth state receiver. It then starts scanning, asking the adapter to enable first if it is
 * off. Each ranging round sends three things to BleObserver through mPlatform: the raw list, the
 * list after the configFactory filter chain, and the calculateFactory result. The receiver starts
 * or stops scanning as the adapter turns on or off. exit() stops scanning and unregisters the
 * receiver.
 */
package com.calvonex.library.ble

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.calvonex.library.ble.calculate.BasicCalculateFactory
import com.calvonex.library.ble.calculate.DefaultCalculateFactory
import com.calvonex.library.ble.config.BasicConfigFactory
import com.calvonex.library.ble.config.DefaultConfigFactory
import com.calvonex.library.ble.observer.BleObserver
import com.calvonex.library.ble.util.BeaconPlatform
import com.skybeacon.sdk.RangingBeaconsListener
import com.skybeacon.sdk.ScanServiceStateCallback
import com.skybeacon.sdk.locate.SKYBeacon
import com.skybeacon.sdk.locate.SKYBeaconManager
import com.skybeacon.sdk.locate.SKYRegion

/**
 * 蓝牙获取信号管理器
 */
class BleManager(
        // 执行蓝牙操作的上下文对象
        private val context: Context,
        // 定位的初始化工厂类
        configFactory: BasicConfigFactory = DefaultConfigFactory(),
        // beacon 计算抽象类
        calculateFactory: BasicCalculateFactory = DefaultCalculateFactory(),
        // 蓝牙缓存时间，即beacon信号过期时间
        cacheTimeMillisecond: Int = 5000,
        // 扫描时间
        scanTimerIntervalMillisecond: Int = 1000) {

    /**
     * Every observer notification is handed to this platform's execute rather than called
     * directly.
     */
    private var mPlatform: BeaconPlatform = BeaconPlatform.get()

    /**
     * Assigned in initBleStatus during construction, so exit() always finds it set.
     */
    private lateinit var mBleStatusReceiver: BleStatusReceiver

    init {
        // The manager is a singleton, so each BleManager overwrites the same cache time, scan
        // interval, decrypt flag and listener.
        SKYBeaconManager.getInstance().init(this.context)
        SKYBeaconManager.getInstance().cacheTimeMillisecond = cacheTimeMillisecond // 设置beacon信号的缓存时间，单位ms
        SKYBeaconManager.getInstance().scanTimerIntervalMillisecond = scanTimerIntervalMillisecond // 设置beacon信号扫描的间隔时间
        SKYBeaconManager.getInstance().setDecryptScan(true) // 设置是否扫描解密
        SKYBeaconManager.getInstance().setRangingBeaconsListener(object : RangingBeaconsListener {
            override fun onRangedNearbyBeacons(region: SKYRegion, list: MutableList<*>) {

            }

            override fun onRangedBeacons(region: SKYRegion, list: MutableList<*>) {
                // Each element is cast to SKYBeacon; any other element type throws
                // ClassCastException and ends this round.
                val beacons = list.map { beacon -> beacon as SKYBeacon }
                // 触发原始信号结果
                mPlatform.execute {
                    BleObserver.notifyRawBeacons(beacons)
                }
                // 过滤后的对象
                val filterBeacons = configFactory.getBeacons(beacons).filter()

                mPlatform.execute {
                    BleObserver.notifyFilteredBeacons(filterBeacons)
                }
                // 触发计算结果
                val result = calculateFactory.calculate(filterBeacons)

                // A num of -1 means no position, so nothing is reported for that round, while the
                // raw and filtered lists are still sent.
                if (result.num != -1) {
                    mPlatform.execute {
                        BleObserver.notifyPositionSucceed(result.num, result.rssi, result.distance)
                    }
                }
            }

            override fun onRangedBeaconsMultiIDs(region: SKYRegion, list: MutableList<*>) {

            }
        }) // 设置beacon信号扫描的监听

        // Registration happens here, before scanning starts, which is what makes
        // mBleStatusReceiver safe to use in exit().
        initBleStatus()

        verifyBluetooth()
    }

    fun exit() {
        stopRanging()

        // A second exit() would throw IllegalArgumentException, because the receiver is no longer
        // registered.
        context.unregisterReceiver(mBleStatusReceiver)
    }

    /**
     * 检测蓝牙状态
     */
    private fun verifyBluetooth() {
        if (!SKYBeaconManager.getInstance().isBluetoothEnable) {
            // enable() only requests the change. Ranging is started right after anyway, and the
            // receiver starts it again when STATE_ON arrives.
            BluetoothAdapter.getDefaultAdapter().enable()
        }

        startRanging()
    }


    /**
     * 开始蓝牙扫描
     */
    private fun startRanging() {
        SKYBeaconManager.getInstance().startScanService(object : ScanServiceStateCallback {
            override fun onServiceConnected() {
                // Ranging is started only from this callback, once the scan service has connected.
                SKYBeaconManager.getInstance().startRangingBeacons(ALL_SEEKCY_BEACONS_REGION)
            }

            override fun onServiceDisconnected() {

            }
        })
    }

    /**
     * 结束蓝牙扫描
     */
    private fun stopRanging() {
        SKYBeaconManager.getInstance().stopScanService()
        SKYBeaconManager.getInstance().stopRangingBeasons(ALL_SEEKCY_BEACONS_REGION)
    }


    /**
     * 获取蓝牙状态广播
     */
    private fun initBleStatus() {
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        mBleStatusReceiver = BleStatusReceiver()
        context.registerReceiver(mBleStatusReceiver, filter)
    }

    /**
     * 监听蓝牙状态广播
     */
    inner class BleStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action

            if (action == (BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // If the extra is missing, the value is ERROR, which matches no branch.
                // Intermediate states such as turning on or off are also ignored.
                val blueState: Int = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                when (blueState) {
                    BluetoothAdapter.STATE_ON -> { // 打开蓝牙
                        // 开始蓝牙扫描
                        startRanging()
                    }
                    BluetoothAdapter.STATE_OFF -> { // 蓝牙关闭
                        // 停止蓝牙扫描
                        stopRanging()
                    }
                }
            }
        }
    }

    /**
     * 变量
     */
    companion object {
        /**
         * A region with an id and all-null identifiers, used for both starting and stopping
         * ranging.
         */
        internal val ALL_SEEKCY_BEACONS_REGION = SKYRegion("rid_all", null, null, null, null)
    }

}
