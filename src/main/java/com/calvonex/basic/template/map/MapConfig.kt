/*
 * Carries the settings one map view needs as a single Serializable value, built through the nested
 * Builder. The Builder starts from defaults and takes chained setters in any order. create() is
 * the only step with logic: it substitutes pixel bounds taken from the image size when no
 * horizontal bound range was given.
 */
package com.calvonex.basic.template.map

import com.qozix.tileview.widgets.ZoomPanLayout
import java.io.Serializable

class MapConfig(
        /**
         * 底层地图路径
         */
        var baseMapPath: String,

        var mapId: Int,

        /**
         * 原图大小
         */
        var sizeWidth: Int,
        var sizeHeight: Int,

        /**
         * 边界坐标
         */
        var boundLeft: Double,
        var boundTop: Double,
        var boundRight: Double,
        var boundBottom: Double,

        /**
         * 比例限制
         */
        var minScale: Float,
        var maxScale: Float,

        /**
         * 锚点偏移
         */
        var anchorX: Float,
        var anchorY: Float,

        /**
         * 如何计算最小比例
         */
        var minimumScaleMode: ZoomPanLayout.MinimumScaleMode,

        /**
         * 是否为新地图格式
         */
        var newFormat: Boolean,

        /**
         * 是否显示设施图层
         */
        var showFacility : Boolean

): Serializable {

    class Builder {

        /**
         * Empty until baseMapPath() is called; create() does not reject an empty path.
         */
        private var baseMapPath: String = ""

        private var mapId = 0

        private var sizeWidth = 0
        private var sizeHeight = 0

        /**
         * With these zero defaults left equals right, so unless bound() supplies a different left
         * and right, create() replaces all four bounds with the image size.
         */
        private var boundLeft = 0.0
        private var boundTop = 0.0
        private var boundRight = 0.0
        private var boundBottom = 0.0

        /**
         * These defaults apply when scaleLimit() is never called: a minimum of 0 and a maximum of
         * 2.
         */
        private var minScale = 0.0f
        private var maxScale = 2.0f

        /**
         * Default offsets that stand unless anchorX() or anchorY() is called.
         */
        private var anchorX = -0.5f
        private var anchorY = -1.0f

        private var minimumScaleMode = ZoomPanLayout.MinimumScaleMode.FIT
        private var newFormat = true
        private var showFacility = false

        fun baseMapPath(baseMapPath: String): Builder {
            this.baseMapPath = baseMapPath
            return this
        }

        fun mapId(mapId: Int): Builder {
            this.mapId = mapId
            return this
        }

        /**
         * 原图大小
         */
        fun size(width: Int, height: Int): Builder {
            this.sizeWidth = width
            this.sizeHeight = height
            return this
        }

        /**
         * 边界，左右相同时在 create() 中改为 0..原图大小
         */
        fun bound(left: Double, top: Double, right: Double, bottom: Double): Builder {
            this.boundLeft = left
            this.boundTop = top
            this.boundRight = right
            this.boundBottom = bottom
            return this
        }

        /**
         * 比例限制
         */
        fun scaleLimit(minScale: Float, maxScale: Float): Builder {
            this.minScale = minScale
            this.maxScale = maxScale
            return this
        }

        /**
         * X 轴方向上的锚点偏移
         */
        fun anchorX(anchorX: Float): Builder {
            this.anchorX = anchorX
            return this
        }

        /**
         * The Y-axis counterpart of anchorX(); it stores the value as given.
         */
        fun anchorY(anchorY: Float): Builder {
            this.anchorY = anchorY
            return this
        }

        fun minScaleMode(minimumScaleMode: ZoomPanLayout.MinimumScaleMode): Builder {
            this.minimumScaleMode = minimumScaleMode
            return this
        }

        fun newFormat(newFormat: Boolean): Builder {
            this.newFormat = newFormat
            return this
        }

        fun showFacility(showFacility: Boolean): Builder {
            this.showFacility = showFacility
            return this
        }

        /**
         * The bounds fallback writes into the builder's own fields, so a later create() sees the
         * replaced bounds. It falls back again only if those bounds still have equal left and
         * right.
         */
        fun create(): MapConfig {
            // Only left and right are compared, so any top and bottom passed to bound() are
            // dropped in this case. For example, size(2000, 1500) with no bound() call yields
            // bounds 0, 0, 2000, 1500.
            if (boundLeft == boundRight) {
                boundLeft = 0.0
                boundTop = 0.0
                boundRight = sizeWidth.toDouble()
                boundBottom = sizeHeight.toDouble()
            }
            // The arguments are positional and must follow the constructor's order. The
            // width/height pair and the four bounds share types, so swapping two of them would
            // still compile.
            return MapConfig(baseMapPath, mapId, sizeWidth, sizeHeight, boundLeft, boundTop, boundRight, boundBottom,
                    minScale, maxScale, anchorX, anchorY, minimumScaleMode, newFormat, showFacility)
        }
    }
}
