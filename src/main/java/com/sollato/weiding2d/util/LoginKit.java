/*
 * Keeps login session state and one-time usage flags in preferences through PreferencesUtils, each
 * under its own key, and builds the parameter maps sent for phone or third-party sign-in. setUser
 * stores the user as JSON next to the nickname and phone and clears the kicked-out flag.
 * logoutUser clears the stored user, marks the app logged out and sets the re-login flag. Login
 * state defaults to false and the first-open flags default to true, so a fresh install counts as
 * logged out and first use. Both statistics builders end by adding device fields through addModel.
 */
package com.sollato.weiding2d.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.AnalyticsConfig;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.model.UserModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录配置工具<br>
 * 包含App使用状态的接口
 * 
 */
public class LoginKit {

	/** 全局登录状态 */
	private static final String TAG_IS_LOGIN = "isLogin";

	/** 被踢状态 */
	private static final String TAG_KICKOUT = "isKickout";

	/** 退出登录，到登录页面重新登录 */
	private static final String TAG_RELOGIN = "isRelogin";

	/** 用户Session 编号 */
	private static final String TAG_SESSION = "sessionid";

	/** 登录手机号 */
	private static final String TAG_PHONE = "_phone";

	/** 用户昵称 */
	private static final String TAG_USERNAME = "_username";

	/** 用户登录密码 */
	private static final String TAG_PWD = "_pwd";

	/** 用户登录信息 */
	private static final String TAG_USER_INFO = "userInfo";

	/** 用户删除头像标识 */
	private static final String TAG_HAS_DEL = "hasDel";

	/** 是否首次打开App */
	private static final String TAG_FIRST_OPEN = "isFirstOpenApp";
	/** 是否第一次打开衣橱 */
	private static final String TAG_IS_FIRST_WALL = "isFirstSeeWall";

	/** 是否第一次打开时兴商品 */
	private static final String TAG_IS_FIRST_SJSP = "isFirstSeeSjsp";

	/**
	 * Returns the stored login flag. When it is false, it also opens the login screen by class
	 * name: NEW_TASK lets a non-Activity context start it, and CLEAR_TOP brings an existing login
	 * screen forward and removes the activities above it.
	 */
	public static boolean goLogin(Context context) {
		boolean isLogin = PreferencesUtils.getBoolean(context, TAG_IS_LOGIN, false);

		if (!isLogin) {
			Intent intent = new Intent();
			intent.setClassName(context,"com.sollato.weiding2d.ui.activity.login.LoginActivity");

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		return isLogin;

	}

	/** 登录状态 */
	public static boolean isLogin(Context context) {
		boolean isLogin = PreferencesUtils.getBoolean(context, TAG_IS_LOGIN,
				false);
		return isLogin;
	}

	/** 设置登录状态 */
	public static void setLogin(Context context, boolean isLogin) {
		PreferencesUtils.putBoolean(context, TAG_IS_LOGIN, isLogin);
	}

	/** 是否退出登录重新返回登录页登录 */
	public static boolean isReLogin(Context context) {
		return PreferencesUtils.getBoolean(context, TAG_RELOGIN,
				false);
	}

	/** 设置是否退出登录的状态 */
	public static void setReLogin(Context context, boolean isReLogin) {
		PreferencesUtils.putBoolean(context, TAG_RELOGIN, isReLogin);
	}

	/** 是否被踢出判断 */
	public static boolean isKickout(Context context) {
		return PreferencesUtils.getBoolean(context, TAG_KICKOUT,
				false);
	}

	public static void setKickout(Context context, boolean isKickout) {
		PreferencesUtils.putBoolean(context, TAG_KICKOUT, isKickout);
	}

	// 获取用户信息
	public static UserModel getUser(Context context) {
		// An absent or empty stored string gives null for a logged-out user; otherwise the JSON is
		// parsed back into a UserModel.
		String userinfo = PreferencesUtils.getString(context, TAG_USER_INFO);
		if (TextUtils.isEmpty(userinfo)) {
			return null;
		} else {
			UserModel user = JSON.parseObject(userinfo, UserModel.class);
			return user;
		}
	}

	/**
	 * 登录成功后，调用
	 * 
	 * @param user
	 */
	public static void setUser(Context context, UserModel user) {
		// user must be non-null, since its getters are called. Nickname and phone are also copied
		// to their own keys, so getUserName and getPhone work without parsing the JSON.
		String userInfo = JSON.toJSONString(user);
		setKickout(context, false);
		setUserName(context, user.getNickName());
		setPhone(context, user.getTel());
		PreferencesUtils.putString(context, TAG_USER_INFO, userInfo);
	}

	public static void setPhone(Context context, String phone) {
		PreferencesUtils.putString(context, TAG_PHONE, phone);
	}

	public static String getPhone(Context ctx) {
		return PreferencesUtils.getString(ctx, TAG_PHONE, "");
	}

	public static void setUserName(Context ctx, String username) {
		PreferencesUtils.putString(ctx, TAG_USERNAME, username);
	}

	public static String getUserName(Context ctx) {
		return PreferencesUtils.getString(ctx, TAG_USERNAME, "");
	}

	public static void setPwd(Context ctx, String pwd) {
		PreferencesUtils.putString(ctx, TAG_PWD, pwd);
	}

	public static String getPwd(Context ctx) {
		return PreferencesUtils.getString(ctx, TAG_PWD, "");
	}

	/**
	 * 注销用户
	 * 
	 * @param context
	 */
	public static void logoutUser(Context context) {

		// Only the user JSON is cleared; the phone, nickname, password and session keys keep their
		// values.
		PreferencesUtils.putString(context, TAG_USER_INFO, null);
		// 用户以退出登录
		setLogin(context, false);
		// 返回登录操作
		setReLogin(context, true);

	}

	/**
	 * 用户删除头像，传输数据只需要传递默认头像 true 删除 false 是未删除
	 * 
	 * @param context
	 */
	public static void setHasDel(Context context, boolean hasdel) {
		PreferencesUtils.putBoolean(context, TAG_HAS_DEL, hasdel);
	}

	public static boolean hasDel(Context context) {
		return PreferencesUtils.getBoolean(context, TAG_HAS_DEL, false);
	}

	public static String getSessionId(Context context) {
		return PreferencesUtils.getString(context, TAG_SESSION);
	}

	// ---------------------------------------------------
	// --使用App状态的接口-----------------------------------
	// ---------------------------------------------------

	/** 判断是否第一次打开App */
	public static boolean isFirstOpen(Context context) {
		// Defaults to true, so the app reads as first-open until setFirstOpen(false) has been
		// stored.
		return PreferencesUtils.getBoolean(context, TAG_FIRST_OPEN, true);
	}

	/** 修改设置是否第一次打开App */
	public static void setFirstOpen(Context context, boolean isFirst) {
		PreferencesUtils.putBoolean(context, TAG_FIRST_OPEN, isFirst);
	}

	/**
	 * 设置是否第一次打开衣橱
	 * 
	 * @param context
	 * @param isFirst
	 */
	public static void setFirstWall(Context context, boolean isFirst) {
		PreferencesUtils.putBoolean(context, TAG_IS_FIRST_WALL, isFirst);
	}

	/**
	 * 是否为初次打开衣橱页面
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isFirstWall(Context ctx) {
		return PreferencesUtils.getBoolean(ctx, TAG_IS_FIRST_WALL, true);
	}

	/**
	 * 设置是否初次打开时兴商品
	 * 
	 * @param context
	 * @param isSjsp
	 */
	public static void setFirstSjsp(Context context, boolean isSjsp) {
		PreferencesUtils.putBoolean(context, TAG_IS_FIRST_SJSP, isSjsp);
	}

	/**
	 * 是否初次使用时兴商品
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isFirstSjsp(Context ctx) {
		return PreferencesUtils.getBoolean(ctx, TAG_IS_FIRST_SJSP, true);
	}

	
	// ---------------------------------------------------
	// ------ -第三方登录-----------------------------------
	// ---------------------------------------------------
	
	/**
	 * 获得登录的统计数据
	 * @param context
	 * @param tel 手机号码
	 * @param pwd 密码
	 * @return
	 */
	public static Map<String, String> getStatisticalWithPhone(Activity context,
															  String tel,  String pwd){
		  // Keys sent are device, tel and pwd, followed by the device fields from addModel.
		  Map<String, String> params = new HashMap<String, String>();
		  params.put("device", Constants._DEVICE);   //平台
		  params.put("tel", tel);   //手机号
		  params.put("pwd", pwd);   //密码

		  //下面是设备的一些信息
		  params.putAll(LoginKit.addModel(params, context));
		return params;
	}

    /**
     * 获得用第三方登录注册的统计数据
     * @param context
     * @param openid  用户unid
     * @param access_token  request的accesstoken
     * @param info 用户信息
     * @param platform 第三方平台
     * @return
     */
	public static Map<String, String> getStatisticalWithThird(Activity context
		, String openid, String access_token
			, Map<String,String> info,String platform){

		Map<String, String> params = new HashMap<String, String>();
		params.put("device", Constants._DEVICE);   //平台
		Map<String,String> map = null;
		// For sina, the profile arrives as a JSON string under result and is parsed into a map. A
		// missing result leaves an empty map, so the lookups below fall back to empty strings.
		String result = info.get("result");
		if(result != null)
			map = JSON.parseObject(result,Map.class);
		if(map == null)
			map = new HashMap<String, String>();

		// platform must be non-null. Only sina reads the parsed map and substitutes empty strings
		// for missing keys; qq and weixin read info directly and can store null values. Any other
		// platform adds no nickname or head image.
		if(platform.equals("sina")){
			 params.put("nickName", map.get("name") != null ? map.get("name") : "");
			 params.put("headImg", map.get("profile_image_url") != null ? map.get("profile_image_url") : "");

		}else if(platform.equals("qq")){
			 params.put("nickName", info.get("screen_name"));
			 params.put("headImg", info.get("profile_image_url"));

		}else if(platform.equals("weixin")){
			 params.put("nickName", info.get("screen_name"));
			 params.put("headImg", info.get("profile_image_url"));
			 // weixin is the only branch that adds unionid.
			 params.put("unionid", info.get("unionid"));
		}
		// These keys are added for every platform, after the platform-specific ones.
		params.put("uid",openid);
		params.put("accessToken",access_token);
		params.put("platform",platform);
		params.put("device", Constants._DEVICE);

		//下面是设备的一些信息
		params.putAll(LoginKit.addModel(params, context));

		return params;
	}

	/**
	 * 获取设备信息加入到Map对象里面
	 * @param params
	 * @param context
	 * @return
	 */
	private static Map<String, String> addModel(Map<String, String> params
			, Context context) {
		//手机串号
		try{
			// Reading the device id can throw, for example without the phone-state permission. Any
			// exception just leaves imei out.
			TelephonyManager tm =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if(imei != null)
				params.put("imei", imei);
		} catch (Exception e){
			e.printStackTrace();
		}

		//版本号
		PackageManager manager = context.getPackageManager();
		try {
			// A NameNotFoundException or a null versionName leaves appVersion out.
			String version = manager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
			if(version != null)
				params.put("appVersion", version);
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}

		//系统版本
		String os = Build.VERSION.RELEASE;
		// os is always added; source and model are added only when non-null.
		params.put("os", os);

		//渠道名称
	    String channel = AnalyticsConfig.getChannel(context);
	    if(channel != null)
		    params.put("source", channel);

		//手机型号
		String model = Build.MODEL;
		if(model != null)
			params.put("model", model);
		// Returns the same map it was given, now holding the device fields.
		return params;
	}

}
