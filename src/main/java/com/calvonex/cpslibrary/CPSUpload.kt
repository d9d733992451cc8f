/*
 * Holds one upload record: device identifier, phone model, p, angle, move count, move type and a
 * list of CPSBeacon readings, all set by the single constructor and mutable afterwards.
 */
package com.calvonex.cpslibrary

class CPSUpload {
    var unique_deviceno: String // 设备唯一标识
    var phone_model: String // 手机名称
    var p: String // p参数
    var angle: Int // 偏移角度
    var move_num: Int // 走动数
    var move_type: Int// 移动状态
    var beacon: List<CPSBeacon>

    constructor(unique_deviceno: String, phone_model: String, p: String, angle: Int, move_num: Int, move_type: Int, beacon: List<CPSBeacon>) {
        this.unique_deviceno = unique_deviceno
        this.phone_model = phone_model
        this.p = p
        this.angle = angle
        this.move_num = move_num
        this.move_type = move_type
        this.beacon = beacon
    }
}
