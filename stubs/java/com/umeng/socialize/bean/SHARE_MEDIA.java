// Stand-in for the UMeng social SDK (a sign-in service, not served by any registry): a plain stand-in; the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
