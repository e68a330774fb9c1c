/*
 * Bridges Unity calls to UniSDK for init, login, payment, lost-order recovery, game exit, session
 * expiry, character reporting and account queries. setBDUniSDKOnResponseListener builds four
 * static adapters that share one response listener; the login, pay, lost-order, exit and session
 * callbacks call those adapters, so it must run before any of those callbacks fire or they throw
 * NullPointerException. The static fields are shared by every instance and are replaced on each
 * call to that method.
 */
package com.baidu.game.unity;

import platform.session.LoginListenerAdapter;
import platform.session.LostOrderListenerAdapter;
import platform.session.PayListenerAdapter;
import platform.session.SessionInvalidListenerAdapter;
import sdk.game.unity.init.InitListenerAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.unisdk.BDUniSDKOnResponseListener;
import com.baidu.game.unisdk.IResponse;
import com.baidu.game.unisdk.OnGameExitListener;
import com.baidu.game.unisdk.UniSDK;
import com.baidu.game.unisdk.UniSDKSetting;
import com.baidu.game.unisdk.UniSDKSetting.Orientation;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAndroidGameSDK {

	public static BDUniSDKOnResponseListener responseListener;
	public static LoginListenerAdapter loginListener;
	public static SessionInvalidListenerAdapter sessionInvalidListener;
	public static PayListenerAdapter payListener;
	public static LostOrderListenerAdapter lostOrderListener;
	/**
	 * Only the adapters built in setBDUniSDKOnResponseListener use this; the other methods use the
	 * activity passed to them.
	 */
	public Activity activity;
	
	public UnityAndroidGameSDK(Activity activity) {
		this.activity = activity;
	}

	public void setBDUniSDKOnResponseListener(BDUniSDKOnResponseListener listener) {
		responseListener = listener;
		// Each call makes fresh adapters for the constructor's activity, and the previous adapters
		// are dropped.
		loginListener = new LoginListenerAdapter(activity);
		loginListener.setResponseListener(responseListener);
		sessionInvalidListener = new SessionInvalidListenerAdapter(activity);
		sessionInvalidListener.setResponseListener(responseListener);
		payListener = new PayListenerAdapter(activity);
		payListener.setResponseListener(responseListener);
		lostOrderListener = new LostOrderListenerAdapter(activity);
		lostOrderListener.setResponseListener(responseListener);
	}

	static {
		String[] permissionGroup = new String[]{
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_PHONE_STATE};
	}

	public void initBDGameSDK(Activity activity, long appID, String appKey,String orientation) {

		UniSDKSetting settings = new UniSDKSetting();
		settings.setAppID(appID);
		settings.setAppKey(appKey);
		
		// The string must equal the enum name exactly, such as "PORTRAIT"; any other value keeps
		// the default LANDSCAPE, and a null string throws NullPointerException.
		if (orientation.equals(Orientation.PORTRAIT.name())) {
			settings.setOrientation(Orientation.PORTRAIT);
		}else if (orientation.equals(Orientation.LANDSCAPE.name())) {
			settings.setOrientation(Orientation.LANDSCAPE);
		}
		
		// The init listener gets this instance, not the activity.
		UniSDK.init(activity, settings, new InitListenerAdapter(this));
	}

	public void Login(Activity activity) {
		// Any exception here, such as an empty signatures array, is printed and the login below
		// still runs.
		try{
			PackageInfo sign = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES );
			Signature[] sa = sign.signatures;
			Signature mSign = sa[0];
			mSign.hashCode();
		}catch(Exception e){        	
			e.printStackTrace();
		}
		UniSDK.login(activity, new IResponse<Void>(){

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Every result code, including 0, -20 and -21, goes to the login adapter
				// unchanged.
				switch (resultCode) {
				case 0:
					loginListener.onResponse(resultCode, resultDesc, extraData);
					break;
				case -20:
					loginListener.onResponse(resultCode, resultDesc, extraData);
					break;
				case -21:
					loginListener.onResponse(resultCode, resultDesc, extraData);
					break;
				default:
					loginListener.onResponse(resultCode, resultDesc, extraData);
					break;
				}
			}

		});
	}

	/**
	 * orderInfo must be JSON with string keys cooperatorOrderSerial, productId and extInfo. If
	 * parsing fails, the exception is printed and no payment starts.
	 */
	public void pay(Activity activity, String orderInfo) {

		PayOrderInfo payOrderInfo = new PayOrderInfo();
		// 设置商家订单号
		try {
			// 该方法JSONObject对支付信息进行封装
			JSONObject dataJson = new JSONObject(orderInfo);
			// A missing key throws JSONException, which is printed below and stops the payment.
			String cooperatorOrderSerial = dataJson.getString("cooperatorOrderSerial");
			String productId = dataJson.getString("productId");
			String extInfo = dataJson.getString("extInfo");
			payOrderInfo = buildOrderInfo(cooperatorOrderSerial, productId, extInfo);
			if (payOrderInfo == null) {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// The third argument is passed as null.
		UniSDK.pay(activity, payOrderInfo, null, new IResponse<PayOrderInfo>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				PayOrderInfo  lastPayOrderInfo = extraData;
				// Each case, success 0 and the failures alike, forwards the code, description and
				// returned order to the pay adapter unchanged.
				switch (resultCode) {
				case 0:
					String msgSuccess = "支付成功" + ":" + resultDesc;
					payListener.onResponse(resultCode,resultDesc, lastPayOrderInfo);
					break;
				case -31:
					String msgFail = "支付失败" + "：" + resultDesc;
					payListener.onResponse(resultCode,resultDesc, lastPayOrderInfo);
					break;
				case -32:
					payListener.onResponse(resultCode,resultDesc, lastPayOrderInfo);
					break;
				case -30:
					payListener.onResponse(resultCode,resultDesc, lastPayOrderInfo);
					break;
				default:
					payListener.onResponse(resultCode,resultDesc, lastPayOrderInfo);
					break;
				}
			}
		}
		);
	}
	
	public void dealLostOrder(Activity activity) {

		// Registers a callback with UniSDK.initGooglePay and forwards its results to the
		// lost-order adapter.
		UniSDK.initGooglePay(activity, new IResponse<PayOrderInfo>() {
			
			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {

				// Results with no order attached are dropped, so the lost-order adapter never sees
				// them.
				if (extraData != null) {

					// Codes -50, 0 and all others are forwarded alike.
					switch (resultCode) {
					case -50:
						lostOrderListener.onLostOrderResponse(resultCode, resultDesc, extraData);
						
						break;
					case 0:
						String msgSuccess = "商品ID：" + extraData.getProductId();
						msgSuccess += "cp订单号：" + extraData.getCooperatorOrderSerial();
						
						lostOrderListener.onLostOrderResponse(resultCode, resultDesc, extraData);
						
						break;
					default:
						lostOrderListener.onLostOrderResponse(resultCode, resultDesc, extraData);
						break;
					}

				}
			}
		});
	}

	/**
	 * Makes a new PayOrderInfo holding the three values as given, without checks.
	 */
	public PayOrderInfo buildOrderInfo(String cooperatorOrderSerial, String productId, String extInfo) {

		PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.setCooperatorOrderSerial(cooperatorOrderSerial);
		payOrderInfo.setProductId(productId);
		payOrderInfo.setExtInfo(extInfo);

		return payOrderInfo;
	}

	public void exitGame(Activity activity) {
		UniSDK.gameExit(activity, new OnGameExitListener() {
			@Override
			public void onGameExit() {
				// The exit event goes to the login adapter, not to a separate exit listener.
				loginListener.onGameExit();
			}
		});
	}

	public void setSessionInvalidListener() {
		// Each call registers a new callback with UniSDK.
		UniSDK.setSessionInvalidListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Only resultCode 0 reaches the session adapter; other codes are ignored.
				if (resultCode == 0) {
					sessionInvalidListener.onResponse(resultCode,resultDesc, extraData);
				}
			}
		});
	}

	public String getAccountId() {
		// Returns UniSDK's value unchanged; the next two getters work the same way.
		return UniSDK.getAccountId();
	}

	public String getLoginUid() {
		return UniSDK.getLoginUid();
	}

	public String getLoginAccessToken() {
		return UniSDK.getLoginAccessToken();
	}

	/**
	 * gameCharacter must be JSON holding the six keys read below; if parsing fails or a key is
	 * missing, the error is printed and nothing is reported. isCreate is passed through unchanged.
	 */
	public void reportGameData(Activity activity, String gameCharacter, boolean isCreate) {
		try {
			// 该方法JSONObject对参数进行封装
			JSONObject character = new JSONObject(gameCharacter);
			String gameRoleName = character.getString("game_role_name");
			String gameRoleId = character.getString("game_role_id");
			String gameRegion = character.getString("game_region");
			String gameRegionId = character.getString("game_region_id");
			String gameRoleLevel = character.getString("game_role_level");
			String gameVip = character.getString("game_vip");
			/**
			 * 上报游戏角色数据
			 */
			UniSDK.updateGameCharacter(activity, gameRoleName, gameRoleId, gameRegion, gameRegionId, gameRoleLevel, gameVip, isCreate);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOAID(String value) {
		// Writes UniSDK's static oaid field directly, so the value applies to every later UniSDK
		// call.
		UniSDK.oaid = value;
	}
}
