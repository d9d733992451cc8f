/*
 * Turns accelerometer and magnetometer readings into a compass heading reported in batches.
 * register must run first; it subscribes this object to both sensors at game rate and returns
 * false if either is unavailable. Each event replaces the stored reading for its sensor type,
 * derives the azimuth in degrees from the latest pair and stores it in a 100-slot buffer; when the
 * buffer fills, its median goes to the listener and filling restarts.
 */
package com.calvonex.cpslibrary.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log

/**
 * 方向传感器监听器类
 * @property context 上下文，用来获取传感器服务
 * @property listener 提供接口用来返回方向信息
 * */
class OrientationListener(private val context: Context, private val listener: OnOrientationChangeListener) : SensorEventListener {

    companion object {
        const val TAG = "OrientationListener"
        const val DEGREE_ARRAY_SIZE = 100
    }

    private lateinit var sensorManager: SensorManager
    private var arrayIndex = 0
    private var accelerometerValues = FloatArray(3)
    private var magneticValues = FloatArray(3)
    private var values = FloatArray(3)
    private var r = FloatArray(9)
    private val degreeArray: DoubleArray = DoubleArray(DEGREE_ARRAY_SIZE)

    /**
     * 注册方向传感器监听器
     * */
    fun register(): Boolean {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME)) {
            Log.i(TAG, "支持加速度传感器")
        } else {
            Log.i(TAG, "不支持加速度传感器")
            return false
        }
        if (sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME)) {
            Log.i(TAG, "支持地磁传感器")
        } else {
            Log.i(TAG, "不支持地磁传感器")
            // The accelerometer is already registered at this point, so it is detached again
            // before reporting failure.
            sensorManager.unregisterListener(this)
            return false
        }
        return true
    }

    /**
     * 销毁方向传感器监听器
     * */
    fun unregister() {
        try {
            sensorManager.unregisterListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "请先注册方向传感器")
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values.clone()
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values.clone()
        }
        // Uses the latest stored reading of each sensor, so a fresh value of one type is paired
        // with the last value of the other.
        SensorManager.getRotationMatrix(r, null, accelerometerValues, magneticValues)
        SensorManager.getOrientation(r, values)
        var degree = Math.toDegrees(values[0].toDouble())
        if (degree < 0) {
            // getOrientation gives the azimuth in -180..180 degrees after conversion; for example
            // -90 becomes 270, so stored headings lie in 0..360.
            degree += 360
        }
        degreeArray[arrayIndex++] = degree

        // The listener hears once per 100 events, and the buffer is then overwritten from index 0.
        if (arrayIndex == DEGREE_ARRAY_SIZE) {
            val medianDegree = computeMedianDegree(degreeArray, DEGREE_ARRAY_SIZE)
            listener.onChange(medianDegree)
            arrayIndex = 0
        }
    }

    /**
     * 对数据副本冒泡排序后取中间值
     * */
    private fun computeMedianDegree(degreeArray: DoubleArray, len: Int) : Double {
        // Sorting a copy leaves degreeArray in arrival order.
        val array = degreeArray.clone()
        for (i in 0 until len - 1) {
            for (j in 0 until len - i - 1) {
                if (array[j] > array[j + 1]) {
                    val temp = array[j + 1]
                    array[j + 1] = array[j]
                    array[j] = temp
                }
            }
        }

        // With 100 entries this is index 50, the upper of the two middle values.
        val middle = len / 2
        return array[middle]
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }


    /**
     * 方向传感器信息返回接口
     * */
    interface OnOrientationChangeListener {
        fun onChange(degree: Double)
    }

}
