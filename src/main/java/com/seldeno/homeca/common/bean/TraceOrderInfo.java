/*
 * Describes one trace order record: account, agent, plan, date, counts, ids and finish flag, all
 * kept as strings with no parsing or validation.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class TraceOrderInfo implements Serializable {
    /**
     * Fixed version id keeps serialized copies readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 6620274124478082621L;

    private String UserCelId;// 调查员账号Id

    private String AgentId;//渠道商ID

    private String ServicePlan;// 业务计划方案

    private String OrderDate;//订单时间

    /**
     * Counts are text, so arithmetic needs a conversion such as Integer.parseInt, which throws
     * NumberFormatException for null or non-numeric values.
     */
    private String OrderCount;//可追踪订单数

    private String BindCount;// 完成数

    private String Id;//订单ID

    private String SessionId;//订单SessionID

    /**
     * Separate from OrderCount and BindCount; nothing in this class derives one from another or
     * keeps them consistent.
     */
    private String Count;

    /**
     * Held as a String rather than a boolean, so whatever text was supplied is kept as is, and a
     * never-set value is null.
     */
    private String IsFinish;

    public String getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(String orderCount) {
        OrderCount = orderCount;
    }

    public String getBindCount() {
        return BindCount;
    }

    public void setBindCount(String bindCount) {
        BindCount = bindCount;
    }

    public String getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(String isFinish) {
        IsFinish = isFinish;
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

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getAgentId() {
        return AgentId;
    }

    public void setAgentId(String agentId) {
        AgentId = agentId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }
}
