/*
 * Runs an OkGo GET with the given query params and reports back through Callback. On success
 * onResponse receives the response body string. Any error only passes a fixed message to onError,
 * with no response details.
 */
package com.elritra.yuangou.utils

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

object OkGoUpdateHttpUtil {
    fun asyncGet(url: String, params: Map<String, String>, callBack: Callback) {
        OkGo.get<String>(url)
            .params(params)
            .execute(object : com.lzy.okgo.callback.StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    callBack.onResponse(response.body())
                }

                override fun onError(response: Response<String?>) {
                    super.onError(response)
                    callBack.onError("异常")
                }
            })

    }

    interface Callback {
        fun onResponse(result: String?)
        fun onError(error: String)
    }
}
