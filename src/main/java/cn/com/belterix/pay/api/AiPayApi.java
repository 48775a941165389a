package cn.com.belterix.pay.api;

import cn.com.belterix.exception.HttpException;

/**
 * Learning beans: the recharge packages, an order for one, its recharge once paid, and the
 * bills.
 */
public interface AiPayApi {

    /**
     * {success,msg,list:[{id,amount,gift,price}]}
     */
    String learningBeanConfig() throws HttpException;

    /**
     * Orders the package pkgId, paid through channel ("alipay" or "wepay"): {success,msg,id,payId}.
     */
    String loadTradeNo(String pkgId, String channel) throws HttpException;

    /**
     * Adds the beans of the paid order of package pkgId: {success,msg}.
     */
    String recharge(String pkgId) throws HttpException;

    /**
     * The latest bills, or those of one month (latest -1), newest first:
     * {success,msg,list:[{title,dateline,name,flag,count}]}.
     */
    String loadBills(int latest, int year, int month, int page, int limit) throws HttpException;
}
