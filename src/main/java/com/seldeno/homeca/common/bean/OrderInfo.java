/*
 * Carries one order as Strings: its UUID, the user's phone ID, service plan, payment flag, order
 * state and agent ID. OderIsPay and OrderState overlap. Their comments give "1" as unpaid and "2"
 * as paid in both fields, and only OrderState adds "3" for expired. Nothing here keeps the two
 * fields in step.
 */
package com.seldeno.homeca.common.bean;

/**
 * 订单信息
 */
public class OrderInfo {

    // 订单id
    private String OrderUuid;
    // 个人手机id
    private String UserCelId;
    // 套餐id
    private String ServicePlan;
    // 是否支付，“1”为未支付，“2”为已支付
    private String OderIsPay;

    // 订单状态，1：未支付，2：已支付，3：已失效
    private String OrderState;
    // 代理商id
    private String AgentId;

    public String getOrderUuid() {
        return OrderUuid;
    }

    public void setOrderUuid(String orderUuid) {
        OrderUuid = orderUuid;
    }

    public String getUserCelId() {
        return UserCelId;
    }

    public void setUserCelId(String userCelId) {
        UserCelId = userCelId;
    }

    public String getServicePlan() {
        return ServicePlan;
    }

    public void setServicePlan(String servicePlan) {
        ServicePlan = servicePlan;
    }

    public String getOderIsPay() {
        return OderIsPay;
    }

    public void setOderIsPay(String oderIsPay) {
        OderIsPay = oderIsPay;
    }

    /**
     * Returns the state code unchanged; comparing it with "1", "2" or "3" is left to the caller,
     * and null means no state was set.
     */
    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getAgentId() {
        return AgentId;
    }

    public void setAgentId(String agentId) {
        AgentId = agentId;
    }
}
