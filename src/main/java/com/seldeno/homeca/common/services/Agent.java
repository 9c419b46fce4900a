/*
 * Holds an agent id and the service URL derived from it, and picks the factory that supplies that
 * agent's service implementations. A null id becomes CENTER. getAgentFactory loads a class whose
 * name ends with the id and falls back to AgentFactoryCommon.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.ixtevan.sjkd.lsb.HomecaApplication_;

public class Agent {
    public final static String  CENTER = "9999",APISERVER="5000";
    private String mAgentId;
    private String mAgnetUrl;

    public Agent(String agentId) {
        mAgentId = agentId;
        if (mAgentId == null) {
            mAgentId = CENTER;
        }
        // The URL is chosen from the id: CENTER and two specific ids have fixed hosts, and any
        // other id is inserted into a host-name pattern.
        if(mAgentId.equals(CENTER)){
            setmAgnetUrl("https://ban.videoservice.example:8012/AgentService.asmx");
        }else
        if (agentId.equals("1898")){
            setmAgnetUrl("https://service1898.videoservice.example:8080/AgentService.asmx");
        }else if(agentId.equals("5000")) {
            setmAgnetUrl("https://service5000.videoapi.example:8013/AgentService.asmx");
        }
        else{
            setmAgnetUrl("https://service"+agentId+".videoservice.example:8012/AgentService.asmx");
        }
        // A system property named homeca.agent.url overrides the chosen URL, and any {id}
        // placeholder in it is replaced by the agent id.
        setmAgnetUrl(System.getProperty("homeca.agent.url", mAgnetUrl).replace("{id}", mAgentId)); // e.g. http://127.0.0.1:8090/agent/{id}/AgentService.asmx
    }



    /**
     * Builds the factory from a class name, e.g. id 1571 loads AgentFactory1571 in this package. A
     * missing or uninstantiable class falls back to AgentFactoryCommon, and each call returns a
     * new factory that already has this agent.
     */
    public IAgentFactory getAgentFactory() {

        String factoryName = "AgentFactory";
        String pkname = Agent.class.getPackage().getName();
        try {

            IAgentFactory val =(IAgentFactory) Class
                    .forName(pkname + "." + factoryName + mAgentId).newInstance();
            val.setAgent(this);
            return  val;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        IAgentFactory factory = new AgentFactoryCommon();
        factory.setAgent(this);
        return factory;
    }


    public String getmAgentId() {
        return mAgentId;
    }



    public String getmAgnetUrl() {
        return mAgnetUrl;
    }

    public void setmAgnetUrl(String mAgnetUrl) {
        this.mAgnetUrl = mAgnetUrl;
    }



    /**
     * Looks up a string resource named name plus agent id, e.g. "title" with agent 5000 looks up
     * "title5000". Returns an empty string when no such resource exists or the lookup throws.
     */
    public String getAgentInfo(Context context, String name){
        String tmp="";
        try {
            int id = context.getResources().getIdentifier(name + getmAgentId(), "string", HomecaApplication_.getInstance().getPackageName());
            if (id > 0) {
                tmp = context.getResources().getString(id);
            }
        }catch (Exception ee){

        }
        return tmp;
    }


}
