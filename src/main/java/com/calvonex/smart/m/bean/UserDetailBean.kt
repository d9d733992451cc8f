/*
 * Data holder for a user's details; not Serializable, and only uid, phone, avatar and r_type can
 * be reassigned.
 */
package com.calvonex.smart.m.bean

data class UserDetailBean(
        var uid: Int,
        var phone: String,
        val nickname: String,
        val email: String,
        var avatar: String,
        val sex: Int,
        val province: String,
        val city: String,
        val birthday: String,
        var r_type: Int
)
