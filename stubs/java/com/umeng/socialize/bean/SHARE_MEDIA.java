// Stand-in for the Umeng share SDK's platform list (the Umeng share/sign-in SDK is not served by
// any registry): the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
