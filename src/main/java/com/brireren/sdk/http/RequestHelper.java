/*
 * Builds the parameter map for each account, verification-code, payment and device-registration
 * endpoint and hands it to XmRequest.post, which signs, serializes and sends it. Each method that
 * takes user input checks it locally first; on failure it shows a toast and returns, and the
 * callback receives nothing at all. Every map carries package_id, and all but getInit also carry
 * the current session token. Results reach the caller only through the HttpCallback, on the main
 * thread.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.DataCheckUtils;
import com.brireren.sdk.utils.DeviceUtils;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
	public static final String BASE_URL = "https://api.sdk-service.example";
	/**
	 * Initial HashMap capacity only; maps grow past it as needed.
	 */
	private static int MAP_DEFAULT = 10;
	/**
	 * Read once when the class initializes, so a later change to Constants.getAppId is not seen
	 * here.
	 */
	private static String PACKAGE_ID = Constants.getAppId();
	/**
	 * XmRequest.check keeps only the path after the host and may swap in a fallback host, so for
	 * these constants it is the path that picks the endpoint.
	 */
	private static final String URL_BINDING = BASE_URL + "/platformv1/setphone";
	private static final String URL_BINDING_GET_CODE = BASE_URL + "/platformv1/sendsms/normal";
	private static final String URL_CHECK_PAY_STATUS = BASE_URL + "/platformv1/fcm/checkpay";
	private static final String URL_GET_ORDER = BASE_URL + "/platformv1/topay/app";
	private static final String URL_GET_PAY_LIST = BASE_URL + "/platformv1/paylist";
	private static final String URL_GET_WX_ORDER = BASE_URL + "/platformv1/androidwxinit";
	private static final String URL_INIT = BASE_URL + "/platformv1/init";
	private static final String URL_LOGIN = BASE_URL + "/platformv1/login";
	private static final String URL_PLATFORM = BASE_URL + "/platformv1/";
	private static final String URL_QUICK_REGISTER = BASE_URL + "/platformv1/quickregister";
	private static final String URL_REAL_NAME = BASE_URL + "/platformv1/fcm/setidcardinfo";
	private static final String URL_REGISTER = BASE_URL + "/platformv1/register";
	private static final String URL_RESET_PASSWORD = BASE_URL + "/platformv1/resetpassbyphone";
	private static final String URL_RESET_PASSWORD_GET_CODE = BASE_URL + "/platformv1/sendsms/findpass";
	private static final String URL_UNBINDING = BASE_URL + "/platformv1/unbundlingphone";
	private static final String URL_UNBINDING_GET_CODE = BASE_URL + "/platformv1/sendunbundlingphonesms";
	/**
	 * Ciphertext that XmRequest.setUrl passes to DesTool.decrypt to get the comma-separated list
	 * of hosts it rotates through.
	 */
	public static String U_KEY = "uN9Y6kMopKFzpYT/QGFQzi+90YrUmUe/4dvggjPrMHELhqvFq4GyKx2tJM2C39ucAjQJfdKNXREcH/0FnR+FKCsN482473RBVpK9CZPKsB4=";

	/**
	 * Phone is checked before code, so a bad phone shows its toast even when the code is also
	 * wrong.
	 */
	public static void bindingPhone(Activity activity, final String phoneNum, final String code, HttpCallback callBack) {
		if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
			ToastUtil.showShort("请输入正确的手机号码！");
			return;
		}
		if (!DataCheckUtils.isPhoneCode(code)) {
			ToastUtil.showShort("请输入正确的6位验证码！");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("phone", phoneNum);
		params.put("sms_code", code);
		XmRequest.getInstance().post(activity, URL_BINDING, params, callBack);
	}

	/**
	 * payInfo must be non-null; only the amount and the session identifiers are sent.
	 */
	public static void checkPayStatus(Activity activity, PayInfo payInfo, HttpCallback callBack) {
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("money", payInfo.getAmount());
		XmRequest.getInstance().post(activity, URL_CHECK_PAY_STATUS, params, callBack);
	}

	/**
	 * Asks the server to send a binding code to the phone; only the number's format is checked
	 * here.
	 */
	public static void getBindingCode(Activity activity, final String phoneNum, HttpCallback callBack) {
		if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
			ToastUtil.showShort("请输入正确的手机号码！");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("phone", phoneNum);
		XmRequest.getInstance().post(activity, URL_BINDING_GET_CODE, params, callBack);
	}

	/**
	 * Registers the device, so it sends no token but the device identifiers, the game version and
	 * a fixed SDK version string.
	 */
	public static void getInit(Activity activity, HttpCallback callBack) {
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("random_id", DeviceUtils.getRandomId());
		params.put("imei", DeviceUtils.getIMei());
		params.put("mac", DeviceUtils.getMac());
		params.put("sdk_version", "1.1.0");
		params.put("game_version", AppUtils.getVersionName());
		params.put("brand", DeviceUtils.getBrand());
		params.put("model", DeviceUtils.getModel());
		params.put("os_version", DeviceUtils.getSystemVersion());
		XmRequest.getInstance().post(activity, URL_INIT, params, callBack);
	}

	/**
	 * Besides the checked payInfo and payType, payInfo.getRoleInfo() must return non-null, since
	 * its role id and name are read unguarded.
	 */
	public static void getOrder(Activity activity, final String payType, final PayInfo payInfo, HttpCallback callBack) {
		if (payInfo == null || TextUtils.isEmpty(payType)) {
			ToastUtil.showShort("支付参数有误，请重试");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("pay_type", payType);
		params.put("money", payInfo.getAmount());
		params.put("role_id", payInfo.getRoleInfo().getRoleId());
		params.put("role_name", payInfo.getRoleInfo().getRoleName());
		params.put("exinfo", payInfo.getExtraInfo());
		params.put("product_title", payInfo.getProductName());
		params.put("product_desc", payInfo.getProductDesc());
		params.put("product_id", payInfo.getProductId());
		XmRequest.getInstance().post(activity, URL_GET_ORDER, params, callBack);
	}

	public static void getPayList(Activity activity, HttpCallback callBack) {
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		XmRequest.getInstance().post(activity, URL_GET_PAY_LIST, params, callBack);
	}

	/**
	 * Same shape as getBindingCode but posts to the find-password SMS endpoint.
	 */
	public static void getResetPasswordCode(Activity activity, final String phoneNum, HttpCallback callBack) {
		if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
			ToastUtil.showShort("请输入正确的手机号码！");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("phone", phoneNum);
		XmRequest.getInstance().post(activity, URL_RESET_PASSWORD_GET_CODE, params, callBack);
	}

	/**
	 * Read on every call, so a token updated by InitImpl after login is used by every later
	 * request.
	 */
	private static String getToken() {
		return InitImpl.getInstance().getToken();
	}

	/**
	 * Same shape as getBindingCode but posts to the unbinding SMS endpoint.
	 */
	public static void getUnBindingCode(Activity activity, final String phoneNum, HttpCallback callBack) {
		if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
			ToastUtil.showShort("请输入正确的手机号码！");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("phone", phoneNum);
		XmRequest.getInstance().post(activity, URL_UNBINDING_GET_CODE, params, callBack);
	}

	/**
	 * Sends the same ten parameters as getOrder; only the target endpoint differs.
	 */
	public static void getWxOrder(Activity activity, final String payType, final PayInfo payInfo, HttpCallback callBack) {
		if (payInfo == null || TextUtils.isEmpty(payType)) {
			ToastUtil.showShort("支付参数有误，请重试");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("pay_type", payType);
		params.put("money", payInfo.getAmount());
		params.put("role_id", payInfo.getRoleInfo().getRoleId());
		params.put("role_name", payInfo.getRoleInfo().getRoleName());
		params.put("exinfo", payInfo.getExtraInfo());
		params.put("product_title", payInfo.getProductName());
		params.put("product_desc", payInfo.getProductDesc());
		params.put("product_id", payInfo.getProductId());
		XmRequest.getInstance().post(activity, URL_GET_WX_ORDER, params, callBack);
	}

	/**
	 * Only emptiness is checked here, not the format rules that register applies through
	 * DataCheckUtils.
	 */
	public static void login(Activity activity, String userName, String password, HttpCallback callBack) {
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.showShort("用户名不能为空！");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showShort("密码不能为空！");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("user_name", userName);
		params.put("password", password);
		XmRequest.getInstance().post(activity, URL_LOGIN, params, callBack);
	}

	/**
	 * Sends only the package id and token, so any account details must come back in the server
	 * response.
	 */
	public static void quickRegister(Activity activity, HttpCallback callBack) {
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		XmRequest.getInstance().post(activity, URL_QUICK_REGISTER, params, callBack);
	}

	/**
	 * Format checks, user name before password, must both pass before anything is sent.
	 */
	public static void register(Activity activity, String userName, String password, HttpCallback callBack) {
		if (!DataCheckUtils.isUserName(userName)) {
			ToastUtil.showShort("请输入3-18位字母数字的用户名！");
			return;
		}
		if (!DataCheckUtils.isPassword(password)) {
			ToastUtil.showShort("请输入6-20位的密码！");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("user_name", userName);
		params.put("password", password);
		XmRequest.getInstance().post(activity, URL_REGISTER, params, callBack);
	}

	/**
	 * Checks phone, then code, then new password, stopping at the first failure with its own
	 * toast.
	 */
	public static void resetPassword(Activity activity, final String phoneNum, final String code, String newPassword, HttpCallback callBack) {
		if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
			ToastUtil.showShort("请输入正确的手机号码！");
			return;
		}
		if (!DataCheckUtils.isPhoneCode(code)) {
			ToastUtil.showShort("请输入正确的验证码！");
			return;
		}
		if (!DataCheckUtils.isPassword(newPassword)) {
			ToastUtil.showShort("请输入6-20位的密码！");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("phone", phoneNum);
		params.put("sms_code", code);
		params.put("new_password", newPassword);
		XmRequest.getInstance().post(activity, URL_RESET_PASSWORD, params, callBack);
	}

	/**
	 * Sends the real name and ID-card number; only emptiness is checked, not the ID format.
	 */
	public static void setRealName(Activity activity, String trueName, String idCardCode, HttpCallback callBack) {
		if (TextUtils.isEmpty(trueName)) {
			ToastUtil.showShort("请输入您的姓名");
			return;
		}
		if (TextUtils.isEmpty(idCardCode)) {
			ToastUtil.showShort("请输入您的身份证号");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("true_name", trueName);
		params.put("id_card", idCardCode);
		XmRequest.getInstance().post(activity, URL_REAL_NAME, params, callBack);
	}

	/**
	 * Mirrors bindingPhone with the same checks and parameters, posting to the unbinding endpoint.
	 */
	public static void unBindingPhone(Activity activity, final String phoneNum, final String code, HttpCallback callBack) {
		if (!DataCheckUtils.isPhoneNumber(phoneNum)) {
			ToastUtil.showShort("请输入正确的手机号码！");
			return;
		}
		if (!DataCheckUtils.isPhoneCode(code)) {
			ToastUtil.showShort("请输入正确的6位验证码！");
			return;
		}
		Map<String, Object> params = new HashMap<>(MAP_DEFAULT);
		params.put("package_id", PACKAGE_ID);
		params.put("token", getToken());
		params.put("phone", phoneNum);
		params.put("sms_code", code);
		XmRequest.getInstance().post(activity, URL_UNBINDING, params, callBack);
	}
}
