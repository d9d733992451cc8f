/*
 * Serializable data holder for uid, is_first, username, avatar and api_token.
 */
package com.calvonex.smart.m.bean

import java.io.Serializable

data class UserBean(var uid: Int, var is_first: Int, var username: String, var avatar: String, var api_token: String) : Serializable
