// Stand-in for the vendor's payment plugin (billing service, not served by any registry): its result callback.
package com.zenrotor.sdkpay.pay;

public interface IPayListener {

    void paySuccess(String orderId, float money);

    void payFail(String orderId, float money, boolean queryOrder, String msg);
}
