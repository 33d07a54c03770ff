/*
 * Runs one purchase through YSDK and reports the outcome through reqBean's success, failure and
 * cancel callbacks, choosing one of two flows by getIS_NET_PAY. In the item flow, a signed JSON
 * order is posted to the payAddOrder_zg URL, and the returned url_params go to YSDKApi.buyGoods,
 * whose payState is mapped straight onto reqBean. In the balance flow, the payAddOrder_yxb server
 * reports a balance: if it covers the price, the order goes straight to server verification;
 * otherwise YSDKApi.recharge runs, and its success or unknown results are confirmed by that
 * server. Verification retries every 20 seconds up to a cap, using checkTime and the pending-check
 * info saved on the SDK object, and a five-minute timer forces verification if the recharge
 * callback never arrives.
 */
package com.brivelor.ysdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Pair;

import com.hifun.logan.LoganManager;
import com.hifun.sdk.Loger;
import com.hifun.sdk.custom.toast.ToastUtil;
import com.hifun.sdk.framework.SDKManager;
import com.hifun.sdk.framework.bean.SDKPayBean;
import com.hifun.sdk.framework.callCommand.CallSDKCommandBase;
import com.hifun.sdk.tools.Rsa;
import com.hifun.sdk.tools.UtilTools;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay extends CallSDKCommandBase<TencentSDK, SDKPayBean>
{
    /* 服务器返回的数据 */
    protected static final int SDK_PAY_USER_OFFLINE = -17;          // 用户未登录或登陆态已经过期

    /**
     * Set by the recharge listener and read by the five-minute runnable in doNetPay, so the timer
     * forces a server check only when no YSDK callback came; doNetPay resets it to false on every
     * call.
     */
    private boolean isGetCallBack = false;// 判断5分钟内是否收到SDK回调

    /**
     * Counts consecutive verification replies in sendToServer that are not code 1 or fail to
     * parse. Going past 10 ends the retry loop with onFailed, and a success resets it to 0;
     * network failures leave it unchanged.
     */
    private int checkTime=0;//校验通信失败次数

    public Pay(TencentSDK sdk, SDKPayBean pay) {
        super(sdk, pay);
    }

    /**
     * Always returns true at once, because every outcome arrives later through the reqBean
     * callbacks from the asynchronous HTTP and YSDK listeners.
     */
    @Override
    public boolean exeSDKFun() {
        onPay();
        return true;
    }

    private void onPay()
    {
        // The SDK's IS_NET_PAY flag picks the balance-and-recharge flow; otherwise the direct
        // item-purchase flow runs.
        if(getSdk().getIS_NET_PAY()){
            onStartNetPay();
        }else{
            onCreateYsdkOrder();
        }
    }

    // 单机版创建订单
    private void onCreateYsdkOrder()
    {
        // With no configured order URL, the method only logs and shows a toast; no reqBean
        // callback is made.
        String url = getSdk().searchConfUrl("payAddOrder_zg");
        if(url == null || url.equals("")){
            LoganManager.logan("sdkName:"+getSdk().getDefaultName()+"___单机版type:未配置服务器请求地址，onCreateYsdkOrder",1);
            ToastUtil.showAnimErrorToast("未配置服务器请求地址！");
            return;
        }
        LoganManager.logan("sdkName:"+getSdk().getDefaultName()+"___单机版type:开始发起订单",1);

        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        // The envtype field is added only in this flow; the balance query and verification bodies
        // never carry it.
        if (TencentSDK.isSandbox())
        {
            list.add(new Pair<String, String>("envtype", "sandbox"));
        }

        list.add(new Pair<String, String>("appid", getSdk().getAppid()));
        // Platform 1 sends the pay token with logintype 1, and platform 2 sends the access token
        // with logintype 2. Any other platform compares the two tokens: if they are equal it acts
        // as platform 2, otherwise as platform 1. getPay_payToken() must be non-null here, since
        // equals is called on it.
        if(getSdk().getPlatform()==1){
            list.add(new Pair<String, String>("logintype", "1"));
            list.add(new Pair<String, String>("openkey", getSdk().getPay_payToken()));
        }else if(getSdk().getPlatform()==2){
            list.add(new Pair<String, String>("logintype", "2"));
            list.add(new Pair<String, String>("openkey", getSdk().getPay_accessToken()));
        }else{
            if(getSdk().getPay_payToken().equals(getSdk().getPay_accessToken())){
                list.add(new Pair<String, String>("logintype", "2"));
                list.add(new Pair<String, String>("openkey", getSdk().getPay_accessToken()));
            }else{
                list.add(new Pair<String, String>("logintype", "1"));
                list.add(new Pair<String, String>("openkey", getSdk().getPay_payToken()));
            }
        }
        list.add(new Pair<String, String>("openid", getSdk().getPay_openid()));
        list.add(new Pair<String, String>("pf", getSdk().getPay_pf()));
        list.add(new Pair<String, String>("pfkey", getSdk().getPay_pfkey()));
        // Stays empty when the goods name is null or encoding fails, which leaves goodsmeta as "*"
        // followed by the goods ID.
        String goodsName = "";

        try
        {
            if (reqBean.getGoodsName() != null)
            {
                goodsName = URLEncoder.encode(reqBean.getGoodsName(), "utf-8");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // payitem is goodsID*price*count with a count of 1, and both it and amt carry
        // getPrice()/10, while the balance flow divides the price by 100. The two flows therefore
        // send the price at different scales to their servers.
        list.add(new Pair<String, String>("payitem", reqBean.getGoodsID() + "*" + reqBean.getPrice()/10 + "*" + "1"));
        list.add(new Pair<String, String>("goodsmeta", goodsName + "*" + reqBean.getGoodsID()));
        list.add(new Pair<String, String>("goodsurl", ""));
        list.add(new Pair<String, String>("zoneid", "1"));
        // Pipe-joined channel code, appid, the literal NewNotify, order ID and undivided price,
        // ending in a pipe. The same string is built again for buyGoods, recharge and
        // sendToServer, so any format change must be made in every copy.
        list.add(new Pair<String, String>("app_metadata", UtilTools.getChannelCode()+"|"+getSdk().getAppid()+"|"+"NewNotify" + "|" + reqBean.getOrderID() + "|"+ reqBean.getPrice() + "|"));
        list.add(new Pair<String, String>("amt", reqBean.getPrice()/10 + ""));
        // Seconds since the epoch, cast to int. The same string goes both into the body and into
        // the signature input, so the server can match them.
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        list.add(new Pair<String, String>("Timestamp", timestamp));
        list.add(new Pair<String, String>("ChannelCode", UtilTools.getChannelCode()));
        list.add(new Pair<String, String>("Idfa", UtilTools.getDeviceId()));

        // The hash input is only "Timestamp=" plus the timestamp plus a constant, so the server
        // can recompute ClientSign from the Timestamp field alone; no other field enters it.
        String sign = Rsa.getMD5("Timestamp=" + timestamp + "YOUR_CLIENT_SIGN_KEY");
        JSONObject entity = new JSONObject();
        try
        {
            // Pairs become JSON properties in list order, and a repeated key would be overwritten
            // by the later value. A JSONException is only printed, so whatever was already put is
            // still sent.
            for (Pair<String, String> pair : list)
            {
                entity.put(pair.first, pair.second);
            }
            entity.put("ClientSign", sign);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String entity_ = entity.toString();

        // The progress text is shown while the POST runs; the result comes back through success
        // with the raw body or failed with an error type.
        UtilTools.sendHttpRequestPost(getSdk().getMainActivity(), url, entity_, "正在下单中..", new UtilTools.HttpResponseCallback()
        {
            @Override
            public void success(byte[] data)
            {
                // An empty or missing body is logged and the method returns without calling any
                // reqBean callback.
                if (data == null || data.length == 0)
                {
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:下单失败", 1);
                    Loger.d("onCreateYsdkOrder failed.. data = 0");
                    return;
                }

                String jsonStr_ = new String(data);

                try
                {
                    JSONObject jb = new JSONObject(jsonStr_);

                    int code = jb.getInt("code");
                    // Expired login: a non-cancelable dialog asks the player to restart, and the
                    // purchase is reported as failed.
                    if (code == SDK_PAY_USER_OFFLINE)
                    {
                        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:下单失败，用户登录状态过期，jsonStr_："+jsonStr_, 1);
                        getSdk().showDialog("提示","您当前的应用宝账号登陆状态已过期，请重启游戏后再尝试购买！",false);
                        reqBean.onFailed(0);
                        return;
                    }

                    // Only code 1 means the order was created; every other code is reported as a
                    // failure before url_params is read.
                    if (code != 1)
                    {
                        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:下单失败，服务器返回异常，jsonStr_："+jsonStr_, 1);
                        ToastUtil.showAnimErrorToast("下单失败！服务器返回异常");
                        reqBean.onFailed(0);
                        return;
                    }

                    // getString throws JSONException if url_params is absent, which the catch
                    // below turns into onFailed.
                    String urlParams = jb.getString("url_params");
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:下单成功", 1);
                    doPay(urlParams);
                }
                catch (JSONException e)
                {
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:下单失败，服务器返回异常，jsonStr_："+jsonStr_, 1);
                    ToastUtil.showAnimErrorToast("下单失败！服务器返回异常");
                    reqBean.onFailed(0);
                }
            }

            @Override
            public void failed(int type)
            {
                LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:下单失败，errorCode："+type, 1);
                ToastUtil.showAnimErrorToast("下单失败！");
                // A transport failure of the order request is reported as a cancel rather than a
                // failure.
                reqBean.onCancel(0);
            }
        });

    }

    /**
     * Encodes the gold drawable as a PNG at quality 100 and passes the bytes to buyGoods as the
     * item image, together with zone "1", the server's url_params and the pipe-joined metadata
     * string.
     */
    private void doPay(String url)
    {
        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:开始调起支付", 1);
        Bitmap bitmap = BitmapFactory.decodeResource(getSdk().getMainActivity().getResources(), R.drawable.gold);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        YSDKApi.buyGoods("1", url, baos.toByteArray(), UtilTools.getChannelCode()+"|"+getSdk().getAppid()+"|"+"NewNotify" + "|" + reqBean.getOrderID() + "|"+ reqBean.getPrice() + "|", new PayListener()
        {
            @Override
            public void OnPayNotify(PayRet payRet)
            {
                Loger.e("PayRet_____" + payRet.toString());
                // In this flow the client result is final, with no server check. With ret 0,
                // payState -1 and 2 fail, 0 succeeds and 1 cancels; any other state produces no
                // reqBean callback. Any non-zero ret fails.
                if (payRet.ret == 0) // 支付接口正常返回，按支付状态处理
                {
                    switch (payRet.payState) {
                        //未知状态回调
                        case -1:
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:支付未知回调", 1);
                            reqBean.onFailed(0);
                            break;
                        //支付成功回调
                        case 0:
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:支付成功回调", 1);
                            reqBean.onSuccess();
                            break;
                        //支付失败回调
                        case 2:
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:支付失败回调", 1);
                            reqBean.onFailed(0);
                            break;
                        //支付取消回调
                        case 1:
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:支付取消回调", 1);
                            reqBean.onCancel(0);
                            break;
                        default:
                            break;
                    }
                }
                else // 表示支付出现异常
                {
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___单机版type:支付失败回调", 1);
                    reqBean.onFailed(0);
                }
            }
        });

    }


    /**
     * Posts the same identity fields as the item order, minus goods data and envtype, to the
     * payAddOrder_yxb URL; the reply's balance decides between recharging and verifying at once.
     */
    private void onStartNetPay()
    {
        String url = getSdk().searchConfUrl("payAddOrder_yxb");
        if(url == null || url.equals("")){
            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:未配置服务器请求地址！onStartNetPay", 1);
            ToastUtil.showAnimErrorToast("未配置服务器请求地址！");
            return;
        }
        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:开始发起订单", 1);

        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        if(getSdk().getPlatform()==1){
            list.add(new Pair<String, String>("logintype", "1"));
            list.add(new Pair<String, String>("openkey", getSdk().getPay_payToken()));
        }else if(getSdk().getPlatform()==2){
            list.add(new Pair<String, String>("logintype", "2"));
            list.add(new Pair<String, String>("openkey", getSdk().getPay_accessToken()));
        }else{
            if(getSdk().getPay_payToken().equals(getSdk().getPay_accessToken())){
                list.add(new Pair<String, String>("logintype", "2"));
                list.add(new Pair<String, String>("openkey", getSdk().getPay_accessToken()));
            }else{
                list.add(new Pair<String, String>("logintype", "1"));
                list.add(new Pair<String, String>("openkey", getSdk().getPay_payToken()));
            }
        }

        list.add(new Pair<String, String>("appid", getSdk().getAppid()));
        list.add(new Pair<String, String>("openid", getSdk().getPay_openid()));
        list.add(new Pair<String, String>("pf", getSdk().getPay_pf()));
        list.add(new Pair<String, String>("pfkey", getSdk().getPay_pfkey()));
        list.add(new Pair<String, String>("zoneid", "1"));

        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        list.add(new Pair<String, String>("Timestamp", timestamp));
        list.add(new Pair<String, String>("ChannelCode", UtilTools.getChannelCode()));
        list.add(new Pair<String, String>("Idfa", UtilTools.getDeviceId()));

        String sign = Rsa.getMD5("Timestamp=" + timestamp + "YOUR_CLIENT_SIGN_KEY");
        JSONObject entity = new JSONObject();
        try
        {
            for (Pair<String, String> pair : list)
            {
                entity.put(pair.first, pair.second);
            }
            entity.put("ClientSign", sign);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        final String entity_ = entity.toString();

        Loger.d("onStartNetPay URL is:" + url);

        UtilTools.sendHttpRequestPost(getSdk().getMainActivity(), url, entity_, "查询余额中..", new UtilTools.HttpResponseCallback()
        {
            @Override
            public void success(byte[] data)
            {
                if (data == null || data.length == 0)
                {
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:下单失败", 1);
                    Loger.e("onCreateYsdkOrder failed.. data = 0");
                    return;
                }

                String jsonStr_ = new String(data);
                Loger.e("onStartNetPay info___ " + jsonStr_);
                try
                {
                    JSONObject jb = new JSONObject(jsonStr_);

                    int code = jb.getInt("code");
                    // A non-1 code, like a parse error below, does not end the purchase: it skips
                    // the balance check and starts a recharge directly.
                    if (code != 1)
                    {
                        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:查询余额失败，服务器返回异常，直接发起新的购买，jsonStr_："+jsonStr_, 1);
                        ToastUtil.showAnimErrorToast("余额查询失败，数据异常！");
                        doNetPay();
                        return;
                    }

                    // Pending-check info (notify URL, platform, price as a string, order ID) is
                    // saved before either branch. Failure, cancel and final verification results
                    // later clear it by saving empty values and platform 0.
                    String ordURL = getSdk().searchConfUrl("payNotifyUrl");
                    getSdk().saveCheckPayInfo(ordURL,getSdk().getPlatform(),reqBean.getPrice() + "", reqBean.getOrderID());

                    String amt = jb.getString("balance");
                    // Balance is compared with getPrice()/100, the same scale that doNetPay
                    // recharges. For example, a price of 600 gives 6: a balance of "5" starts a
                    // recharge, while "6" goes straight to server verification.
                    if(Integer.parseInt(amt) < reqBean.getPrice()/100)
                    {
                        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:查询余额成功，金额不足，发起购买", 1);
                        doNetPay();
                    }
                    else
                    {
                        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:查询余额成功，金额足够，发起扣款", 1);
                        sendToServer();
                    }
                }
                catch (JSONException e)
                {
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:查询余额失败，服务器返回异常，直接发起新的购买，jsonStr_："+jsonStr_, 1);
                    ToastUtil.showAnimErrorToast("余额查询失败，数据异常！");
                    doNetPay();
                }
            }

            @Override
            public void failed(int type)
            {
                LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:查询余额失败，网络异常，errorCode："+type, 1);
                ToastUtil.showAnimErrorToast("余额查询失败！");
                // A network failure of the balance query ends the purchase as a cancel.
                reqBean.onCancel(0);
            }
        });

    }

    /**
     * 发起充值，结果由服务器校验
     */
    private void doNetPay()
    {
        // Cleared before the timer is posted, so a callback flag left over from an earlier
        // recharge cannot suppress this one's timeout check.
        isGetCallBack = false;
        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:开始调起支付", 1);
        // Recharge amount is the price divided by 100, matching the balance comparison in
        // onStartNetPay.
        String amtStr = reqBean.getPrice()/100+"";
        Bitmap bitmap = BitmapFactory.decodeResource(getSdk().getMainActivity().getResources(), R.drawable.gold);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapArr = baos.toByteArray();

        String appsign = UtilTools.getChannelCode()+"|"+getSdk().getAppid()+"|"+"NewNotify"+ "|"
                + reqBean.getOrderID() + "|"+ reqBean.getPrice() + "|";
        //5分钟不回调判定
        final Handler handler = new Handler();
        // If no YSDK callback has arrived by the time this runs, verification starts anyway, so a
        // lost callback still ends the purchase through the server.
        final Runnable runnable = new Runnable() {
            public void run() {
                if(!isGetCallBack)
                {
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:5分钟没有收到SDK回调，主动发送查询消息", 1);
                    sendToServer();
                }else{
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:5分钟没有收到SDK回调，无法发起主动查询", 1);
                }
            }
        };
        // 1000*60*5 = 300000 ms, five minutes.
        handler.postDelayed(runnable, 1000*60*5);

        // Recharges zone "1" with the amount string and the gold icon bytes; appsign matches the
        // metadata format used in every other request.
        YSDKApi.recharge("1", amtStr, false, bitmapArr, appsign, new PayListener() {
            @Override
            public void OnPayNotify(PayRet payRet)
            {
                // Marks the callback and cancels the pending timer first, so the listener and the
                // timeout never both start verification for the same recharge.
                isGetCallBack = true;
                handler.removeCallbacks(runnable);

                Loger.e("PayRet___" + payRet.toString());
                if (payRet.ret == 0) // 支付接口正常返回，按支付状态处理
                {
                    // Unknown and success states are both confirmed by the server rather than
                    // trusted. Failure and cancel clear the pending-check info before reporting;
                    // other states produce no callback.
                    switch (payRet.payState) {
                        //未知状态回调
                        case -1:
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付未知回调，发起网站校验", 1);
                            sendToServer();
                            break;
                        //支付成功回调，由服务器校验订单
                        case 0:
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付成功回调，发起网站校验", 1);
                            sendToServer();
                            break;
                        //支付失败回调
                        case 2:
                            getSdk().saveCheckPayInfo("",0,"","");
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付失败回调", 1);
                            reqBean.onFailed(0);
                            break;
                        //支付取消回调
                        case 1:
                            getSdk().saveCheckPayInfo("",0,"","");
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付取消回调", 1);
                            reqBean.onCancel(0);
                            break;
                        default:
                            break;
                    }
                }
                else // 表示支付出现异常
                {
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付失败回调", 1);
                    getSdk().saveCheckPayInfo("",0,"","");
                    // Only 4001 maps to cancel; 3100 and 4002 report failure and return. -1 and
                    // any other flag break out to the onFailed below, so each non-zero ret yields
                    // exactly one callback.
                    switch (payRet.flag)
                    {
                        case -1:
                            reqBean.onFailed(0);
                            break;
                        case 3100:
                            reqBean.onFailed(0);
                            return;
                        case 4001:
                            reqBean.onCancel(0);
                            return;
                        case 4002:
                            reqBean.onFailed(0);
                            return;
                        default:
                            break;
                    }
                    reqBean.onFailed(0);
                }

            }
        });
    }


    /**
     * 向服务器发起订单校验
     */
    private void sendToServer()
    {
        // Rebuilds the same pipe-joined metadata used in the orders. If payNotifyUrl is not
        // configured, the method shows a toast and stops with no verification and no reqBean
        // callback.
        String appsign = UtilTools.getChannelCode() + "|" + getSdk().getAppid() + "|" + "NewNotify" + "|"
                + reqBean.getOrderID() + "|" + reqBean.getPrice() + "|";
        String ordURL = getSdk().searchConfUrl("payNotifyUrl");
        if(ordURL == null || ordURL.equals("")){
            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:回调地址异常，sendToServer", 1);
            ToastUtil.showAnimErrorToast("回调地址异常，请重试！");
        }else{
            sendToServer(ordURL,appsign);
        }
    }


    /**
     * Sends one verification request and reschedules itself on failure. The parameters are final
     * so the retry runnables and the dialog button can capture them unchanged.
     */
    private void sendToServer(final String ordURL,final String appsign)
    {
        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:开始数据通信，sendToServer", 1);
        // getPay_amt() must be a numeric string, because parseInt throws otherwise; integer
        // division truncates, so "650" gives 6.
        int amt = Integer.parseInt(getSdk().getPay_amt())/100;

        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();

        // openkey is chosen exactly as in the order requests, but logintype comes from
        // getPay_logintype() instead of being derived alongside it.
        if(getSdk().getPlatform()==1){
            list.add(new Pair<String, String>("openkey", getSdk().getPay_payToken()));
        }else if(getSdk().getPlatform()==2){
            list.add(new Pair<String, String>("openkey", getSdk().getPay_accessToken()));
        }else{
            if(getSdk().getPay_payToken().equals(getSdk().getPay_accessToken())){
                list.add(new Pair<String, String>("openkey", getSdk().getPay_accessToken()));
            }else{
                list.add(new Pair<String, String>("openkey", getSdk().getPay_payToken()));
            }
        }

        list.add(new Pair<String, String>("appid", getSdk().getAppid()));
        list.add(new Pair<String, String>("logintype", getSdk().getPay_logintype()));
        list.add(new Pair<String, String>("openid", getSdk().getPay_openid()));
        list.add(new Pair<String, String>("pf", getSdk().getPay_pf()));
        list.add(new Pair<String, String>("pfkey", getSdk().getPay_pfkey()));
        list.add(new Pair<String, String>("zoneid", "1"));
        list.add(new Pair<String, String>("amt", amt + ""));
        // billno is read from the SDK's getPay_orderno(), not from reqBean.
        list.add(new Pair<String, String>("billno", getSdk().getPay_orderno()));
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        list.add(new Pair<String, String>("Timestamp", timestamp));
        list.add(new Pair<String, String>("ChannelCode", UtilTools.getChannelCode()));

        String sign = Rsa.getMD5("Timestamp=" + timestamp + "YOUR_CLIENT_SIGN_KEY");
        JSONObject entity = new JSONObject();
        try
        {
            for (Pair<String, String> pair : list)
            {
                entity.put(pair.first, pair.second);
            }
            entity.put("ClientSign", sign);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        String entity_ = entity.toString();

        Loger.d("ordURL_ URL is:" + ordURL);

        // Uses sendHttpRequestPostBack without a progress text, so each 20-second retry runs
        // without showing a loading message.
        UtilTools.sendHttpRequestPostBack(getSdk().getMainActivity(), ordURL, entity_, new UtilTools.HttpResponseCallback()
        {
            @Override
            public void success(byte[] data)
            {
                String reqData_ = new String(data);
                Loger.e("reqData___" + reqData_);
                try
                {
                    JSONObject jb = new JSONObject(reqData_);
                    int code = jb.getInt("code");
                    // Server-confirmed payment: the retry counter and pending-check info are reset
                    // before onSuccess.
                    if (code == 1)
                    {
                        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付校验通信成功", 1);
                        checkTime = 0;
                        getSdk().saveCheckPayInfo("",0,"","");
                        reqBean.onSuccess();

                    } else {
                        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付校验通信失败，reqData："+reqData_, 1);
                        // Trace: each bad reply increments the counter and retries after 20000 ms.
                        // The tenth bad reply leaves it at 10 and retries once more, so the
                        // eleventh makes it 11, over 10, and ends with onFailed after 11 requests
                        // in total.
                        checkTime++;
                        if (checkTime > 10) {
                            LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付校验通信失败，超过最大查询次数", 1);
                            checkTime = 0;
                            getSdk().saveCheckPayInfo("", 0, "", "");
                            reqBean.onFailed(0);

                        } else {
                            // This Handler binds to the thread running the success callback, which
                            // must have a Looper for the delayed retry to run.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendToServer(ordURL, appsign);
                                }
                            }, 20000);
                        }
                    }
                }
                catch (JSONException e)
                {
                    // An unparsable reply counts toward the same retry limit as a non-1 code and
                    // follows the identical retry-or-fail path.
                    e.printStackTrace();
                    LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付校验通信失败，reqData："+reqData_, 1);
                    checkTime++;
                    if(checkTime>10){
                        LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付校验通信失败，超过最大查询次数", 1);
                        checkTime=0;
                        getSdk().saveCheckPayInfo("",0,"","");
                        reqBean.onFailed(0);
                    }else{
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                sendToServer(ordURL, appsign);
                            }
                        }, 20000);
                    }
                }
            }

            @Override
            public void failed(int type)
            {
                // Network errors do not touch checkTime. The player chooses Retry, which repeats
                // the request with the same arguments, or Cancel, which only closes the dialog,
                // leaving the pending-check info saved and making no reqBean callback.
                LoganManager.logan("sdkName:" + getSdk().getDefaultName() + "___type:支付校验通信失败，网络异常，errorCode："+type, 1);
                // The dialog is built on SDKManager's main activity rather than on
                // getSdk().getMainActivity(), the activity the requests use.
                AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
                builder.setTitle("订单查询失败");
                builder.setMessage("请确认您的网络状态，并重试！");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendToServer(ordURL,appsign);

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

    }




}
