/*
 * Shows a tiled map inside a fragment and walks a location marker through a queue of incoming
 * points. onCreate reads a MapConfig from the arguments, and onCreateView builds the TileView and
 * its tile sources from it. onViewCreated then hands off to the subclass hooks for facilities or
 * exhibits. onReceivePoints appends points to a queue and starts one self-driving loop:
 * startMoving takes the head point and moves the marker, then after animTime seconds
 * saveCurrentStartNext stores it and calls startMoving again. positionX and positionY follow the
 * marker so moveToCenter can scroll to it.
 */
package com.calvonex.basic.template.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.calvonex.smart.m.bean.PointBean
import com.qozix.tileview.TileView
import com.qozix.tileview.widgets.ZoomPanLayout

import me.yokeyword.fragmentation.SupportFragment

abstract class BaseMapFragment : SupportFragment() {

    /**
     * Updated on every animation frame and at each reached point, so they hold the marker's latest
     * drawn position.
     */
    var positionX:  Double = 0.0
    var positionY: Double = 0.0

    lateinit var tileView: TileView
    lateinit var mapConfig: MapConfig
    /**
     * Set by the latest onReceivePoints call. It is read when the next move starts, so it picks
     * between a sliding move and a jump for each move.
     */
    private var isSlideAnimOpen = false
    private val mPointBeans: MutableList<PointBean> = ArrayList()
    private var mLocationView: ImageView? = null
    /**
     * Guards the loop so it starts only once. It is never reset, so the loop keeps polling until
     * onDestroy clears the handler.
     */
    private var isMovingStarted = false
    private lateinit var vAnimator: ValueAnimator
    /**
     * Assigned only in saveCurrentStartNext. startMoving reads it only once the marker exists, and
     * the first point always passes through saveCurrentStartNext when the marker is created.
     */
    private lateinit var mLastPoint: PointBean
    private lateinit var mCurrentPoint: PointBean
    private val handler = Handler()

    companion object {
        const val EXTRA_MAP_CONFIG = "EXTRA_MAP_CONFIG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casts to a non-null MapConfig, so a fragment created without this argument throws here.
        mapConfig = arguments?.getSerializable(EXTRA_MAP_CONFIG) as MapConfig
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setupTileView()
        setupMapDetail()
        // The TileView is the fragment's whole view. onDestroy destroys it, which relies on this
        // method having run.
        return tileView
    }

    abstract fun showFacility()

    abstract fun hideFacility()

    abstract fun showExhibit()

    abstract fun hideExhibit()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mapConfig.showFacility) {
            showFacility()
        } else {
            showExhibit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The marker's moves and the wait for points end with the map.
        handler.removeCallbacksAndMessages(null)
        if (::vAnimator.isInitialized) vAnimator.run { removeAllListeners(); cancel() }
        tileView.destroy()
    }

    private fun setupTileView() {
        tileView = TileView(context)
        tileView.setSize(mapConfig.sizeWidth, mapConfig.sizeHeight)
        tileView.defineBounds(mapConfig.boundLeft, mapConfig.boundTop, mapConfig.boundRight, mapConfig.boundBottom)
        tileView.setMarkerAnchorPoints(mapConfig.anchorX, mapConfig.anchorY)
        tileView.setScaleLimits(mapConfig.minScale, mapConfig.maxScale)
        tileView.setMinimumScaleMode(mapConfig.minimumScaleMode)
    }

    private fun setupMapDetail() {
        val baseMapPath = mapConfig.baseMapPath

        tileView.setBitmapProvider(GlideBitmapProvider())
        if (mapConfig.newFormat) {
            // Each scale gets its own tile set, from 1 down to 0.125. TileView fills in the two %d
            // for every tile.
            tileView.addDetailLevel(1f, "$baseMapPath/1_1000_%d_%d.png")
            tileView.addDetailLevel(.5f, "$baseMapPath/1_500_%d_%d.png")
            tileView.addDetailLevel(.25f, "$baseMapPath/1_250_%d_%d.png")
            tileView.addDetailLevel(.125f, "$baseMapPath/1_125_%d_%d.png")
        } else {
            tileView.addDetailLevel(1f, "$baseMapPath/1000/%d_%d.png")
            tileView.addDetailLevel(.5f, "$baseMapPath/500/%d_%d.png")
            tileView.addDetailLevel(.25f, "$baseMapPath/250/%d_%d.png")
            tileView.addDetailLevel(.125f, "$baseMapPath/125/%d_%d.png")
        }

        var v = ImageView(context)
        // A single full image is loaded with Glide and inserted at index 0, so it sits beneath the
        // tiles.
        Glide.with(_mActivity).load("$baseMapPath/img.png").into(v)
        tileView.addView(v, 0)

        // Posted so the starting scale is applied after the view is attached and laid out.
        tileView.post({
            tileView.scale = 0.23f
        })

        tileView.addZoomPanListener(object : ZoomPanLayout.ZoomPanListener {
            override fun onZoomEnd(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
                if (!mapConfig.showFacility) {
                    // Scale 0.5 gives level 1, 1.0 gives level 2 and 2.0 gives level 3. At exactly
                    // 0.7 the first branch wins, so the result is level 1.
                    if (scale >= 0 && scale <= 0.7) {
                        showExhibitByLevel(1)
                    } else if (scale >= 0.7 && scale <= 1.4) {
                        showExhibitByLevel(2)
                    } else {
                        showExhibitByLevel(3)
                    }
                }
            }
            override fun onZoomUpdate(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
            }
            override fun onZoomBegin(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
            }
            override fun onPanUpdate(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
            }
            override fun onPanEnd(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
            }
            override fun onPanBegin(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination?) {
            }
        })
    }

    fun moveToCenter() {
        tileView.scrollToAndCenter(positionX, positionY)
    }

    abstract fun showExhibitByLevel(level: Int)

    fun onReceivePoints(mapId: Int, animFlag: Boolean, points: List<PointBean>) {
        // Points are dropped when the view is gone or when they belong to another map.
        if (view != null && mapId == mapConfig.mapId) {//地图id一致，才去取
            mPointBeans.addAll(points)
            isSlideAnimOpen = animFlag
            if (!isMovingStarted) {
                isMovingStarted = true
                startMoving()
            }
        }
    }

    /**
     * Rotates the marker about its centre. Before the first point arrives the marker is null and
     * nothing happens.
     */
    fun onReceiveAngle(angle: Float) {
        mLocationView?.apply {
            pivotX = width/2f
            pivotY = height/2f
            rotation = angle
        }
    }

    abstract fun onBleNo(bleNo: Int)

    private fun startMoving() {
        if (mPointBeans.size > 0) {
            // The queue is first-in, first-out.
            mCurrentPoint = mPointBeans.removeAt(0)

            if (mLocationView == null) {
                mLocationView = genCPSPositionView()
                // Anchors of -0.5 centre the marker on the point. The first point is placed
                // without waiting, and the loop goes straight on to the next point.
                tileView.addMarker(mLocationView, mCurrentPoint.locX, mCurrentPoint.locY, -.5f, -.5f)
                saveCurrentStartNext()
            } else {
                // A point equal to the last one is skipped without any delay.
                if (mCurrentPoint.locX == mLastPoint.locX &&  mCurrentPoint.locY == mLastPoint.locY) {
                    saveCurrentStartNext()
                    return
                }

                if (isSlideAnimOpen) {
                    vAnimator = ValueAnimator.ofFloat(0f, 1f)
                    // Interpolate the marker between the last and the current point
                    vAnimator.addUpdateListener { valueAnimator ->
                        val v = valueAnimator.animatedValue as Float
                        // With last (100,200), current (300,200) and v = 0.5, the marker is drawn
                        // at (200,200).
                        val x = mLastPoint.locX + (mCurrentPoint.locX - mLastPoint.locX) * v
                        val y = mLastPoint.locY + (mCurrentPoint.locY - mLastPoint.locY) * v
                        tileView.moveMarker(mLocationView, x, y)

                        positionX = x
                        positionY = y
                    }
                    // animTime is in seconds, so 1.5 gives 1500 ms.
                    vAnimator.duration = (mCurrentPoint.animTime * 1000).toLong()
                    vAnimator.interpolator = AccelerateDecelerateInterpolator()
                    vAnimator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            // This also runs on cancel. onDestroy removes the listeners before
                            // cancelling so the loop stops.
                            saveCurrentStartNext()
                        }
                    })
                    vAnimator.start()
                } else {
                    tileView.moveMarker(mLocationView, mCurrentPoint.locX, mCurrentPoint.locY)
                    positionX = mCurrentPoint.locX
                    positionY = mCurrentPoint.locY
                    // Without animation the marker jumps at once, and the loop still waits
                    // animTime before the next point.
                    handler.postDelayed({
                        saveCurrentStartNext()
                    }, (mCurrentPoint.animTime * 1000).toLong())
                }
            }
        } else {
            // No points queued yet, check again shortly
            handler.postDelayed(object : Runnable {
                override fun run() {
                    startMoving()
                }
            }, 200)
        }
    }

    private fun saveCurrentStartNext() {
        // This point becomes the start of the next move.
        mLastPoint = mCurrentPoint
        positionX = mCurrentPoint.locX
        positionY = mCurrentPoint.locY
        startMoving()
    }

    /**
     * Subclasses supply the marker view, which is created lazily on the first point.
     */
    abstract fun genCPSPositionView(): ImageView
}
