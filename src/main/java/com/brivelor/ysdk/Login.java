/*
 * Runs a login through the YSDK user API, then trades the resulting credentials with a game server
 * for an account and password. exeSDKFun registers this object as the YSDK user listener. It then
 * shows a QQ/WeChat choice dialog, or, when TencentSDK.relationRet already holds a result, goes
 * straight to server verification. YSDK reports back through OnLoginNotify, which saves tokens and
 * queries user info, and through OnRelationNotify, which caches the result and runs AutoLogin on
 * the UI thread. doGetAuth posts a signed JSON body, and every outcome is reported through reqBean
 * as success, failure or cancel.
 */
package com.brivelor.ysdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hifun.logan.LoganManager;
import com.hifun.sdk.Loger;
import com.hifun.sdk.custom.toast.ToastUtil;
import com.hifun.sdk.framework.bean.SDKLoginBean;
import com.hifun.sdk.framework.bean.request.LoginResponse;
import com.hifun.sdk.framework.callCommand.CallSDKCommandBase;
import com.hifun.sdk.tools.Rsa;
import com.hifun.sdk.tools.UtilTools;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends CallSDKCommandBase<TencentSDK, SDKLoginBean> implements UserListener {
	/**
	 * Server verification address copied from the request bean in onLogin; doGetAuth fails without
	 * sending anything when it is null or empty.
	 */
	private String login_url = "";
	/**
	 * Set by onLogin and cleared by the first AutoLogin, so a repeated relation callback after one
	 * login attempt does not post a second verification request.
	 */
	private boolean NeedLoginFlag = false;
	/**
	 * Kept so closeLoginView can dismiss the choice dialog when a relation callback arrives while
	 * it is showing; stays null until doLogin runs.
	 */
	private Dialog checkDialog = null;

	public Login(TencentSDK sdk, SDKLoginBean bean) {
		super(sdk, bean);
	}

	/**
	 * Always returns true, because the login result arrives later through reqBean callbacks rather
	 * than through this return value.
	 */
	@Override
	public boolean exeSDKFun() {
		onLogin();
		return true;
	}

	private void onLogin() {
		// 登陆
		NeedLoginFlag = true;
		login_url = reqBean.getLoginUrlPath();
		// The listener must be registered before any YSDK login call, or OnLoginNotify and
		// OnRelationNotify would not reach this request.
		YSDKApi.setUserListener(this);

		// A cached relation result skips the dialog; isShowLoginView records that the dialog was
		// shown so OnRelationNotify knows to close it.
		if (TencentSDK.relationRet == null) {
			TencentSDK.isShowLoginView = true;
			LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:发起sdk登录", 1);
			doLogin();
		} else {// 自动登陆
			LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:发起sdk自动登录", 1);
			AutoLogin(TencentSDK.relationRet);
		}
	}

	// 弹框登陆
	private void doLogin() {
		checkDialog = new Dialog(getSdk().getMainActivity(), R.style.CheckDialogStyle);
		// Not cancelable, so the dialog only ends through one of its three buttons; the close
		// button reports onCancel(0) rather than a failure.
		checkDialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) getSdk().getMainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.check_dialog, null);
		checkDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		ImageView bg = layout.findViewById(R.id.bg);
		ImageView qq = layout.findViewById(R.id.btn_qq);
		ImageView wx = layout.findViewById(R.id.btn_wx);
		ImageView btn_close = layout.findViewById(R.id.btn_close);

		// Sizes and offsets are given for a 1280-pixel-wide screen, and setParams scales them to
		// the real width.
		setParams(bg, 657, 365, 0, 0);
		setParams(qq, 185, 205, -130, 45);
		setParams(wx, 185, 205, 130, 45);
		setParams(btn_close, 65, 65, 300, -140);

		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
				LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:发起sdk登录，QQ登录", 1);
				// The login result does not come back here but arrives asynchronously in
				// OnLoginNotify.
				YSDKApi.login(ePlatform.QQ);
			}
		});
		wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
				LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:发起sdk登录，微信登录", 1);
				YSDKApi.login(ePlatform.WX);
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
				LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:发起sdk登录，关闭登录选择框", 1);
				reqBean.onCancel(0);
			}
		});
		checkDialog.setContentView(layout);
		checkDialog.show();
	}

	// 按屏幕宽度(以1280为基准)缩放控件尺寸和边距
	private void setParams(ImageView iv, float width, float height, float leftSpan, float topSpan) {
		// On a 1920-pixel-wide display scale is 1.5, so bg becomes 985 by 547 after the int cast
		// truncates, and qq's left margin of -130 becomes -195. The view's layout params must be
		// FrameLayout.LayoutParams or the cast throws.
		final float scale = getSdk().getMainActivity().getWindowManager().getDefaultDisplay().getWidth() / 1280f;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv.getLayoutParams();
		lp.width = (int) (width * scale);
		lp.height = (int) (height * scale);
		lp.setMargins((int) (leftSpan * scale), (int) (topSpan * scale), 0, 0);
		iv.setLayoutParams(lp);
	}

	/**
	 * relationRet.persons must be non-empty, since firstElement throws on an empty Vector;
	 * OnRelationNotify caches and passes only non-empty results.
	 */
	public void AutoLogin(UserRelationRet relationRet) {
		if (!NeedLoginFlag) {
			LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:自动登录中，NeedLoginFlag标志取消登录", 1);
			return;
		}
		NeedLoginFlag = false;

		PersonInfo personInfo = relationRet.persons.firstElement();
		LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:自动登录数据整理完成", 1);
		doGetAuth(personInfo);
	}

	private void doGetAuth(PersonInfo personInfo) {
		// 上报游戏开始，用于防沉迷系统
		YSDKApi.setAntiAddictGameStart();
		LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取登陆参数成功，发起网站通信", 1);
		// With no URL the user gets an error toast and onFailed(0), and no request is sent.
		if (login_url != null && !login_url.equals("")) {
			// 验证登陆
			List<Pair<String, String>> param = new ArrayList<Pair<String, String>>();
			if (TencentSDK.isSandbox())
				param.add(new Pair<String, String>("envtype", "sandbox"));
			// Platform 1 sends the QQ appid with logintype 1 and platform 2 the WeChat appid with
			// logintype 2; any other value sends neither key.
			if (getSdk().getPlatform() == 1) {
				param.add(new Pair<String, String>("logintype", "1"));
				param.add(new Pair<String, String>("appid", getSdk().getAppid()));
			} else if (getSdk().getPlatform() == 2) {
				param.add(new Pair<String, String>("logintype", "2"));
				param.add(new Pair<String, String>("appid", getSdk().getWx_appid()));
			}
			param.add(new Pair<String, String>("openid", getSdk().getPay_openid()));
			param.add(new Pair<String, String>("openkey", getSdk().getPay_accessToken()));

			// Seconds since the epoch, truncated to int, so 1234567890123 ms becomes "1234567890".
			String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
			param.add(new Pair<String, String>("Timestamp", timestamp));
			param.add(new Pair<String, String>("ChannelCode", UtilTools.getChannelCode()));
			param.add(new Pair<String, String>("Idfa", UtilTools.getDeviceId()));

			// 签名：MD5("Timestamp=" + 时间戳 + 签名密钥)
			String beforeSignStr = "Timestamp=" + timestamp + "YOUR_CLIENT_SIGN_KEY";
			// The signature covers only "Timestamp=" plus the timestamp and key, so the Timestamp
			// field in the body must be the same value the server hashes; the other parameters are
			// not signed.
			String sign = Rsa.getMD5(beforeSignStr);
			Loger.e("sign____" + sign);
			JSONObject jsonObject = new JSONObject();
			try {
				for (Pair<String, String> p : param) {
					jsonObject.put(p.first, p.second);
				}
				jsonObject.put("ClientSign", sign);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String entity_ = jsonObject.toString();
			Loger.d("doauth URL is:" + login_url);
			// Code 1 yields a LoginResponse built from account, pwd and isReg. Any other code, or
			// missing keys, or malformed JSON, logs out, shows a toast and reports onFailed(0).
			UtilTools.sendHttpRequestPost(getSdk().getMainActivity(), login_url, entity_, "请求服务器，获取鉴权中..", new UtilTools.HttpResponseCallback() {
				@Override
				public void success(byte[] bytes) {
					// Decodes the response body with the platform's default charset.
					String reqData = new String(bytes);
					try {
						JSONObject job = new JSONObject(reqData);
						if (job.getInt("code") == 1) {
							LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:登陆通信成功", 1);
							String account = job.getString("account");
							String pwd = job.getString("pwd");
							boolean isNew = job.getBoolean("isReg");
							LoginResponse data = new LoginResponse();
							data.setUserName(account);
							data.setUserPw(pwd);
							data.isNewUser = isNew;
							reqBean.onSuccess(data);
						} else {
							logoutWithToast(job.getString("msg"));
							LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:登陆通信失败，reqData：" + reqData, 1);
							reqBean.onFailed(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						logoutWithToast("登录参数异常！");
						LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:登陆通信失败，返回参数异常，reqData：" + reqData, 1);
						reqBean.onFailed(0);
					}
				}

				@Override
				public void failed(int errorCode) {
					// A network failure passes the transport errorCode through to onFailed instead
					// of 0.
					logoutWithToast("网络异常，请重新登录！");
					LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:登陆通信失败，网络异常，errorcode：" + errorCode, 1);
					reqBean.onFailed(errorCode);
				}
			});
		} else {
			LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:未配置服务器请求地址！", 1);
			ToastUtil.showAnimErrorToast("未配置服务器请求地址！");
			reqBean.onFailed(0);
		}
	}

	/**
	 * Clearing the cached relation result makes the next onLogin show the choice dialog again
	 * instead of auto-login.
	 */
	private void logoutWithToast(String msg) {
		YSDKApi.logout();
		TencentSDK.relationRet = null;
		ToastUtil.showToast(msg);
	}

	/**
	 * Does nothing when doLogin never created a dialog.
	 */
	public void closeLoginView() {
		if (checkDialog != null)
			checkDialog.dismiss();
	}

	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		Loger.d("OnLoginNotify called ret.flag__" + ret.flag);
		LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取到OnLoginNotify登录回调！ret.flag：" + ret.flag, 1);
		// Flag 0 means login succeeded. 3100 logs out and fails. 3101 and 3103 add a real-name
		// notice posted to the UI thread. Every other flag logs out and fails.
		switch (ret.flag) {
		case 3100:
			YSDKApi.logout();
			reqBean.onFailed(0);
			break;
		case 3101:
		case 3103:
			// 账号未实名认证
			YSDKApi.logout();// 退出登录
			getSdk().getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取到OnLoginNotify登录回调！账号没有进行实名认证", 1);
					ToastUtil.showToast("您的账号没有进行实名认证，请完成实名认证后重试");
				}
			});
			reqBean.onFailed(0);
			break;
		case 0:
			// Tokens are saved before queryUserInfo, whose result arrives in OnRelationNotify and
			// leads on to AutoLogin and doGetAuth.
			getSdk().saveUserInfo(ret.getPayToken(), ret.getAccessToken(), ret.open_id, ret.pf, ret.pf_key);
			if (ret.platform == 1) {
				LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取到OnLoginNotify登录回调！发起QQ登录", 1);
				getSdk().setPlatform(ret.platform);
				YSDKApi.queryUserInfo(ePlatform.QQ);
			} else if (ret.platform == 2) {
				LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取到OnLoginNotify登录回调！发起微信登录", 1);
				getSdk().setPlatform(ret.platform);
				YSDKApi.queryUserInfo(ePlatform.WX);
			} else {
				LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取到OnLoginNotify登录回调！无效登录", 1);
				reqBean.onFailed(0);
			}
			break;
		default:
			YSDKApi.logout();
			LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取到OnLoginNotify登录回调！登录数据异常——ret.flag：" + ret.flag, 1);
			reqBean.onFailed(0);
			break;
		}
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Loger.d("OnWakeupNotify called");
		Loger.d("flag:" + ret.flag);
		Loger.d("msg:" + ret.msg);
		Loger.d("platform:" + ret.platform);
		// The platform is overwritten only when one was already set to 1 or 2.
		if (getSdk().getPlatform() == 1 || getSdk().getPlatform() == 2)
			getSdk().setPlatform(ret.platform);
		// The flag checks only write debug logs; apart from the platform update above, a wakeup
		// changes no state.
		if (0 == ret.flag || 3303 == ret.flag) {
			Loger.d("login success flag:" + ret.flag);
		} else if (ret.flag == 3303) {
			Loger.d("diff account");
		} else if (ret.flag == 3301) {
			Loger.d("need login");
		} else if (ret.flag == 3302) {
			Loger.d("need Wakeup_YSDKLogining");
		} else {
			Loger.d("logout");
		}
	}

	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		// Details build up in logStr and are written as one debug line at the end.
		String logStr = "flag:" + relationRet.flag + "\n";
		logStr += "msg:" + relationRet.msg + "\n";
		logStr += "platform:" + relationRet.platform + "\n";

		// Only a non-empty person list is cached, which keeps the precondition of AutoLogin; an
		// empty or missing list clears the cache and fails the request.
		if (relationRet.persons != null && relationRet.persons.size() > 0) {
			TencentSDK.relationRet = relationRet;
			// AutoLogin runs on the UI thread because it may first dismiss the choice dialog.
			getSdk().getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取OnRelationNotify登陆参数成功，发起自动登录", 1);
					if (TencentSDK.isShowLoginView)
						closeLoginView();
					AutoLogin(relationRet);
				}
			});
		} else {
			LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:获取OnRelationNotify登陆参数失败", 1);
			TencentSDK.relationRet = null;
			logStr += "relationRet.persons is bad";
			reqBean.onFailed(0);
		}
		Loger.d("OnRelationNotify___" + logStr);
	}
}
