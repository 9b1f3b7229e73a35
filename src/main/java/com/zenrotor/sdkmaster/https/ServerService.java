/*
 * Declares the Retrofit endpoints the SDK calls for user accounts, app startup, reporting,
 * coupons, orders, payment pages and messages. Every method is a form-encoded POST. Callers put
 * the request fields into the params map, and Retrofit sends each entry as a form field. The
 * caller then executes or enqueues the returned Call, and the body is parsed into Result, typed
 * with a model where one is declared. Nothing is stored here, so each call stands alone.
 */
package com.zenrotor.sdkmaster.https;

import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.User;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServerService {

    /**
     * This path has no leading slash, so Retrofit appends it to the base URL and keeps any path
     * the base URL already carries.
     */
    @FormUrlEncoded
    @POST("v8/user/loginm")
    Call<Result<User>> loginm(@FieldMap Map<String, String> params);

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("v8/user/fast_login")
    Call<Result<User>> quicklogin(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("v8/user/regm")
    Call<Result<User>> regm(@FieldMap Map<String, String> params);



    /**
     * 普通注册
     */
    @FormUrlEncoded
    @POST("v8/user/reg")
    Call<Result<User>> reg(@FieldMap Map<String, String> params);

    /**
     * 普通登录
     */
    @FormUrlEncoded
    @POST("v8/user/login")
    Call<Result<User>> login(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("v8/user/loginoauth")
    Call<Result<User>> loginOauth(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/regone")
    Call<Result<User>> reGone(@FieldMap Map<String, String> params);

    /**
     * open_cnt is sent as its own form field next to the map entries. If the map also holds an
     * open_cnt key, the field goes out twice.
     */
    @FormUrlEncoded
    @POST("v8/app/startup")
    Call<Result<ZenroTorStartUp>> startup(@FieldMap Map<String, String> params, @Field("open_cnt") int open_cnt);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment of the base URL. The same applies to adReward, bindMobile and the cfloat calls.
     */
    @FormUrlEncoded
    @POST("/report/tt_report")
    Call<Result> ttReport(@FieldMap Map<String, String> params);

    /**
     * Raw Result with no body type, so callers get the envelope without a typed data model.
     */
    @FormUrlEncoded
    @POST("/csj/adReward")
    Call<Result> adReward(@FieldMap Map<String, String> params);


    /**
     * 退出
     */
    @FormUrlEncoded
    @POST("v8/user/logout")
    Call<Result<Notice>> logout(@FieldMap Map<String, String> params);


    /**
     * 发验证码
     */

    @FormUrlEncoded
    @POST("v8/sms/send")
    Call<Result> send(@FieldMap Map<String, String> params);

    /**
     * 查询玩家信息
     */

    @FormUrlEncoded
    @POST("share/h5_get_user")
    Call<Result<User>> queryUser(@FieldMap Map<String, String> params);

    /**
     * 查询优惠券
     */

    @FormUrlEncoded
    @POST("v8/coupon/list")
    Call<Result<JuanList>> queryJuanDetails(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("v8/cpay/preorder")
    Call<Result<OrderInfo>> preorder(@FieldMap Map<String, String> params);

    /**
     * 角色升级接口
     */
    @FormUrlEncoded
    @POST("v8/user/uprole")
    Call<Result> upRole(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("v8/order/query")
    Call<Result<QueryOrder>> queryOrder(@FieldMap Map<String, String> params);


    /**
     * Result<Object> leaves the data part untyped. The same holds for onlineLog and uploadErrorLog
     * below.
     */
    @FormUrlEncoded
    @POST("v8/app/event")
    Call<Result<Object>> event(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/app/heartbeat")
    Call<Result<Object>> onlineLog(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("v8/app/crash")
    Call<Result<Object>> uploadErrorLog(@FieldMap Map<String, String> params);

    /**
     * 阿里云一键登录
     */
    @FormUrlEncoded
    @POST("v8/user/aliyun_login")
    Call<Result<User>> aliyunLogin(@FieldMap Map<String, String> params);


    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("/user/phone/bindSdk")
    Call<Result<User>> bindMobile(@FieldMap Map<String, String> params);

    /**
     * 腾讯云一键登录
     */
    @FormUrlEncoded
    @POST("v8/user/txyun_login")
    Call<Result<User>> txyunLogin(@FieldMap Map<String, String> params);



    /**
     * 获取支付页面数据
     */
    @FormUrlEncoded
    @POST("v8/cpay/info")
    Call<Result<PayPageResultBean>> getPayPageData(@FieldMap Map<String, String> params);


    /**
     * 提交支付页面数据
     */
    @FormUrlEncoded
    @POST("v8/cpay/post")
    Call<Result<FinalPayPageResultBean>> payPageResult(@FieldMap Map<String, String> params);


    /**
     * 登录检测实名认证
     */
    @FormUrlEncoded
    @POST("v8/user/checkLoginOk")
    Call<Result> checkAnti(@FieldMap Map<String, String> params);


    /**
     * 检测是否绑定手机
     */
    @FormUrlEncoded
    @POST("v8/user/isBingMobile")
    Call<Result> checkBingMobile(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/cfloat/msg/bind")
    Call<Result> bindWS(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/cfloat/coupon/get_noget")
    Call<Result> get_uncoupon(@FieldMap Map<String, String> params);


    /**
     * This path differs from the one in getMsgWS only by the trailing s, so keep the two apart
     * when editing.
     */
    @FormUrlEncoded
    @POST("/cfloat/msg/get_unreads")
    Call<Result> get_unread(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/cfloat/msg/get_unread")
    Call<Result> getMsgWS(@FieldMap Map<String, String> params);



    /**
     * The data part is declared as a String, so the caller must parse any structure inside it.
     */
    @FormUrlEncoded
    @POST("v8/app/getPluginList")
    Call<Result<String>> getPluginList(@FieldMap Map<String, String> params);

    /**
     * Returns the same ZenroTorStartUp body as startup, but from a separate endpoint and without the
     * open_cnt field.
     */
    @FormUrlEncoded
    @POST("v8/app/startup_oaid")
    Call<Result<ZenroTorStartUp>> getoaid(@FieldMap Map<String, String> params);

}
