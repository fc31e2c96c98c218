/*
 * Settings screen: shows the app version, lets the user toggle sound, and opens a chat link and
 * two bundled HTML pages. The toggle stores "1" or "0" under PreferencesUtils.isOpenSound, the key
 * the guessing screen reads in its initView, so a change applies the next time that screen builds
 * its views.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.util.PackageUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.qiyinruanjian.dazhuanpan.R;
import com.umeng.analytics.MobclickAgent;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_switch;
    /**开启了声音**/
    private boolean isOpenSound;
    private TextView tv_version;
    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        tv_switch = find(R.id.tv_switch);
        tv_version = find(R.id.tv_version);
        tv_switch.setOnClickListener(this);
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.tv_about).setOnClickListener(this);
        find(R.id.tv_private).setOnClickListener(this);
        find(R.id.tv_xy).setOnClickListener(this);

        tv_version.setText(PackageUtils.getAppVersionName(context));

        // Same reading as the guessing screen, "1" or an empty value means on and anything else
        // off; the switch icon is then set to match.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context,PreferencesUtils.isOpenSound,"0"))){
            if (PreferencesUtils.getString(context,PreferencesUtils.isOpenSound,"0").equals("1")){
                isOpenSound=true;
            }else  isOpenSound=false;
        }
        else  isOpenSound=true;

        if (isOpenSound){
            tv_switch.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_yx_pre));
        }else tv_switch.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_byx));

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_switch:
                // The flag, the icon and the stored value change together, so the icon matches
                // what the guessing screen will read.
                if (isOpenSound){
                    isOpenSound=false;
                    tv_switch.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_byx));

                    PreferencesUtils.putString(context,PreferencesUtils.isOpenSound,"0");
                }else{
                    isOpenSound=true;
                    tv_switch.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_yx_pre));
                    PreferencesUtils.putString(context,PreferencesUtils.isOpenSound,"1");
                }

                break;




            case R.id.tv_about: //关于我们
                // Opens a chat through a custom URI scheme; when no installed app handles it,
                // startActivity throws and the catch shows a toast asking the user to install the
                // chat app.
                try {
                    // 唤起QQ开始聊天
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(SetActivity.this, "你还没有安装手机QQ，请先安装");
                }
                break;



            case R.id.tv_private: //隐私协议
                // Both agreement pages load from bundled assets, passed to WebViewActivity2 in the
                // "url" extra.
                Intent intent1 = new Intent(context, WebViewActivity2.class);
                intent1.putExtra("url", "file:///android_asset/webpage/private_t.html");
                context.startActivity(intent1);
                break;



            case R.id.tv_xy: //用户协议
                Intent intent2 = new Intent(context, WebViewActivity2.class);
                intent2.putExtra("url", "file:///android_asset/webpage/protocol.html");
                context.startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the page start and resume in onResume under the same page name.
        MobclickAgent.onPageEnd("设置页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }
}
