/*
 * Counts steps from the accelerometer by treating the magnitude of acceleration as a wave and
 * looking for peaks. register must be called before unregister. Each event becomes one magnitude,
 * compared with the previous one to track rising and falling runs; a qualifying peak is measured
 * against the last valley. A step reaches the listener with the running total when both the time
 * since the last accepted peak and the peak-to-valley height pass their limits, and the height
 * limit adapts from recent heights.
 */
package com.calvonex.cpslibrary.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log
import kotlin.math.pow

/**
 * 计步传感器监听器类
 * @property context 上下文，用来获取传感器服务
 * @property listener 提供接口用来返回计步信息
 * */
class StepCountListener(private val context: Context, private val listener: OnStepCountChangeListener) :SensorEventListener {
    companion object {
        private const val TAG = "StepCountListener"
        private const val INIT_VALUE = 1.7f
        private const val MIN_VALUE = 11f
        private const val MAX_VALUE = 19.6f
    }

    private lateinit var sensorManager: SensorManager
    /**
     * timeOfThisPeak moves only when a peak passes one of the checks in detectorStep, so gaps are
     * measured from the last accepted peak, not from every peak.
     */
    private var timeOfLastPeak: Long = 0
    private var timeOfThisPeak: Long = 0
    private var timeOfNow: Long = 0
    private var gravityOld = 0f
    private var isDirectionUp = false
    /** 持续上升次数 */
    private var continueUpCount = 0
    /** 上一点的持续上升次数，为了记录波峰的上升次数 */
    private var continueUpFormerCount = 0
    /** 上一点的状态，上升还是下降 */
    private var lastStatus = false
    private var peakOfWave = 0f
    private var valleyOfWave = 0f
    private var stepCount = 0
    private val valueNum : Int = 5
    /** 用于存放计算阈值的波峰波谷差值 */
    private val tempValue : FloatArray = FloatArray(valueNum)
    private var tempCount: Int  = 0
    /** 初始阈值 */
    private var thresholdValue = 2.0f

    /**
     * 注册计步传感器监听器
     * */
    fun register() : Boolean{
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if(sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME)){
            Log.i(TAG, "支持加速度传感器")
            return true
        }else{
            Log.i(TAG, "不支持加速度传感器")
            return false
        }
    }

    /**
     * 销毁计步传感器监听器
     * */
    fun unregister(){
        try {
            sensorManager.unregisterListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "请先注册方向传感器")
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        synchronized(this) {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                calculateStep(event)
            }

        }
    }

    @Synchronized
    private fun calculateStep(event: SensorEvent){
        // Length of the acceleration vector, sqrt(x²+y²+z²); for a phone at rest this sits near
        // gravity, about 9.8.
        val newGravity = Math.sqrt(
            event.values[0].toDouble().pow(2.toDouble()) + event.values[1].toDouble().pow(
                2.toDouble()
            ) + event.values[2].toDouble().pow(2.toDouble())
        ).toFloat()
        detectorStep(newGravity)
    }

    /**
     * 寻找波峰与波谷
     * @param newValue
     */
    private fun detectorStep(newValue: Float){
        // The first sample only seeds gravityOld, since there is nothing yet to compare it with.
        if (gravityOld == 0f) {
        } else {
            if(detectorPeak(newValue, gravityOld)){
                timeOfLastPeak = timeOfThisPeak
                timeOfNow = System.currentTimeMillis()
                // Example: valley 9.5 and peak 12.0 give a height of 2.5; with the default
                // threshold 2.0 and 400 ms since the last accepted peak, a step is counted. The
                // first peak after start fails here because timeOfThisPeak is still 0.
                if (timeOfNow - timeOfLastPeak >= 100
                    && peakOfWave - valleyOfWave >= thresholdValue && timeOfNow - timeOfLastPeak <= 1000){
                    timeOfThisPeak = timeOfNow
                    stepCount ++
                    listener.onChange(stepCount)
                }
                // Apart from counting, any peak at least 100 ms after the last accepted one and at
                // least INIT_VALUE high becomes the new reference time and feeds the adaptive
                // threshold.
                if (timeOfNow - timeOfLastPeak >= 100
                    && peakOfWave - valleyOfWave >= INIT_VALUE) {
                    timeOfThisPeak = timeOfNow
                    thresholdValue = peakValleyThreshold(peakOfWave - valleyOfWave)
                }
            }
        }
        gravityOld = newValue
    }

    /**
     * 检测波峰
     * 以下四个条件判断为波峰：
     * 1.目前点为下降的趋势：isDirectionUp为false
     * 2.之前的点为上升的趋势：lastStatus为true
     * 3.到波峰为止，持续上升大于等于2次
     * 4.波峰值不小于MIN_VALUE且小于MAX_VALUE
     * 记录波谷值：
     * 由下降转为上升时记录波谷值，用于和下次的波峰做对比
     * - @param newValue
     * - @param oldValue
     * - @return
     */
    private fun detectorPeak(newValue: Float, oldValue: Float): Boolean {
        var isPeak = false
        lastStatus = isDirectionUp
        if (newValue >= oldValue) {
            isDirectionUp = true
            continueUpCount++
        } else {
            // The rising run is saved when the signal turns down, so the peak test below sees how
            // many rises led up to the previous sample.
            continueUpFormerCount = continueUpCount
            continueUpCount = 0
            isDirectionUp = false
        }

        // Example: 9.8, 10.5, 11.2, 12.0 then 11.4 gives three rises and a turn down, and 12.0
        // lies in [11, 19.6), so 12.0 becomes the peak.
        if (!isDirectionUp && lastStatus
            && (continueUpFormerCount >= 2 && oldValue >= MIN_VALUE && oldValue < MAX_VALUE)
        ) {
            peakOfWave = oldValue
            isPeak = true
        } else if (!lastStatus && isDirectionUp) {
            valleyOfWave = oldValue
            isPeak = false
        } else {
            isPeak = false
        }
        return isPeak
    }

    /**
     * 阈值的计算
     * 前valueNum个差值只做记录，之后用记录的差值均值计算新阈值，并滑动记录最新的差值
     * */
    private fun peakValleyThreshold(value: Float) : Float{
        var newThreshold = thresholdValue
        // Until five heights are stored, the current threshold is returned unchanged.
        if (tempCount < valueNum) {
            tempValue[tempCount] = value
            tempCount++
        } else {
            // The threshold comes from the five stored heights before the newest is shifted in, so
            // each height first affects the next call.
            newThreshold = gradedThreshold(tempValue, valueNum).toFloat()
            for (i in 1 until valueNum) {
                tempValue[i - 1] = tempValue[i]
            }
            tempValue[valueNum-1] = value
        }
        return newThreshold
    }

    /**
     * 梯度化阈值
     * 1.计算数组的均值
     * 2.通过均值将阈值梯度化在一个范围里
     * */
    private fun gradedThreshold(value: FloatArray, n: Int): Double{
        var average = 0f
        for (i in 0 until n) average += value[i]
        val newThreshold: Double
        average /= valueNum
        // Example: heights 3, 4, 5, 4, 4 average 4.0, which selects 2.3.
        if (average >= 8) newThreshold = 4.3
        else if (average >= 7 && average < 8) newThreshold = 3.3
        else if (average >= 4 && average < 7) newThreshold = 2.3
        else if (average >= 3 && average < 4) newThreshold = 2.0
        else {
            newThreshold = 1.7
        }
        return newThreshold
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    /**
     * 计步传感器信息返回接口
     * */
    interface OnStepCountChangeListener {
        fun onChange(stepCount: Int)
    }
}
