/*
 * Robolectric tests pin the SDK's observable rules by driving its classes directly and checking
 * what comes back: callback calls, form fields, toasts, parcel round trips and bound adapter rows.
 * Before each test, the setup starts the local servers, builds a fresh activity, initializes the
 * SDK with it and drains the main looper. Toast checks go through ShadowToast, so they see only
 * toasts shown after that setup. Three helpers build Result objects by hand, round-trip a
 * Parcelable and read a TextView's text by id.
 */
package com.zenrotor.sdkmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrarex.shilaimu.R;
import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.https.Result;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.FloatItem;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;
import com.zenrotor.sdkmaster.model.JuanAdapter;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.MenuAdapter;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.PayAdapter;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.PayType;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import standin.Servers;

/** The SDK's rules: how server answers are taken, the request fields, the role check, the parcels and the adapters' binding. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * The JSON in these tests leaves names and most values unquoted, so parsing relies on Gson
     * reading leniently.
     */
    private static final Gson GSON = new Gson();
    private Activity activity;

    @Before
    public void sdkActivity() throws Exception {
        Servers.start(); // the SDK's one HTTP client trusts the stand-in's CA
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YLSDK.getInstance().initHeadlineSDK(activity, "", "qingke"); // gives the SDK its activity, as the game's init does
        // Idling the main looper runs anything the init posted, so no late toast or callback leaks
        // into a test's counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fields are set directly rather than parsed, so each case controls code, msg and data
     * exactly.
     */
    private static <T> Result<T> result(int code, String msg, T data) {
        Result<T> r = new Result<>();
        r.code = code;
        r.msg = msg;
        r.data = data;
        return r;
    }

    @Test
    public void serverCallbackTakesCode200Or0AsSuccessAndShowsEveryErrorsMessage() {
        List<String> got = new ArrayList<>();
        // Every call is recorded as one string, so a single list check covers both which method
        // ran and in what order.
        BaseServerCallback<String> callback = new BaseServerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                // A throwing handler checks what happens when the game's own success code fails
                // inside onResponse.
                if (data.equals("bad")) {
                    throw new IllegalStateException("the game's handler fails");
                }
                got.add("ok " + data + " " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        callback.onResponse(null, Response.success(result(200, "a", "x")));
        callback.onResponse(null, Response.success(result(0, "b", "y")));
        callback.onResponse(null, Response.success(result(1003, "密码错误", null)));
        // The throwing handler here and the empty body on the next line add only one entry between
        // them, the single format-error line in the expected list.
        callback.onResponse(null, Response.success(result(200, "c", "bad")));
        callback.onResponse(null, Response.success(null));
        // An HTTP 500 reaches onError with that status code. On the next two lines, an IOException
        // and any other throwable map to code -1 with different messages.
        callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        callback.onFailure(null, new IOException());
        callback.onFailure(null, new IllegalStateException());
        List<String> errors = List.of("1003 密码错误", "-1 格式解析出错，请稍后重试", "500 服务器返回出错！", "-1 网络不给力哦，请检查网络设置", "-1 服务器忙，请稍后重试");
        List<String> all = new ArrayList<>(List.of("ok x a", "ok y b"));
        all.addAll(errors);
        assertEquals(all, got);
        // Each error also shows exactly one toast, and the successes show none.
        assertEquals(errors.size(), ShadowToast.shownToastCount());
        for (String error : errors) {
            // The text after the first space is the message alone, which is what the toast shows
            // without its code.
            assertTrue(error, ShadowToast.showedToast(error.substring(error.indexOf(' ') + 1)));
        }
        new BaseServerCallback<String>(false) {
            @Override
            public void onSuccess(String data, String msg) {
            }
        }.onResponse(null, Response.success(result(1002, "请先登录", null)));
        // The unchanged count shows that a callback built with false shows no toast for this
        // error, and that it works without overriding onError.
        assertEquals(errors.size(), ShadowToast.shownToastCount());
    }

    @Test
    public void requestFieldsArePhoneInfoAndEachBeansSetFieldsSorted() {
        Order order = new Order();
        order.setCp_order_id("CP1");
        order.setProduct_price(6.5f);
        RoleInfo role = new RoleInfo();
        role.setRole_name("Hero");
        role.setRole_level(3);
        // request() gives the built request without sending it, so the form body can be read
        // directly.
        FormBody body = (FormBody) NetworkApi.getInstance().preorder(order, role).request().body();
        Map<String, String> fields = new TreeMap<>();
        List<String> names = new ArrayList<>();
        // Names go both into a list, keeping their order, and into a TreeMap, keeping their sorted
        // order.
        for (int i = 0; i < body.size(); i++) {
            names.add(body.name(i));
            fields.put(body.name(i), body.value(i));
        }
        // Equal lists mean the form carries its fields already sorted by name.
        assertEquals(new ArrayList<>(fields.keySet()), names);
        assertEquals("1000", fields.get("app_id"));
        assertEquals(activity.getPackageName(), fields.get("package_name"));
        // Bean fields are named with the lowercase class name, a hyphen and the field name. The
        // float 6.5f is sent as "6.5" and the int 3 as "3".
        assertEquals("CP1", fields.get("order-cp_order_id"));
        assertEquals("6.5", fields.get("order-product_price"));
        assertEquals("Hero", fields.get("roleinfo-role_name"));
        assertEquals("3", fields.get("roleinfo-role_level"));
        // Fields never set on the beans are left out of the form.
        assertFalse(fields.containsKey("order-currency") || fields.containsKey("roleinfo-server_id"));
    }

    @Test
    public void roleCheckNamesTheFirstMissingField() throws Exception {
        // nothing in the SDK calls this check yet: it is reached by reflection
        Method check = InnerSdkManager.class.getDeclaredMethod("checkRoleInfoParam", RoleInfo.class);
        // setAccessible lets reflection call the method whatever its declared access.
        check.setAccessible(true);
        RoleInfo role = new RoleInfo();
        // Casting to Object passes one null argument, rather than a null varargs array, to invoke.
        assertFalse((Boolean) check.invoke(InnerSdkManager.getInstance(), (Object) null));
        assertEquals("角色信息不能为空！", ShadowToast.getTextOfLatestToast());
        String[] missing = {"游戏服务器id不能为空！", "游戏服务器名称不能为空！", "玩家角色id不能为空！", "玩家角色名称不能为空！", "玩家角色等级不能为空！"};
        Runnable[] fill = {() -> role.setServer_id("1"), () -> role.setServer_name("S1"), () -> role.setRole_id("r1"),
                () -> role.setRole_name("Hero"), () -> role.setRole_level(0)};
        // A level of -1 counts as missing. Each loop pass expects the check to fail naming field
        // i, then fills that field. So the messages must come in this order: server id, server
        // name, role id, role name, level.
        role.setRole_level(-1);
        for (int i = 0; i < missing.length; i++) {
            assertFalse((Boolean) check.invoke(InnerSdkManager.getInstance(), role));
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
        // With every field filled, including a level of 0, the check passes, so 0 is an accepted
        // level.
        assertTrue((Boolean) check.invoke(InnerSdkManager.getInstance(), role));
    }

    /**
     * The helper writes the value, rewinds, reads it back through the creator and asserts that
     * every written byte was consumed, so writer and reader agree on layout and length.
     */
    private static <T extends Parcelable> T parcel(T value, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        p.setDataPosition(0);
        T back = creator.createFromParcel(p);
        assertEquals(0, p.dataAvail());
        p.recycle();
        return back;
    }

    @Test
    public void parcelsCarryEveryFieldButThePayPagesCouponId() {
        PayPageResultBean page = GSON.fromJson("{pay_token:t,order_id:SO1,product_name:Gems,product_price:6,real_amount:5,ptb_cnt:1,ptb_rate:10,"
                + "gm_cnt:2,gm_rate:3,benefit_type:1,cp_num:2,cp_id:7,pay_type:[{payway:alipay,name:支付宝,icon:i,choice:true}]}", PayPageResultBean.class);
        PayPageResultBean back = parcel(page, PayPageResultBean.CREATOR);
        PayType type = back.getPay_type().get(0);
        // The nested pay-type list survives with all four fields.
        assertEquals("alipay 支付宝 i true", type.getPayway() + " " + type.getName() + " " + type.getIcon() + " " + type.isChoice());
        // Zeroing cp_id on the original before comparing means the copy is expected to hold 0
        // there. The lists are cleared on both sides because their contents were already checked.
        page.setCp_id(0);
        page.setPay_type(null);
        back.setPay_type(null);
        assertEquals(page.toString(), back.toString());
        // A null pay-type list comes back null.
        assertNull(parcel(page, PayPageResultBean.CREATOR).getPay_type());

        InnerAuthInfo auth = parcel(GSON.fromJson("{id_card:'110101',realName:张三,is_auth:1,birthday:'2000-01-01',status:2}", InnerAuthInfo.class),
                InnerAuthInfo.CREATOR);
        assertEquals("110101 张三 1 2000-01-01 2", auth.getId_card() + " " + auth.getRealName() + " " + auth.getIs_auth() + " "
                + auth.getBirthday() + " " + auth.getStatus());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void adaptersBindTheirRows() {
        // pay ways: the discount text on the first row, the mark on the chosen one; a balance that covers the order hides marks and clicks
        InnerSdkManager.getInstance().zfbData = "立减";
        List<PayType> types = GSON.fromJson("[{payway:alipay,name:支付宝},{payway:wxpay,name:微信,choice:true}]", new TypeToken<List<PayType>>() { }.getType());
        // PayAdapter reports a row click through the listener with the row's position.
        PayAdapter pay = new PayAdapter(activity, 300, 0, types, 0);
        List<Integer> clicks = new ArrayList<>();
        pay.setListener(clicks::add);
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(pay);
        // The discount text shows only on the first row. Visibility 4 is View.INVISIBLE: the
        // unchosen row hides its mark.
        assertEquals("支付宝 立减 4", text(list.getChildAt(0), R.id.huo_tv_pay_name) + " " + text(list.getChildAt(0), R.id.huo_tv_pay_zekou)
                + " " + list.getChildAt(0).findViewById(R.id.huo_ll_choice).getVisibility());
        // The second row has empty discount text and a VISIBLE (0) mark, because its choice is
        // true.
        assertEquals("微信  0", text(list.getChildAt(1), R.id.huo_tv_pay_name) + " " + text(list.getChildAt(1), R.id.huo_tv_pay_zekou)
                + " " + list.getChildAt(1).findViewById(R.id.huo_ll_choice).getVisibility());
        list.getChildAt(0).performClick();
        pay.setPtbEnough(true);
        pay.notifyDataSetChanged();
        // Once the balance is enough and the rows rebind, even the chosen row hides its mark, and
        // on the next line its click is not reported.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.huo_ll_choice).getVisibility());
        list.getChildAt(1).performClick();
        assertEquals(List.of(0), clicks);

        // coupons: usable from an order of exactly the condition; a recycled row is reused
        List<JuanDetails> coupons = GSON.fromJson("[{id:1,title:新手,price:1,condition:6},{id:2,title:满30减5,price:5,condition:30}]",
                new TypeToken<List<JuanDetails>>() { }.getType());
        JuanAdapter juan = new JuanAdapter(activity, coupons, 6f);
        FrameLayout parent = new FrameLayout(activity);
        View row = juan.getView(0, null, parent);
        // An order of 6.0 meets a condition of 6, so the coupon shows as usable. Prices and
        // conditions are floats, printed as "1.0" and "6.0".
        assertEquals("1.0 新手 适用范围：单笔充值满6.0元可用 使用", text(row, R.id.tv_voucher_num) + " " + text(row, R.id.tv_voucher_title) + " "
                + text(row, R.id.tv_voucher_scope) + " " + text(row, R.id.tv_voucher_click));
        // Passing the old row as convertView returns the same view, rebound to the 30-condition
        // coupon, which 6.0 does not reach.
        assertSame(row, juan.getView(1, row, parent));
        assertEquals("满30减5 暂不可用", text(row, R.id.tv_voucher_title) + " " + text(row, R.id.tv_voucher_click));

        // float menu: the current item (the first at start) takes no click
        assertEquals(0, new MenuAdapter(activity, null).getItemCount());
        MenuAdapter menu = new MenuAdapter(activity, GSON.fromJson("[{name:账号},{name:礼包}]", new TypeToken<List<FloatItem>>() { }.getType()));
        clicks.clear();
        menu.setItemClickListener(clicks::add);
        list.setAdapter(menu);
        // Each menu row's second child holds the item name.
        assertEquals("礼包", ((TextView) ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(1)).getText().toString());
        // Click trace: the first 0 is the current item and is ignored. 1 is reported and becomes
        // current, so the repeated 1 is ignored. The final 0 is reported, giving [1, 0].
        for (int i : new int[] {0, 1, 1, 0}) {
            list.getChildAt(i).performClick();
        }
        assertEquals(List.of(1, 0), clicks);
    }
}
