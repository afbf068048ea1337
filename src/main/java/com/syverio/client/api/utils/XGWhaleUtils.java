/*
 * Converts the SDK's own role, payment, payment-result and push entities into the same-named types
 * of the whalesdk library. Each method builds a fresh target object and copies fields one setter
 * at a time, pairing each getter with the setter of the same name. Nothing is validated or
 * transformed along the way. The SDK types are written fully qualified because the imports already
 * claim the simple names.
 */
package com.syverio.client.api.utils;

import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.PayResult;
import com.fenredor.data.client.whalesdk.PushInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;

/**
 * 数据转换
 */
public class XGWhaleUtils {

    /**
     * XGSDK的RoleInfo转换成whalesdk的RoleInfo
     */
    public static RoleInfo getWhaleRoleInfoFormXGRoleInfo(com.syverio.client.api.entity.RoleInfo xgRoleInfo) {
        // A null argument throws NullPointerException at the first getter, so no object is
        // returned. Eighteen fields are copied, and any target property not set here keeps the
        // value its constructor gave it.
        RoleInfo whaleRoleInfo = new RoleInfo();
        whaleRoleInfo.setUid(xgRoleInfo.getUid());
        whaleRoleInfo.setBalance(xgRoleInfo.getBalance());
        whaleRoleInfo.setRoleId(xgRoleInfo.getRoleId());
        whaleRoleInfo.setRoleName(xgRoleInfo.getRoleName());
        whaleRoleInfo.setRoleLevel(xgRoleInfo.getRoleLevel());
        whaleRoleInfo.setRoleVipLevel(xgRoleInfo.getRoleVipLevel());
        whaleRoleInfo.setRoleCreateTime(xgRoleInfo.getRoleCreateTime());
        whaleRoleInfo.setRoleFigure(xgRoleInfo.getRoleFigure());
        whaleRoleInfo.setZoneName(xgRoleInfo.getZoneName());
        whaleRoleInfo.setZoneId(xgRoleInfo.getZoneId());
        whaleRoleInfo.setRoleType(xgRoleInfo.getRoleType());
        whaleRoleInfo.setServerName(xgRoleInfo.getServerName());
        whaleRoleInfo.setServerId(xgRoleInfo.getServerId());
        whaleRoleInfo.setGender(xgRoleInfo.getGender());
        whaleRoleInfo.setAgeInGame(xgRoleInfo.getAgeInGame());
        whaleRoleInfo.setAccountAgeInGame(xgRoleInfo.getAccountAgeInGame());
        whaleRoleInfo.setExt(xgRoleInfo.getExt());
        whaleRoleInfo.setPartyName(xgRoleInfo.getPartyName());

        return whaleRoleInfo;
    }


    /**
     * xgsdk的payInfo转换成whalesdk的payInfo
     */
    public static PayInfo getWhalePayInfoFromXGPayInfo(com.syverio.client.api.entity.PayInfo xgPayInfo){
        // Twenty-two fields are copied, covering product, amount, currency, callback, zone, server
        // and role details. A field added to either type must also be added here, or it is dropped
        // in the conversion.
        PayInfo whalePayInfo = new PayInfo();
        whalePayInfo.setProductId(xgPayInfo.getProductId());
        whalePayInfo.setPayAmount(xgPayInfo.getPayAmount());
        whalePayInfo.setUid(xgPayInfo.getUid());
        whalePayInfo.setGameTradeNo(xgPayInfo.getGameTradeNo());
        whalePayInfo.setAdditionalParams(xgPayInfo.getAdditionalParams());
        whalePayInfo.setCurrencyName(xgPayInfo.getCurrencyName());
        whalePayInfo.setCustomInfo(xgPayInfo.getCustomInfo());
        whalePayInfo.setGameCallbackUrl(xgPayInfo.getGameCallbackUrl());
        whalePayInfo.setPartyName(xgPayInfo.getPartyName());
        whalePayInfo.setProductDesc(xgPayInfo.getProductDesc());
        whalePayInfo.setProductName(xgPayInfo.getProductName());
        whalePayInfo.setProductQuantity(xgPayInfo.getProductQuantity());
        whalePayInfo.setProductUnit(xgPayInfo.getProductUnit());
        whalePayInfo.setZoneId(xgPayInfo.getZoneId());
        whalePayInfo.setProductUnitPrice(xgPayInfo.getProductUnitPrice());
        whalePayInfo.setServerId(xgPayInfo.getServerId());
        whalePayInfo.setVirtualCurrencyBalance(xgPayInfo.getVirtualCurrencyBalance());
        whalePayInfo.setRoleId(xgPayInfo.getRoleId());
        whalePayInfo.setRoleLevel(xgPayInfo.getRoleLevel());
        whalePayInfo.setRoleVipLevel(xgPayInfo.getRoleVipLevel());
        whalePayInfo.setRoleName(xgPayInfo.getRoleName());
        // PayAmount and TotalAmount are copied as separate values. Nothing here checks them
        // against ProductUnitPrice times ProductQuantity.
        whalePayInfo.setTotalAmount(xgPayInfo.getTotalAmount());
        return whalePayInfo;
    }

    /**
     * xgsdk的PayResult转换为whaleSdk的payResult
     */
    public static PayResult getWhalePayResultFromXGPayResult(com.syverio.client.api.entity.PayResult xgPayResult){
        // Six fields are copied: the channel code and message pair, the plain code and message
        // pair, and both trade numbers.
        PayResult payResult = new PayResult();
        payResult.setChannelCode(xgPayResult.getChannelCode());
        payResult.setChannelMsg(xgPayResult.getChannelMsg());
        payResult.setCode(xgPayResult.getCode());
        payResult.setMsg(xgPayResult.getMsg());
        payResult.setGameTradeNo(xgPayResult.getGameTradeNo());
        payResult.setXgTradeNo(xgPayResult.getXgTradeNo());
        return payResult;
    }

    /**
     * 将xgsdk 的PushInfo转换为whaleSdk的PushInfo
     */
    public static PushInfo getWhalePushInfoFromXGPushInfo(com.syverio.client.api.entity.PushInfo xgPushInfo){
        // Seven push fields are copied, and a null argument throws NullPointerException at
        // getMsgId.
        PushInfo pushInfo = new PushInfo();
        pushInfo.setMsgId(xgPushInfo.getMsgId());
        pushInfo.setMsgType(xgPushInfo.getMsgType());
        pushInfo.setAlias(xgPushInfo.getAlias());
        pushInfo.setAliasType(xgPushInfo.getAliasType());
        pushInfo.setAfterOpen(xgPushInfo.getAfterOpen());
        pushInfo.setDeviceToken(xgPushInfo.getDeviceToken());
        pushInfo.setProcess(xgPushInfo.getProcess());
        return pushInfo;
    }
}
