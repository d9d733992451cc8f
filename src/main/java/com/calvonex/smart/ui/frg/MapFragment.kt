/*
 * Draws exhibit and facility points of interest as marker views on the inherited tileView and lets
 * visitors open exhibit cards and play audio guides from them. Point lists come from HttpHelper
 * requests keyed by mapConfig.mapId, and the callbacks pass them to the level or facility display
 * methods. Marker views are inflated once, tagged with their POI and kept in lists, so later
 * redraws reuse them. Taps and Bluetooth numbers both lead to activeExhibitPOIMarker, which moves
 * the map and shows the card. Playback state is read and written through AppConfig.playingMp3 and
 * AppConfig.isPlaying.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.template.map.BaseMapFragment
import com.calvonex.basic.template.map.MapConfig
import com.calvonex.smart.R
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.Exhibit
import com.calvonex.smart.m.bean.ExhibitPOI
import com.calvonex.smart.m.bean.FacilityPOI
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.nmkjg.m.tool.getCpsSrcPicUrl
import com.calvonex.smart.tool.GlideApp
import com.calvonex.smart.ui.act.DetailActivity
import com.calvonex.smart.ui.act.GuideMapActivity
import com.tailyou.okplayer.OkPlayer

class MapFragment : BaseMapFragment() {

    /**
     * Route overlay drawn by showRoute; it stays set after hideRoute removes it from the map.
     */
    private var ivRoute: ImageView? = null

    /**
     * POIs and the marker views built for them; each view's tag holds its POI, and compare uses
     * the tag to find a view for reuse.
     */
    private val facilityPOIs = ArrayList<FacilityPOI>()
    private val facilityPOIMarkers = ArrayList<View>()
    private val exhibitPOIs = ArrayList<ExhibitPOI>()
    private val exhibitPOIMarkers = ArrayList<View>()
    /**
     * Pixel size passed to Glide's override for every marker icon.
     */
    private val poiSizeWidth = 162
    private val poiSizeHeight = 210


    override fun showExhibit() {
        // On success the map is zoomed out and level 1 is shown; on error the second message is
        // toasted, so msg must hold at least two entries.
        HttpHelper.reqExhibitsMapId(mapConfig.mapId).subscribe(HttpSubsciber(object : HttpCallback<List<ExhibitPOI>>() {
            override fun onSuccess(t: List<ExhibitPOI>) {
                tileView.scale = 0f
                showExhibitPOIByLevel(1, t)
            }

            override fun onError(vararg msg: String) {
                Toast.makeText(_mActivity, msg[1], Toast.LENGTH_SHORT).show()
            }

        }, lifecycle))

    }

    /**
     * Markers are only detached from the map and stay in exhibitPOIMarkers, so a later redraw
     * reuses them.
     */
    override fun hideExhibit() {
        exhibitPOIMarkers.forEach {
            tileView.removeMarker(it)
        }
    }

    override fun showFacility() {
        HttpHelper.reqFacilitiesMapId(mapConfig.mapId).subscribe(HttpSubsciber(object : HttpCallback<List<FacilityPOI>>() {
            override fun onSuccess(t: List<FacilityPOI>) {
                showFacilityPOI(t)
            }

            override fun onError(vararg msg: String) {
                Toast.makeText(_mActivity, msg[1], Toast.LENGTH_SHORT).show()
            }

        }, lifecycle))
    }

    /**
     * Clears the flag and removes the facility markers, then runs a fresh exhibit request, which
     * resets the scale to 0 and shows level 1.
     */
    override fun hideFacility() {
        mapConfig.showFacility = false
        facilityPOIMarkers.forEach {
            tileView.removeMarker(it)
        }
        showExhibit()
    }

    fun showRoute(path: String) {
        // A route already drawn gives way to the new one.
        hideRoute()
        ivRoute = ImageView(context)
        ivRoute?.let {
            Glide.with(_mActivity).load(path).into(it)
        }
        // Sized to the map's base dimensions so the route image covers the whole map, and added at
        // child index 3 in tileView's drawing order.
        tileView.addView(ivRoute, 3, ViewGroup.LayoutParams(tileView.baseWidth, tileView.baseHeight))
    }

    fun hideRoute() {
        ivRoute?.let {
            tileView.removeView(it)
        }
    }

    /**
     * Activates the first exhibit POI whose autonum equals the received number; when none matches,
     * nothing happens.
     */
    override fun onBleNo(bleNo: Int) {
        val matches = exhibitPOIs.filter {
            it.autonum == bleNo
        }
        if (matches.isNotEmpty()) {
            activeExhibitPOIMarker(matches[0])
        }
    }

    override fun showExhibitByLevel(level: Int) {
        showExhibitPOIByLevel(level, exhibitPOIs)
    }

    /**
     * The list argument is copied only while the cache is empty, so later calls draw the first
     * list received. Only POIs with map_level <= level are drawn: level 2 shows map_level 0, 1 and
     * 2.
     */
    private fun showExhibitPOIByLevel(level: Int, exhibitPOIs: List<ExhibitPOI>) {
        hideExhibit()
        if (this.exhibitPOIs.isEmpty()) {
            this.exhibitPOIs.addAll(exhibitPOIs)
        }
        this.exhibitPOIs.filter {
            it.map_level < level + 1
        }.forEach { poi ->
            val marker = if (this.exhibitPOIMarkers.any {
                        compare(it, poi)
                    }) {
                this.exhibitPOIMarkers.filter {
                    compare(it, poi)
                }[0].apply {
                    tileView.removeMarker(this)
                }
            } else genExhibitPOIMarker(poi)
            // Exhibit markers use a fixed vertical anchor of -0.8 instead of mapConfig.anchorY.
            tileView.addMarker(marker, poi.x, poi.y, mapConfig.anchorX, -0.8f)
        }
    }

    /**
     * Sets the facility flag and hides exhibit markers, then replaces the facility cache and draws
     * every facility with mapConfig's anchors.
     */
    private fun showFacilityPOI(facilityPOIs: List<FacilityPOI>) {
        mapConfig.showFacility = true
        hideExhibit()
        this.facilityPOIs.clear()
        this.facilityPOIs.addAll(facilityPOIs)
        facilityPOIs.forEach { poi ->
            val marker = if (facilityPOIMarkers.any { compare(it, poi) }) {
                facilityPOIMarkers.filter { compare(it, poi) }[0].apply {
                    tileView.removeMarker(this)
                }
            } else genFacilityPOIMarker(poi)
            tileView.addMarker(marker, poi.x, poi.y, mapConfig.anchorX, mapConfig.anchorY)
        }
    }

    /**
     * Exhibit markers match on autonum; facility markers match on their x and y coordinates, so
     * two facilities at the same spot share one view.
     */
    private fun compare(marker: View, poi: ExhibitPOI?) = (marker.tag as ExhibitPOI).autonum == poi?.autonum

    private fun compare(marker: View, poi: FacilityPOI?) = (marker.tag as FacilityPOI).let { it.x == poi?.x && it.y == poi?.y }


    private fun genExhibitPOIMarker(poi: ExhibitPOI): View {
        val marker = _mActivity.layoutInflater.inflate(R.layout.layout_poi_marker, null)
        val ivMarker = marker.findViewById<ImageView>(R.id.ivMarker)
        val tvMarker = marker.findViewById<TextView>(R.id.tvMarker)
        val tvNum = marker.findViewById<TextView>(com.calvonex.smart.m.gskjg.R.id.tvNum)
        // Returns false so the touch is not consumed here and the image and label click listeners
        // below still fire.
        marker.setOnTouchListener { _, _ ->
            return@setOnTouchListener false
        }
        ivMarker.setOnClickListener {
            clickMarker(marker)
        }
        tvMarker.setOnClickListener {
            clickMarker(marker)
        }
        marker.tag = poi

        // Exactly one exhibit gets a named marker with a card; any other count gets a grouped
        // marker.
        if (poi.exhibit_count == 1) {
            singleExhibitMarker(poi, marker, tvMarker, ivMarker)
        } else {
            multiExhibitMarker(poi, tvMarker, ivMarker, tvNum)
        }
        // Registering the view here is what lets later redraws, showPlayCard and stopActiveCard
        // find it.
        exhibitPOIMarkers.add(marker)
        return marker
    }

    private fun genFacilityPOIMarker(poi: FacilityPOI): View {
        val marker = _mActivity.layoutInflater.inflate(R.layout.layout_poi_marker, null)
        val ivMarker = marker.findViewById<ImageView>(R.id.ivMarker)
        val tvMarker = marker.findViewById<TextView>(R.id.tvMarker)
        // Facility markers show only an icon, with no label.
        tvMarker.visibility = View.GONE
        marker.tag = poi
        GlideApp.with(_mActivity)
                .load("http://media.example" + poi.img)
                .override(poiSizeWidth, poiSizeHeight)
                .into(ivMarker)
        facilityPOIMarkers.add(marker)
        return marker
    }

    /**
     * Fills the marker label and icon and sets up the hidden card from the POI's first exhibit.
     */
    private fun singleExhibitMarker(poi: ExhibitPOI, marker: View, tvMarker: TextView, ivMarker: ImageView) {
        val bean = poi.exhibit[0]
        tvMarker.text = bean.exhibit_name
        GlideApp.with(_mActivity)
                .load("http://media.example" + bean.exhibit_icon1)
                .override(poiSizeWidth, poiSizeHeight)
                .into(ivMarker)

        val rlCard = marker.findViewById<RelativeLayout>(R.id.rlCard)
        val ivCardImg = marker.findViewById<ImageView>(R.id.ivCardImg)
        val tvCardTitle = marker.findViewById<TextView>(R.id.tvCardTitle)
        val tvCardIntro = marker.findViewById<TextView>(R.id.tvCardIntro)
        val ivCardPlay = marker.findViewById<ImageView>(R.id.ivCardPlay)
        val ivCardClose = marker.findViewById<ImageView>(R.id.ivCardClose)
        GlideApp.with(_mActivity)
                .load("http://media.example" + bean.exhibit_list_img)
                .centerCrop()
                .into(ivCardImg)
        tvCardTitle.text = bean.exhibit_name
        tvCardIntro.text = bean.content
        // Opening the detail page also hides this card.
        tvCardTitle.setOnClickListener {
            DetailActivity.open(_mActivity, bean.exhibit_id)
            showPlayCard(poi, false)
        }
        tvCardIntro.setOnClickListener {
            DetailActivity.open(_mActivity, bean.exhibit_id)
            showPlayCard(poi, false)
        }
        ivCardClose.setOnClickListener {
            rlCard.visibility = View.GONE
        }
        // The current track is matched by exhibit name. Tapping the card of the exhibit now
        // playing toggles pause and play; any other exhibit starts its own audio.
        ivCardPlay.setOnClickListener {
            if (AppConfig.playingMp3 == poi.exhibit[0].exhibit_name) {
                changePlayStatus(ivCardPlay)
            } else {
                playNewAudio(poi, ivCardPlay)
            }
            (activity as GuideMapActivity).showPlayBar(true)
        }


    }

    /**
     * With no audio, only a toast is shown and the playback state stays as it was.
     */
    private fun playNewAudio(poi: ExhibitPOI, ivCardPlay: ImageView) {
        if (poi.exhibit[0].audio.isNullOrEmpty()) {
            Toast.makeText(_mActivity, "暂无讲解", Toast.LENGTH_SHORT).show()
        } else {
            OkPlayer.notifyNewMp3(_mActivity, "http://media.example" + poi.exhibit[0].audio)
            AppConfig.playingMp3 = poi.exhibit[0].exhibit_name
            ivCardPlay.setImageResource(R.drawable.ic_pause)
            AppConfig.isPlaying = true
        }
    }

    /**
     * Swaps the icon and then flips AppConfig.isPlaying so it matches the call just sent to
     * OkPlayer.
     */
    private fun changePlayStatus(ivCardPlay: ImageView) {
        if (AppConfig.isPlaying) {
            OkPlayer.notifyPause(_mActivity)
            ivCardPlay.setImageResource(R.drawable.ic_play)
        } else {
            OkPlayer.notifyPlay(_mActivity)
            ivCardPlay.setImageResource(R.drawable.ic_pause)
        }
        AppConfig.isPlaying = !AppConfig.isPlaying
    }

    /**
     * Names are joined with commas and the trailing comma dropped: A and B give "A,B,", which
     * becomes "A,B". The badge shows exhibit_count, not the list size.
     */
    private fun multiExhibitMarker(poi: ExhibitPOI, tvMarker: TextView, ivMarker: ImageView, tvNum: TextView) {
        val sb = StringBuilder()
        poi.exhibit.forEach { exhibit ->
            sb.append(exhibit.exhibit_name).append(",")
        }
        tvNum.text = poi.exhibit_count.toString()
        tvMarker.text = sb.dropLast(1).toString()
        GlideApp.with(_mActivity)
                .load(R.mipmap.multi_poi_2)
                .override(poiSizeWidth, poiSizeHeight)
                .into(ivMarker)
    }

    private fun clickMarker(marker: View) {
        // Raised so that a tapped marker overlapping others is drawn on top.
        marker.bringToFront()
        activeExhibitPOIMarker(marker.tag as ExhibitPOI)
    }

    /**
     * Last activated POI, whose card is hidden when another POI is activated.
     */
    private var activeExhibitPOI: ExhibitPOI? = null

    private fun activeExhibitPOIMarker(poi: ExhibitPOI) {
        // Zooms in to at least 0.8 and never zooms out: 0.5 becomes 0.8, while 1.2 stays.
        if (tileView.scale < 0.8) {
            tileView.scale = 0.8f
        }
        tileView.slideToAndCenter(poi.x, poi.y)
        activeExhibitPOI?.let {
            showPlayCard(it, false)
        }
        // The play icon is refreshed before the card is shown, so the card shows the current
        // playback state. Grouped POIs hand their exhibit list to the hosting activity instead.
        if (poi.exhibit_count == 1) {
            exhibitPOIMarkers.filter {
                compare(it, poi)
            }.takeIf {
                it.isNotEmpty()
            }?.let { resumePlayCard(it[0], poi.exhibit[0]) }
            showPlayCard(poi, true)
        } else {
            (activity as GuideMapActivity).showExhibit1toN(poi.exhibit)
        }

        activeExhibitPOI = poi
    }

    /**
     * Acts on the first marker whose autonum matches; when no marker view exists yet, nothing
     * changes.
     */
    private fun showPlayCard(poi: ExhibitPOI, show: Boolean) {
        val filter = exhibitPOIMarkers.filter {
            compare(it, poi)
        }
        if (filter.isNotEmpty()) {
            val view = filter[0]
            val rlCard = view.findViewById<RelativeLayout>(R.id.rlCard)
            rlCard.visibility = if (show) View.VISIBLE else View.GONE
            if (show) view.bringToFront()
        }
    }

    private fun resumePlayCard(marker: View, bean: Exhibit) {
        val ivCardPlay = marker.findViewById<ImageView>(R.id.ivCardPlay)
        if (AppConfig.playingMp3 == bean.exhibit_name) {// 当前讲解即本展品 恢复其播放状态
            if (AppConfig.isPlaying) {
                ivCardPlay.setImageResource(R.drawable.ic_pause)
            } else {
                ivCardPlay.setImageResource(R.drawable.ic_play)
            }
        } else {// 非当前讲解 默认设为停止状态
            ivCardPlay.setImageResource(R.drawable.ic_play)
        }
    }

    /**
     * Only the icon on the active card is reset to play; AppConfig's playback fields are left
     * unchanged.
     */
    fun stopActiveCard() {
        if (activeExhibitPOI != null) {
            exhibitPOIMarkers.filter {
                compare(it, activeExhibitPOI)
            }.firstOrNull()?.findViewById<ImageView>(R.id.ivCardPlay)?.setImageResource(R.drawable.ic_play)
        }
    }

    /**
     * A 72 by 72 image from AppConfig.iconPath, with ic_position shown while loading and when
     * loading fails.
     */
    override fun genCPSPositionView(): ImageView {
        val view = ImageView(context)
        val url = getCpsSrcPicUrl(AppConfig.iconPath)
        val options = RequestOptions()
        options
                .override(72, 72)
                .placeholder(R.mipmap.ic_position)
                .error(R.mipmap.ic_position)
        Glide.with(_mActivity)
                .load(url)
                .apply(options)
                .into(view)
        return view
    }

    companion object {
        /**
         * The config is stored in the fragment's arguments under BaseMapFragment.EXTRA_MAP_CONFIG,
         * so it is kept when the system recreates the fragment.
         */
        fun newInstance(mapConfig: MapConfig): MapFragment {
            val mapFragment = MapFragment()
            val bundle = Bundle()
            bundle.putSerializable(BaseMapFragment.EXTRA_MAP_CONFIG, mapConfig)
            mapFragment.arguments = bundle
            return mapFragment
        }
    }

}
