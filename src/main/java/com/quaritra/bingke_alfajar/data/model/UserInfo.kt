/*
 * Carries a user's id, name and role, with property names used unchanged as JSON keys.
 */
package com.quaritra.bingke_alfajar.data.model

data class UserInfo(val id: Int, val name: String, val role: String)
