package com.calvonex.smart.m.bean

//地图信息
data class MapInfo( var width:Int,var height:Int,var map_id:Int,var map_path:String) {
}
