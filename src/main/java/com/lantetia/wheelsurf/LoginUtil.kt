/*
 * Signs a user in through a social platform and then through Bmob's third-party user auth. login
 * asks UMShareAPI for the platform's user info; on completion it records snsType ("qq" for QQ,
 * "weixin" for any other platform) and passes the returned token, expiration and uid on to
 * thirdSingupLogin. That method builds a BmobThirdUserAuth and reports success through onLogin
 * with 0 or 1, depending on whether the logged-in user has an email. Errors or a cancel on the
 * platform side call onFail, but a failed Bmob login only shows a toast and logs, without calling
 * onFail.
 */
package com.lantetia.wheelsurf

import android.app.Activity
import android.util.Log
import cn.bmob.v3.BmobUser
import cn.bmob.v3.BmobUser.BmobThirdUserAuth
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.LogInListener
import com.google.gson.Gson
import com.lantetia.wheelsurf.util.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONObject

object LoginUtil {
    private val gson = Gson()
    /**
     * Shared across calls: each completed platform login overwrites it before the Bmob step reads
     * it.
     */
    var snsType = "weixin"

    /**
     * onLogin runs only when both the platform step and the Bmob step succeed.
     */
    fun login(context: Activity, shareMedia: SHARE_MEDIA, onLogin: (Int) -> Unit, onFail: () -> Unit) {
        UMShareAPI.get(context).getPlatformInfo(context, shareMedia, object : UMAuthListener {
            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                // A null info map ends the flow silently: neither onLogin nor onFail is called.
                p2 ?: return
                // Kept in the object field as well as passed on, so the last used platform type
                // stays readable after login.
                snsType = if (shareMedia == SHARE_MEDIA.QQ) "qq" else "weixin"
                ToastUtils.show("正在登录中...")
                // The map keys must match those UMShareAPI returns, and a missing key gives null
                // for that argument.
                thirdSingupLogin(context,
                        p2["name"], p2["iconurl"], snsType,
                        p2["accessToken"], p2["expiration"], p2["uid"], onLogin)
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                onFail()
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                onFail()
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }
        })
    }

    /**
     * 第三方登录
     */
    private fun thirdSingupLogin(context: Activity,//上下文
                                 name: String?, //昵称
                                 icon: String?, //头像
                                 snsType: String,//登录的类型（第三方平台）
                                 accessToken: String?,//token
                                 expiresIn: String?, //过期时间
                                 userId: String?, //用户ID
                                 onLogin: (Int) -> Unit) {

        // Only snsType, accessToken, expiresIn and userId go into the auth data.
        val authInfo = BmobThirdUserAuth(snsType, accessToken, expiresIn, userId)
        BmobUser.loginWithAuthData(authInfo, object : LogInListener<JSONObject>() {
            override fun done(user: JSONObject?,
                               error: BmobException?) {
                if (error == null) {
                    //登录成功
                    val currentUser = BmobUser.getCurrentUser(BmobUser::class.java)
                    // A successful Bmob call with no cached current user is still treated as a
                    // failure and onLogin is not called.
                    if (currentUser == null) {
                        ToastUtils.show("登录失败")
                        return
                    }
                    // Null or empty email gives 0, and any non-empty email gives 1, so callers can
                    // tell whether the account still lacks an email.
                    if (currentUser.email == null || currentUser.email.length <= 0) {
                        onLogin(0)
                    } else {
                        onLogin(1)
                    }
                } else {
                    // Bmob errors are only logged under the "BMOB" tag and shown as a toast; the
                    // caller gets no callback.
                    ToastUtils.show("登录失败")
                    Log.e("BMOB", error.toString())
                }
            }
        })
    }
}
