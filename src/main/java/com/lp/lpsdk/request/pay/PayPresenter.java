/*
 * Runs the platform-point exchange for the item stored in LPPayInfo; every request carries that
 * itemCode through the overridden newParams. One order-info reply is split into three results:
 * user balance under 882, game and server names under 881, and item content with its point cost
 * under 880. The balance and cost are also kept in LPPayInfo. requestExchange then redeems the
 * item and reports the reply message and point value under 872.
 */
package com.lp.lpsdk.request.pay;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lp.lpsdk.base.ApiRequest;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.net.HttpRequest.RequestBuilder;
import com.lp.lpsdk.util.JsonUtil;

import java.util.Map;

/**
 * 平台点数兑换：订单信息（882 账号与余额，881 游戏与服务器，880 商品与所需点数）与兑换（872）
 */
public class PayPresenter extends ApiRequest {
    public static final int ORDER_INFO = 880;
    public static final int GAME_INFO = 881;
    public static final int USER_INFO = 882;
    public static final int EXCHANGE = 872;

    public PayPresenter(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> newParams() {
        Map<String, String> params = super.newParams();
        // The item code is read from LPPayInfo at call time, so it must already be set, for
        // example by PayHelper.loadItem, before these requests.
        params.put("itemCode", LPPayInfo.getInstance().getItemCode());
        return params;
    }

    public void requestOrderInfo() {
        sendRequest(new RequestBuilder().params(newParams()).url(ApiUrls.ORDER_INFO).requestId(ORDER_INFO).signed(true).build(), "1");
    }

    public void requestExchange() {
        Map<String, String> params = newParams();
        params.put("param", LPPayInfo.getInstance().getParam());
        sendRequest(new RequestBuilder().params(params).url(ApiUrls.EXCHANGE).requestId(EXCHANGE).signed(true).build(), "1");
    }

    @Override
    public void onResponse(int requestId, String ackType, String content, @Nullable Map<String, Object> extras) {
        if (requestId == ORDER_INFO) {
            // Read as an int and stored as its decimal string: 1200 becomes "1200". LPPayInfo
            // holds the text, while the result map holds the number.
            int userLPoint = JsonUtil.getInt(content, "usepoint");
            LPPayInfo.getInstance().setUserLPoint(String.valueOf(userLPoint));
            Map<String, Object> user = newResultMap();
            user.put("usepoint", userLPoint);
            user.put("username", JsonUtil.getJsonString(content, "username"));
            // One reply produces three sendResult calls, in the order 882, 881, 880.
            sendResult(user, USER_INFO, true);

            Map<String, Object> game = newResultMap();
            game.put("gameName", JsonUtil.getJsonString(content, "gameName"));
            game.put("serverName", JsonUtil.getJsonString(content, "serverName"));
            sendResult(game, GAME_INFO, true);

            int lpoint = JsonUtil.getInt(content, "lpoint");
            LPPayInfo.getInstance().setItemNeedLPoint(String.valueOf(lpoint));
            Map<String, Object> order = newResultMap();
            order.put("itemCont", JsonUtil.getJsonString(content, "itemCont"));
            order.put("lpoint", lpoint);
            sendResult(order, ORDER_INFO, true);
        } else if (requestId == EXCHANGE) {
            Map<String, Object> result = newResultMap();
            result.put("msg", JsonUtil.getJsonString(content, "msg"));
            result.put("Lpoint", JsonUtil.getJsonString(content, "Lpoint"));
            sendResult(result, requestId, true);
        }
    }
}
