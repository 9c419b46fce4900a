/*
 * Subscription messages of an agent: hasService says whether the agent offers any, and
 * quitSubscription ends the one with the given crmno.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

/** The agent's subscription messages. */
public interface IMessageService {

    void setAgent(Agent agent);

    boolean hasService();

    void quitSubscription(Context context, String crmno);
}
