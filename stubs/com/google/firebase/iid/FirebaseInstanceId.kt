// Stand-in for Firebase's instance id (a push service that can't be had here): the id and token are
// made once and the same ones are returned on every later call.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {
    val id: String = UUID.randomUUID().toString()
    /**
     * Never null in this stub, unlike Firebase's getToken() before a token exists.
     */
    val token: String = UUID.randomUUID().toString()

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
